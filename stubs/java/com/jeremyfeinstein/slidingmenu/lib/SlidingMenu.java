// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, not served by any registry here): a
// side menu behind the activity's content. The content slides aside to show the menu and back to hide
// it; with the menu shown, a tap on the content hides it; a drag from the menu's side shows it unless
// the touch mode above is TOUCHMODE_NONE.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout mMenu;
    private final FrameLayout mContent;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private float mFadeDegree;
    private boolean mMenuShowing;
    private float mOpen;
    private float mDownX;
    private boolean mDownOnContent;

    public SlidingMenu(Context context) {
        super(context);
        mMenu = new FrameLayout(context);
        mContent = new FrameLayout(context);
        mMenu.setVisibility(INVISIBLE);
        addView(mMenu);
        addView(mContent);
        setWillNotDraw(false);
    }

    public void setShadowWidth(int pixels) {
        mShadowWidth = pixels;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** The width of content left in sight while the menu is shown. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getContext().getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setMenu(int layoutRes) {
        mMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mMenu, true);
    }

    public void setMode(int mode) {
        mMode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /** Puts the activity's content (SLIDING_CONTENT) or whole window (SLIDING_WINDOW) above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            mContent.addView(child);
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        mMenuShowing = true;
        slideTo(1);
    }

    public void showContent() {
        mMenuShowing = false;
        slideTo(0);
    }

    private int menuWidth(int width) {
        return Math.max(0, width - mBehindOffset);
    }

    /** Animates how far the menu is open, from 0 (closed) to 1 (open). */
    private void slideTo(float open) {
        ValueAnimator animator = ValueAnimator.ofFloat(mOpen, open);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOpen = (Float) animation.getAnimatedValue();
                applyOpen();
            }
        });
        animator.start();
    }

    private void applyOpen() {
        mContent.setTranslationX((mMode == LEFT ? 1 : -1) * mOpen * menuWidth(getWidth()));
        mMenu.setAlpha(1 - mFadeDegree * (1 - mOpen));
        mMenu.setVisibility(mOpen > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth(getMeasuredWidth()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int menuLeft = mMode == LEFT ? 0 : width - menuWidth(width);
        mMenu.layout(menuLeft, 0, menuLeft + menuWidth(width), bottom - top);
        applyOpen();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = mContent.getTranslationX();
        if (mShadowDrawable != null && mShadowWidth > 0 && x != 0) {
            int edge = (int) (x > 0 ? x : getWidth() + x);
            int shadowLeft = x > 0 ? edge - mShadowWidth : edge;
            mShadowDrawable.setBounds(shadowLeft, 0, shadowLeft + mShadowWidth, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                float x = mContent.getTranslationX();
                mDownOnContent = mDownX >= x && mDownX < getWidth() + x;
                // With the menu shown, the content takes no touches; a tap on it hides the menu.
                return mMenuShowing && mDownOnContent;
            case MotionEvent.ACTION_MOVE:
                // With the menu shown, no drag is taken, so only a tap on the content or a call
                // hides the menu; in the library, the content can also be dragged back.
                if (mMenuShowing || mTouchModeAbove == TOUCHMODE_NONE) {
                    return false;
                }
                float margin = 48 * getResources().getDisplayMetrics().density;
                boolean fromSide = mTouchModeAbove == TOUCHMODE_FULLSCREEN
                        || (mMode == LEFT ? mDownX < margin : mDownX > getWidth() - margin);
                float dx = ev.getX() - mDownX;
                // Once the drag passes the touch slop, the menu opens all the way by itself; in
                // the library, the content follows the finger during the drag.
                if (fromSide && (mMode == LEFT ? dx : -dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDownOnContent = false;
                    showMenu();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenuShowing && mDownOnContent && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return mMenuShowing && mDownOnContent;
    }
}
