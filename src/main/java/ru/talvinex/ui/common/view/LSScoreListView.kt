/*
 * Lays out a horizontal row of score boxes, one per Score, after an optional sport marker image.
 * The constructor reads spacing, text size, color and background from styled attributes, then adds
 * the marker as the first child, which is never removed. updateScores clears every child after the
 * marker and builds new boxes through createScoreView, which applies those settings and any
 * ScoreDisplayStrategy. A strategy set later only affects boxes built by the next updateScores
 * call. setSportIcon changes the marker at once.
 */
package ru.talvinex.ui.common.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.talvinex.R
import ru.talvinex.api.model.client.line.Score

/**
 * Each access looks the view up again with findViewById, so repeated reads on the same item repeat
 * the search.
 */
private val View.viewScoreTeam1View get() = findViewById<TextView>(R.id.viewScoreTeam1View)
private val View.viewScoreTeam2View get() = findViewById<TextView>(R.id.viewScoreTeam2View)

class LSScoreListView : LinearLayout {

    // Created in the constructor and reused for every score item inflated in createScoreView.
    private lateinit var mInflater: LayoutInflater
    // Pixel size, not sp. It defaults to 14 times the display density, so a density of 2 gives
    // 28px. It is later applied with COMPLEX_UNIT_PX.
    private var mTextSize = 0f

    private var mContentPadding = 0
    private var mMarkerPadding = 0
    private var mScoreLeftMargin = 0
    private var mTextPadding = 0
    // When non-null, this takes precedence over mTextColor, so the item text can react to the
    // selected state.
    private var mTextColorList: ColorStateList? = null
    @ColorInt
    private var mTextColor = Color.WHITE
    // Only ever read in the shown code, so items are styled with Typeface.NORMAL.
    private var mTextBold = false
    private var mStrategy: ScoreDisplayStrategy? = null
    private lateinit var mImageView: ImageView
    @DrawableRes
    private var mScoreBackground: Int = 0

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val params: LinearLayout.LayoutParams?
        orientation = LinearLayout.HORIZONTAL
        mInflater = LayoutInflater.from(context)
        mTextSize = 14f * (context?.resources?.displayMetrics?.density ?: 1f)
        // Used as the marker's width and height, not as a margin. It stays WRAP_CONTENT unless the
        // attribute supplies a pixel size.
        var marginMarker = ViewGroup.LayoutParams.WRAP_CONTENT

        // Attributes are read by their index within R.styleable.LSScoreListView
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.LSScoreListView)
        if (typedArray != null) {
            // Each getDimensionPixelSize call returns its second argument when the attribute at
            // that index is absent, so the field keeps its default.
            mContentPadding = typedArray.getDimensionPixelSize(4, mContentPadding)
            mMarkerPadding = typedArray.getDimensionPixelSize(2, mMarkerPadding)
            marginMarker = typedArray.getDimensionPixelSize(3, marginMarker)
            mScoreLeftMargin = typedArray.getDimensionPixelSize(1, 0)
            mTextPadding = typedArray.getDimensionPixelSize(7, 0)
            mTextSize = typedArray.getDimensionPixelSize(8, mTextSize.toInt()).toFloat()
            // Null when the attribute is absent, in which case getColor falls back to white.
            mTextColorList = typedArray.getColorStateList(6)
            if (mTextColorList == null) {
                mTextColor = typedArray.getColor(6, Color.WHITE)
            }
            mScoreBackground = typedArray.getResourceId(0, 0)

            typedArray.recycle()
        }

        val markerView = ImageView(context)
        // The marker must be added before its layoutParams are read, because addView assigns
        // default LinearLayout.LayoutParams; without this the cast below would yield null and
        // every margin would be skipped.
        addView(markerView)
        markerView.setImageResource(R.drawable.icon_tennis)
        markerView.visibility = View.GONE
        params = markerView.layoutParams as? LinearLayout.LayoutParams
        params?.topMargin = mMarkerPadding
        params?.bottomMargin = mMarkerPadding
        params?.rightMargin = mMarkerPadding
        params?.width = marginMarker
        params?.height = marginMarker

        mImageView = markerView
    }

    fun updateScores(scores: List<Score>?, scoreFullTime: Score, topGravity: Boolean, showMarker: Boolean) {
        // Index 0 is the marker from the constructor, so only the score items from the previous
        // call are removed.
        while (childCount > 1) {
            removeViewAt(childCount - 1)
        }
        val imageViewParams = run {
            if (showMarker) {
                // The marker is shown only when it is requested and there is at least one score.
                // Null or empty scores keep it hidden.
                if (scores?.isNotEmpty() ?: false) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }
        }

        mImageView.visibility = imageViewParams
        val imageParams = (mImageView.layoutParams as LinearLayout.LayoutParams?)
        imageParams?.let {
            it.gravity = if (topGravity) Gravity.TOP else Gravity.BOTTOM
        }
        scores?.let {
            it.forEach { score ->
                val itemView = createScoreView(score, score === scoreFullTime)
                // indexOf compares with equals and returns the first match, so only items that are
                // not equal to the first list element get the left margin.
                if (it.indexOf(score) != 0) {
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.setMargins(mScoreLeftMargin, 0, 0, 0)
                    itemView.layoutParams = params
                }
                addView(itemView)
            }
        } ?: run {
            val itemView = createScoreView(scoreFullTime)
            addView(itemView)
        }

    }

    fun setScoreDisplayStrategy(strategy: ScoreDisplayStrategy) {
        mStrategy = strategy
    }

    private fun createScoreView(score: Score, isSelectedScore: Boolean = false): View {
        // Passing this with attachToRoot false gives the item LinearLayout params without adding
        // it. The caller adds it.
        val itemView = mInflater.inflate(R.layout.view_score_item, this, false)
        itemView.setPadding(mContentPadding, mContentPadding, mContentPadding, mContentPadding)
        // Tagged with the score's nid so that callers can find the item for a given score later.
        itemView.tag = score.nid
        itemView.isSelected = isSelectedScore

        if (mScoreBackground != 0) {
            itemView.setBackgroundResource(mScoreBackground)
        }

        var score1 = score.scoreTeam1
        var score2 = score.scoreTeam2

        if (mStrategy != null) {
            // A null half of the returned pair keeps the raw team score. For example, Pair("15",
            // null) replaces only team 1's text.
            val prepareScores = mStrategy?.prepareScore(score)
            prepareScores?.first?.let { score1 = it }
            prepareScores?.second?.let { score2 = it }
        }
        itemView.viewScoreTeam1View.text = score1
        itemView.viewScoreTeam1View.isSelected = isSelectedScore

        itemView.viewScoreTeam2View.text = score2
        itemView.viewScoreTeam2View.isSelected = isSelectedScore

        val items = arrayOf(itemView.viewScoreTeam1View, itemView.viewScoreTeam2View)
        for (item in items) {
            item.let {

                // A color state list lets the text follow the isSelected flags set above.
                // Otherwise the single mTextColor is used.
                mTextColorList?.let { colorStateList ->
                    it.setTextColor(colorStateList)
                } ?: run {
                    it.setTextColor(mTextColor)
                }

                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
                it.setTypeface(null, if (mTextBold) Typeface.BOLD else Typeface.NORMAL)
            }
        }

        // The top margin on team 2's view is the vertical gap between the two team scores. It is
        // applied only when the attribute was set.
        if (mTextPadding != 0) {
            itemView.viewScoreTeam2View.layoutParams?.let {
                (it as LinearLayout.LayoutParams).topMargin = mTextPadding
            }
        }

        return itemView
    }

    fun setSportIcon(@DrawableRes icon: Int) {
        // A zero resource id falls back to icon_empty.
        if (icon != 0) {
            mImageView.setImageResource(icon)
        } else {
            mImageView.setImageResource(R.drawable.icon_empty)
        }
    }

    // Lets callers reformat the two team scores before they are shown. Each item is built with the
    // strategy set at that moment.
    interface ScoreDisplayStrategy {
        fun prepareScore(score: Score): Pair<String?, String?>
    }
}
