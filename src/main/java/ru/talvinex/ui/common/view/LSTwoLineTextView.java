package ru.talvinex.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.utils.Pair;

/**
 * LSTwoLineTextView is a custom View, which adds a little animation if the given title is more than one line.
 * Divides the text into two lines and creates one small animation, if the text width is bigger than specified view size.
 */
public final class LSTwoLineTextView
        extends LinearLayout {
    private final static int ANIMATION_DURATION = 500;

    private final static int ANIMATION_INTERVAL = ANIMATION_DURATION * 5;

    private final static float mDensity;

    private final static int mMargin;

    private final static int mHeight;

    static {
        mDensity = LSApplication.getInstance().getResources().getDisplayMetrics().density;
        // The scroll distance equals the line height, so a full pass moves exactly one line. At
        // density 2 this is 48 px.
        mMargin = (int) (24F * mDensity);
        mHeight = (int) (24F * mDensity);
    }

    private final TextView mLineOneView;

    private final TextView mLineTwoView;

    private LSTwoLineAnimation mAnimation;

    private int mTextWidth, mWidth;

    private volatile boolean mIsTwoLine = false;

    private String mText;

    /**
     * Each run flips the direction, animates, and reschedules itself 2500 ms later while the text
     * is two-line.
     */
    private final Runnable mAnimator = new Runnable() {
        @Override
        public void run() {
            if (mIsTwoLine) {
                if (mAnimation == null) {
                    mAnimation = new LSTwoLineAnimation();
                    mAnimation.setDuration(ANIMATION_DURATION);
                }
                mAnimation.changeDirection();
                LSTwoLineTextView.this.startAnimation(mAnimation);
                postDelayed(mAnimator, ANIMATION_INTERVAL);
            }
        }
    };

    public LSTwoLineTextView(final Context context) {
        this(context, null);
    }

    public LSTwoLineTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSTwoLineTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        int textColor = Color.WHITE;
        int textSize = (int) (14F * mDensity);
        boolean isBold = false;
        if (attrs != null) {
            final TypedArray data = context.obtainStyledAttributes(attrs, R.styleable.LSTwoLineTextView);
            textColor = data.getColor(1, Color.WHITE);
            textSize = data.getDimensionPixelSize(2, textSize);
            isBold = data.getBoolean(0, false);
            data.recycle();
        }
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
        setOrientation(VERTICAL);
        //Создаем первый текствью. Будет отобрaжен, если текст занимает одну строку.
        //Если текст не умещается в одну строку, тогда на нем рисуется первая строка.
        mLineOneView = new TextView(context);
        mLineOneView.setSingleLine(true);
        mLineOneView.setTextColor(textColor);
        mLineOneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mLineOneView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        addView(mLineOneView);
        LayoutParams lp = (LayoutParams) mLineOneView.getLayoutParams();
        if (lp != null) {
            lp.topMargin = 0;
            lp.height = mHeight;
            lp.width = LayoutParams.MATCH_PARENT;
        }
        mLineOneView.setLayoutParams(lp);
        // создаем второй вью. Вторая строка, если текст занимает более одной строки.
        mLineTwoView = new TextView(context);
        mLineTwoView.setSingleLine(true);
        mLineTwoView.setTextColor(textColor);
        mLineTwoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mLineTwoView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        addView(mLineTwoView);
        lp = (LayoutParams) mLineTwoView.getLayoutParams();
        if (lp != null) {
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.height = mHeight;
            lp.width = LayoutParams.MATCH_PARENT;
        }
        mLineTwoView.setLayoutParams(lp);
    }

    /**
     * Sets the dimensions of the view.
     *
     * @param widthMeasureSpec  the measure spec of width
     * @param heightMeasureSpec the measure spec of height
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (mode != MeasureSpec.UNSPECIFIED) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Text is re-laid out only when the width is still unknown (0) or the text is wider
            // than the view.
            final boolean updateText = mWidth == 0 || mWidth < mTextWidth;
            // The height is fixed at one line. The second line sits below it and is only shown by
            // the negative top margin of line one.
            setMeasuredDimension(mWidth, (int) (24F * mDensity));
            if (updateText) {
                updateText();
            }
        }
    }

    /**
     * Set the visibility state of this view.
     *
     * @param visibility one of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
     */
    @Override
    public void setVisibility(final int visibility) {
        final boolean wasVisible = getVisibility() == View.VISIBLE;
        super.setVisibility(visibility);
        // Hiding stops the loop; showing again lays the text out anew.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mIsTwoLine = false;
            clearAnimation();
            removeCallbacks(mAnimator);
            mAnimation = null;
        } else if (visibility == View.VISIBLE && !wasVisible && mText != null && mWidth > 0) {
            mTextWidth = (int) mLineOneView.getPaint().measureText(mText);
            updateText();
        }
    }

    /**
     * Устанавливает текст.
     *
     * @param text текст.
     */
    public void setText(final String text) {
        mText = text;
        // Measured with line one's paint, and recomputed on every setText.
        mTextWidth = (int) mLineOneView.getPaint().measureText(mText);
        mLineOneView.setText(mText);
        if (mIsTwoLine) {
            updateText();
        }
    }

    /**
     * Shows the text in one line if it fits, otherwise splits it into two lines and starts the animation.
     */
    private void updateText() {
        final boolean twoLines = mTextWidth > mWidth;
        if (!twoLines) {
            mIsTwoLine = false;
            clearAnimation();
            mAnimation = null;
            LayoutParams lp = (LayoutParams) mLineOneView.getLayoutParams();
            if (lp != null) {
                lp.topMargin = 0;
                lp.width = mWidth;
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                mLineOneView.setLayoutParams(lp);
            }
            mLineOneView.setText(mText);
        } else {
            // Zeroing the width makes later onMeasure calls at the same width skip updateText. The
            // split and the first scheduled animation happen once per setText.
            mTextWidth = 0;
            mIsTwoLine = true;
            LayoutParams lp = (LayoutParams) mLineOneView.getLayoutParams();
            if (lp != null) {
                lp.topMargin = 0;
                mLineOneView.setLayoutParams(lp);
            }
            final Pair<String, String> strings = splitText(mText);
            mLineOneView.setText(strings.getFirst());
            mLineTwoView.setText(strings.getSecond());
            removeCallbacks(mAnimator);
            clearAnimation();
            mAnimation = null;
            postDelayed(mAnimator, ANIMATION_INTERVAL);
        }
    }

    /**
     * Splits the text by words: the first line gets words while it is not longer than half of the text plus five symbols.
     */
    private Pair<String, String> splitText(final String text) {
        String txt1 = "";
        String txt2 = "";
        boolean changeLine = false;
        for (final String word : TextUtils.split(text, " ")) {
            // Words go to line one while its length plus the word stays within half the text
            // length plus 5, and everything after the first overflow goes to line two. For
            // "Manchester United vs Chelsea" (28 characters) the limit is 19, which gives
            // "Manchester United vs" and "Chelsea".
            if (!changeLine && (txt1.length() + word.length()) <= ((text.length() / 2) + 5)) {
                txt1 += (txt1.length() == 0) ? txt1 + word : " " + word;
            } else {
                changeLine = true;
                txt2 += (txt2.length() == 0) ? txt2 + word : " " + word;
            }
        }
        return Pair.create(txt1, txt2);
    }

    private class LSTwoLineAnimation
            extends Animation {
        private boolean mIsUp = false;

        void changeDirection() {
            mIsUp = !mIsUp;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation t) {
            final LayoutParams lp = (LayoutParams) mLineOneView.getLayoutParams();
            if (lp == null)
                return;
            // mIsUp moves line one's top margin from 0 to -mMargin, bringing line two into view,
            // and the other direction returns it. The first changeDirection sets mIsUp, so the
            // first run scrolls up. In the down direction the end points are set exactly at 0 and
            // 1.
            if (!mIsUp) {
                if (interpolatedTime == 0.0F) {
                    lp.topMargin = -mMargin;
                } else if (interpolatedTime == 1.0F) {
                    lp.topMargin = 0;
                } else {
                    lp.topMargin = -(mMargin - (int) (mMargin * interpolatedTime));
                }
            } else {
                lp.topMargin = -(int) (mMargin * interpolatedTime);
            }
            mLineOneView.setLayoutParams(lp);
        }
    }
}
