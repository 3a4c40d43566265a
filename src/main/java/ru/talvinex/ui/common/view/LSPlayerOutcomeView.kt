/*
 * Styles one outcome cell for the player block. It overrides LSOutcomeView's size, color, typeface
 * and margin getters with values loaded once into the companion from the DI-provided context. Each
 * cell gets its own background drawable, and clicks reach an optional listener after the base
 * handling.
 */
package ru.talvinex.ui.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import ru.talvinex.R
import ru.talvinex.di.DI

/**
 * Built only from code with a Context, so it lacks the XML constructors that lint expects.
 */
@SuppressLint("ViewConstructor")
class LSPlayerOutcomeView(context: Context) : LSOutcomeView(context) {

    private var mListener: OnPlayerOutcomeClickListener? = null

    init {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            @Suppress("DEPRECATION")
            setBackgroundDrawable(BACKGROUND.constantState.newDrawable())
        } else {
            background = BACKGROUND.constantState.newDrawable()
        }
    }

    fun setOnItemClickListener(listener: OnPlayerOutcomeClickListener?) {
        mListener = listener
    }

    override fun getTextSize(): Float = TEXT_SIZE

    override fun getInCartTextColor(): Int = TEXT_COLOR

    override fun getInCartTypeFace(): Typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD)

    override fun getMargin(): Float = MARGIN

    /**
     * The bottom margin is a sixth of the shared margin.
     */
    override fun getBottomMargin(): Float = MARGIN / 6

    override fun getTextColor(): Int {
        return TEXT_COLOR
    }

    override fun onClick(view: View) {
        // The base click handling runs first, and only then is the listener told.
        super.onClick(view)
        mListener?.onItemClick()
    }

    interface OnPlayerOutcomeClickListener {
        fun onItemClick()
    }

    companion object {
        val TEXT_SIZE: Float
        val TEXT_COLOR: Int
        val BACKGROUND: Drawable
        val MARGIN: Float

        /**
         * Runs on first use of the companion, so DI.componentProvider.context must be available
         * before the first cell is created.
         */
        init {
            val ctx = DI.componentProvider.context
            TEXT_SIZE = ctx.resources.getDimension(R.dimen.outcome_player_text_size)
            TEXT_COLOR = ContextCompat.getColor(ctx, R.color.white)
            BACKGROUND = ContextCompat.getDrawable(ctx, R.drawable.bkg_player_outcome)
            MARGIN = ctx.resources.getDimension(R.dimen.outcome_player_margin)
        }
    }
}
