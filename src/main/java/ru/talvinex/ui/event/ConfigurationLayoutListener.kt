/*
 * Computes the event content size once the view has real dimensions. On the first global layout
 * with non-zero width and height it detaches itself so the work runs only once. It then derives a
 * width and height from the measurements, the orientation and whether the statistic tabs are
 * visible, and passes them to the fragment's changeContentLayout.
 */
package ru.talvinex.ui.event

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.ui.common.view.LSEventTabLayout

internal class ConfigurationLayoutListener(private
                                           val view: View,
                                           private val fragment: EventFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Layout passes before measurement report zero size; ignoring them keeps the listener
        // attached until real sizes exist.
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Before Jelly Bean only this older removal method is available.
                view.viewTreeObserver.removeGlobalOnLayoutListener(this)
            } else {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            val orientation = view.resources.configuration.orientation

            // Without visible statistic tabs their height is taken from the available space
            val newHeight: Int
            var newWidth = view.measuredWidth
            if ((fragment.view!!.findViewById(R.id.eventStatisticsTabs) as LSEventTabLayout).visibility == View.VISIBLE) {
                newHeight = view.measuredHeight
            } else {
                // Example: a measured height of 600 with a tabs dimension of 48 leaves 552.
                newHeight = view.measuredHeight - view.resources.getDimension(R.dimen.event_tabs_height).toInt()
            }

            var calculatedHeight = newHeight
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    // In portrait the width stays as measured and the height follows it, e.g.
                    // width 1080 gives 1080 × PORT_RATIO.
                    calculatedHeight = (newWidth * EventFragment.PORT_RATIO).toInt()
                }

                Configuration.ORIENTATION_LANDSCAPE -> {
                    val instance = LSApplication.instance
                    // A null application instance falls back to the phone ratio.
                    val ratio = if (instance != null && instance.isTablet) {
                        EventFragment.LAND_RATIO_TABLET
                    } else {
                        EventFragment.LAND_RATIO
                    }
                    // In landscape the height stays newHeight and the width follows it; any other
                    // orientation passes both values unchanged.
                    newWidth = (newHeight * ratio).toInt()
                }
            }

            fragment.changeContentLayout(newWidth, calculatedHeight, orientation)
        }
    }
}
