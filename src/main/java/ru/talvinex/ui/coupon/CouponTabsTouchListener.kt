package ru.talvinex.ui.coupon

import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

// Consumes touches on the coupon layout while the fragment is in edit mode.
internal class CouponTabsTouchListener(private val layout: LinearLayout, private val fragment: CouponTabsFragment) : View.OnTouchListener {

    /**
     * Returning true consumes every touch while in edit mode; otherwise touches pass through.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return fragment.mIsEditMode
    }
}
