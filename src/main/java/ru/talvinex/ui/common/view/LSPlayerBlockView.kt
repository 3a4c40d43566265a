/*
 * Lays out live player blocks as rows of outcome cells that fit the view's width. updateContent
 * stores the blocks. Once onSizeChanged has supplied a non-zero width, getDisplayedGroups picks
 * the groups that fit and sets a shared side padding. buildBlock then adds one titled row per
 * parent block, with groups separated by thin dividers, and buildGroup fills each group with
 * LSPlayerOutcomeView cells. During a build, mIsDataChanged latches if any outcome reports a
 * significant change, and OnDataChangedListener is called once afterwards, while cell clicks are
 * relayed to OnCardItemChangedListener.
 */
package ru.talvinex.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.support.v4.content.ContextCompat
import ru.talvinex.R
import ru.talvinex.api.model.client.Ttl
import ru.talvinex.api.model.client.line.Block
import ru.talvinex.api.model.client.line.Group
import ru.talvinex.api.model.client.line.Outcome

/**
 * Listens to clicks on every clickable outcome cell it creates and relays them as card-item
 * changes.
 */
class LSPlayerBlockView : LinearLayout, LSPlayerOutcomeView.OnPlayerOutcomeClickListener {

    private var mDataChangedListener: OnDataChangedListener? = null
    private var mCardItemChangedListener: OnCardItemChangedListener? = null
    /**
     * Reset at the start of each updateContent, set inside buildGroup, and read only after the
     * rebuild has finished.
     */
    private var mIsDataChanged = false

    /**
     * Last width from onSizeChanged; zero means the view is not measured yet, so updateContent
     * defers building.
     */
    private var mWidth: Int = 0
    /**
     * One density-independent pixel in pixels (the display density, or 1 when unavailable), used
     * as divider thickness, cell spacing and the per-cell width overhead.
     */
    private var mDividerWidth: Float = 0.toFloat()
    private var mOutcomeWidth: Float = 0.toFloat()
    /**
     * Width of the Space added before and after each group's cells, recomputed whenever at least
     * one group fits; zero means no Space is added.
     */
    private var mPaddingGroup: Int = 0
    private var mDividerColor: Int = 0

    private lateinit var mInflater: LayoutInflater
    /**
     * Last blocks passed to updateContent, kept so that onSizeChanged can rebuild them at the new
     * width.
     */
    private var mItems: List<Block>? = null

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * All setup, including mInflater, happens in this constructor and not in the three-argument
     * one.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {
        context?.let {
            View.inflate(it, R.layout.view_player_block_container, this)
            orientation = VERTICAL
            mInflater = LayoutInflater.from(it)
            mDividerColor = ContextCompat.getColor(it, R.color.player_divider)

            it.resources?.run {
                mDividerWidth = displayMetrics?.density ?: 1f
                mOutcomeWidth = getDimension(R.dimen.outcome_player_width)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        // Rebuilds from the stored items so that the chosen groups and padding match the new
        // width.
        updateContent(mItems)
    }

    override fun onItemClick() {
        mCardItemChangedListener?.onCardItemChanged()
    }

    fun updateContent(blocks: List<Block>?) {
        mIsDataChanged = false
        mItems = blocks
        mItems?.let { list ->
            if (mWidth == 0) {
                return
            }

            // The container stays hidden unless some block has children and live mode enabled; an
            // empty list hides it.
            var visibility = View.GONE
            if (list.isNotEmpty()) {
                for (block in list) {
                    if (block.hasChildren() && block.isLiveEnabled) {
                        visibility = View.VISIBLE
                        break
                    }
                }
                if (visibility == View.VISIBLE) {
                    buildBlock(list)
                }
            }
            (findViewById(R.id.playerBlocksContainer) as LinearLayout).visibility = visibility
            // mIsDataChanged can only become true inside buildBlock, so a hidden container never
            // notifies.
            if (mIsDataChanged) {
                mDataChangedListener?.onDataChanged()
            }
        }
    }

    fun setOnDataChangedListener(listener: OnDataChangedListener?) {
        mDataChangedListener = listener
    }

    fun setOnCardItemChangedListener(listener: OnCardItemChangedListener?) {
        mCardItemChangedListener = listener
    }

    /**
     * Rebuilds the container from scratch each time.
     */
    private fun buildBlock(blocks: List<Block>) {
        val addedBlocks = arrayListOf<Ttl?>()
        val displayedGroup = getDisplayedGroups(blocks)
        var blockView: ViewGroup? = null

        (findViewById(R.id.playerBlocksContainer) as LinearLayout?)?.removeAllViews()

        displayedGroup.forEach { group ->
            if (!addedBlocks.contains(group.parent)) {
                addedBlocks.add(group.parent)
                val view = mInflater.inflate(R.layout.view_player_block, null) as ViewGroup?
                (findViewById(R.id.playerBlocksContainer) as LinearLayout).addView(view)
                (view?.findViewById(R.id.playerBlockTitle) as TextView?)?.text = group.parent?.title
                blockView = view?.findViewById(R.id.playerBlockContainer) as ViewGroup?
            }

            (mInflater.inflate(R.layout.view_player_group, null) as LinearLayout?)?.let {
                // Dividers go only between groups, never before the first group in a row.
                if ((blockView?.childCount ?: 0) > 0) {
                    val divider = View(context)
                    divider.setBackgroundColor(mDividerColor)
                    divider.layoutParams = LinearLayout.LayoutParams(mDividerWidth.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                    blockView?.addView(divider)
                }

                blockView?.addView(it)
                buildGroup(group, it)
                // The group is inflated without a parent, so it has no params until addView
                // assigns LinearLayout defaults; that is why they are adjusted only after adding.
                val llp: LinearLayout.LayoutParams = it.layoutParams as LinearLayout.LayoutParams
                llp.height = ViewGroup.LayoutParams.MATCH_PARENT
                llp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private fun buildGroup(group: Group, layout: LinearLayout) {
        with(group) {
            var title: String? = this.title
            // For a total line that is not ex-total, the first sorted outcome's adValue is
            // appended, e.g. title "Total" with adValue 2.5 becomes "Total\n(2.5)".
            if (isTotal && !isExTotal) {
                title += "\n(" + (sortedChildren[0] as Outcome).adValue + ")"
            }

            (layout.findViewById(R.id.playerGroupTitle) as TextView?)?.text = title

            (layout.findViewById(R.id.playerGroupContainer) as LinearLayout?)?.let {
                it.addViewSpace()
                for (outcome in children) {
                    // Latches: once any outcome is significantly changed, later outcomes cannot
                    // clear the flag.
                    mIsDataChanged = if (mIsDataChanged) mIsDataChanged else outcome.isSignificantChanged

                    // Counted before this outcome's views are added. It includes the leading
                    // Space, so when mPaddingGroup is non-zero even the first outcome gets the
                    // left margin; both views of a fora pair use this same count.
                    val childCount = it.childCount
                    // Fora outcomes get an extra ad-value cell before the clickable outcome cell,
                    // which is why countOfOutcome counts them twice.
                    if (group.isFora) {
                        val outcomeAdView = LSPlayerOutcomeView(context)
                        outcomeAdView.setHasTitle(true)
                        outcomeAdView.setAdOutcome(outcome)
                        it.addView(outcomeAdView)
                        (outcomeAdView.layoutParams as LinearLayout.LayoutParams?)?.let {
                            it.height = ViewGroup.LayoutParams.MATCH_PARENT
                            it.width = mOutcomeWidth.toInt()
                            if (childCount != 0) {
                                it.leftMargin = mDividerWidth.toInt()
                            }
                        }
                    }

                    // Only this cell, not the ad cell, forwards clicks to this view.
                    val outcomeView = LSPlayerOutcomeView(context)
                    outcomeView.setOnItemClickListener(this@LSPlayerBlockView)
                    outcomeView.setOutcome(outcome)
                    outcomeView.setHasTitle(true)

                    it.addView(outcomeView)
                    val llp: LinearLayout.LayoutParams? = outcomeView.layoutParams as LinearLayout.LayoutParams?
                    llp?.let {
                        it.height = ViewGroup.LayoutParams.MATCH_PARENT
                        it.width = mOutcomeWidth.toInt()
                        if (childCount != 0) {
                            it.leftMargin = mDividerWidth.toInt()
                        }
                    }
                }
                it.addViewSpace()
            }
        }
    }

    /**
     * Greedy fit: within each block, groups are taken in sortedChildren order until one does not
     * fit. That ends the block, but the next block is still tried with the remaining width.
     */
    private fun getDisplayedGroups(blocks: List<Block>): List<Group> {
        val displayGroup = arrayListOf<Group>()
        var currentWidth = 0f

        // Within each block, take groups while they still fit into the view width
        blocks.forEach { block ->
            for (group in block.sortedChildren) {
                // Each cell costs its width plus one divider. With mOutcomeWidth 100,
                // mDividerWidth 2 and mWidth 1000, groups of 3, 3 and 4 cells cost 306, 306 and
                // 408, so the third is dropped because the total would reach 1020.
                val currentGroupWidth = countOfOutcome(group) * (mOutcomeWidth + mDividerWidth)
                if (currentWidth + currentGroupWidth > mWidth) {
                    break
                }
                currentWidth += currentGroupWidth
                displayGroup.add(group)
            }
        }

        // Spread the remaining width as padding on both sides of every group
        if (displayGroup.isNotEmpty()) {
            // Continuing the example, (1000 - 612 + 2) / (2 * 2) gives 97 px on each side of each
            // of the two groups; when no group fits, the previous padding is kept.
            mPaddingGroup = ((mWidth - currentWidth + mDividerWidth) / (displayGroup.size * 2)).toInt()
        }
        return displayGroup
    }

    private fun countOfOutcome(group: Group): Int {
        if (group.isFora) {
            // Each fora outcome takes two cells, matching the ad cell plus outcome cell added in
            // buildGroup.
            return (group.children?.size ?: 0) * 2
        }
        return group.children?.size ?: 0
    }

    private fun ViewGroup.addViewSpace() {
        // Nothing is added when padding is zero, which changes the child counts that buildGroup
        // uses for margins.
        if (mPaddingGroup != 0) {
            val space = Space(context)
            addView(space)
            with(space.layoutParams as LinearLayout.LayoutParams?) {
                this?.width = mPaddingGroup
                this?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }


    interface OnDataChangedListener {
        fun onDataChanged()
    }

    interface OnCardItemChangedListener {
        fun onCardItemChanged()
    }
}
