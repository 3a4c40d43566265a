/*
 * Sizes the event content once, after the view is first laid out. The first global layout with
 * non-zero measurements removes this listener. It then derives a width and height from those
 * measurements, the orientation and whether the statistic tabs are visible, and passes them with
 * the orientation to the fragment's changeContentLayout.
 */
package ru.talvinex.ui.event

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.ui.common.view.LSEventTabLayout

internal class ViewCreatedLayoutListener(private val view: View,
                                         private val fragment: EventFragment)
    : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Skipping zero-size passes keeps the listener registered until measurement has happened.
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.viewTreeObserver.removeGlobalOnLayoutListener(this)
            } else {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            val orientation = view.resources.configuration.orientation

            // Without visible statistic tabs their height is taken from the available space
            val newHeight: Int
            var newWidth = view.measuredWidth
            // The fragment's view must exist and contain this tab layout, otherwise this line
            // throws.
            if ((fragment.view!!.findViewById(R.id.eventStatisticsTabs) as LSEventTabLayout).visibility == View.VISIBLE) {
                newHeight = view.measuredHeight
            } else {
                newHeight = view.measuredHeight - view.resources.getDimension(R.dimen.event_tabs_height).toInt()
            }

            var calculatedHeight = newHeight
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    // Portrait keeps the measured width and derives the height from it through
                    // PORT_RATIO.
                    calculatedHeight = (newWidth * EventFragment.PORT_RATIO).toInt()
                }

                Configuration.ORIENTATION_LANDSCAPE -> {
                    val instance = LSApplication.instance
                    val ratio = if (instance != null && instance.isTablet) {
                        EventFragment.LAND_RATIO_TABLET
                    } else {
                        EventFragment.LAND_RATIO
                    }
                    // Landscape keeps newHeight and derives the width from it; a missing
                    // application instance uses the phone ratio.
                    newWidth = (newHeight * ratio).toInt()
                }
            }

            fragment.changeContentLayout(newWidth, calculatedHeight, orientation)
        }
    }
}
