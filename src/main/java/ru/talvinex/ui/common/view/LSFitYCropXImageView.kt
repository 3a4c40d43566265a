/*
 * Displays its drawable through an image matrix that is recomputed on every measure pass, so the
 * image fills the view's height and keeps its aspect ratio.
 */
package ru.talvinex.ui.common.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.widget.ImageView

class LSFitYCropXImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle) {

    private val drawableRect = RectF()
    private val viewRect = RectF()
    private val m = Matrix()

    init {
        // MATRIX mode is needed for the imageMatrix set in onMeasure to take effect.
        scaleType = ImageView.ScaleType.MATRIX
    }

    // Scales the drawable to the view height and centers it horizontally, cropping the sides.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (drawable != null) {
            val intrinsicWidth = drawable.intrinsicWidth
            val intrinsicHeight = drawable.intrinsicHeight
            drawableRect.set(0f, 0f, intrinsicWidth.toFloat(), intrinsicHeight.toFloat())

            val half = (measuredWidth / 2).toFloat()
            // For a 300x200 view and a 100x50 drawable, yScale is 4 and scaledWidth is 400, so
            // viewRect spans -50 to 350 and 50 pixels are cut from each side.
            val yScale = measuredHeight.toFloat() / intrinsicHeight
            val scaledWidth = intrinsicWidth * yScale
            val scaledHalfWidth = scaledWidth / 2
            viewRect.set(half - scaledHalfWidth, 0f, half + scaledHalfWidth, measuredHeight.toFloat())
            m.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER)
            imageMatrix = m
            requestLayout()
        }
    }
}
