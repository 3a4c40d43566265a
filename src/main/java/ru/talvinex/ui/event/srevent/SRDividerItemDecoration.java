/*
 * Gives each RecyclerView row a strip of space below it and paints the theme's list divider into
 * that strip. The constructor reads the divider once, getItemOffsets reserves its intrinsic
 * height, and onDraw fills the reserved strip.
 */
package ru.talvinex.ui.event.srevent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A horizontal divider (the theme's list divider) under every row of a vertical RecyclerView.
 */
public class SRDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable mDivider;

    public SRDividerItemDecoration(Context aContext) {
        // The drawable is fetched before recycle() because the TypedArray must not be read after
        // it is recycled. Index 0 matches the single attribute in ATTRS.
        TypedArray a = aContext.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A theme without a list divider draws nothing, and getItemOffsets then reserves 0.
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the bottom margin. For a child with bottom 200, margin 8 and
            // a 2 px divider, it covers 208 to 210, which is inside the space getItemOffsets
            // reserved.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDivider != null ? mDivider.getIntrinsicHeight() : 0);
    }
}
