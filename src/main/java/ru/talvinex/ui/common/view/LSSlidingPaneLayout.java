/*
 * A SlidingPaneLayout that draws no fade over the covered pane and consumes no touches. Both touch
 * callbacks return false, so dragging never opens or closes the pane, and touches pass to the
 * children instead.
 */
package ru.talvinex.ui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LSSlidingPaneLayout extends SlidingPaneLayout {

    public LSSlidingPaneLayout(Context context) {
        super(context);
        setSliderFadeColor(Color.TRANSPARENT);
    }

    public LSSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSliderFadeColor(Color.TRANSPARENT);
    }

    public LSSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSliderFadeColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every gesture to the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
