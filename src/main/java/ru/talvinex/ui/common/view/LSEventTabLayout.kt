/*
 * Shows a horizontal row of image tabs where at most one is activated at a time, each tab carrying
 * an LSSRContentInfo. Tabs are built with newTab and the chaining setters of Tab, then turned into
 * ImageViews by addTab, which stores the Tab in the view's tag. Clicks and findTab read the
 * content back from that tag, and the selection is reported to a single listener.
 */
package ru.talvinex.ui.common.view

import android.content.Context
import android.support.v4.util.Pools
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import ru.talvinex.srstatistic.LSSRContentInfo
import ru.talvinex.srstatistic.LSSRDataType

class LSEventTabLayout : LinearLayout {

    /**
     * Five density-independent pixels converted to pixels and truncated; at density 2.0 this is
     * 10, applied to both the left and right of each tab.
     */
    private val margin: Int by lazy { (5 * context.resources.displayMetrics.density).toInt() }
    private var listener: OnTabClickListener? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setOnTabClickListener(listener: OnTabClickListener) {
        this.listener = listener
    }

    fun setOnTabClickListener(listener: (LSSRContentInfo?) -> Unit) {
        setOnTabClickListener(object : OnTabClickListener {
            override fun onTabClick(item: LSSRContentInfo?) {
                listener.invoke(item)
            }
        })
    }

    /**
     * Reuses a Tab from the shared pool when one is available, otherwise creates a new one.
     */
    fun newTab(): Tab = sTabPool.acquire() ?: Tab()

    fun addTab(tab: Tab): View {
        val view = ImageView(context)
        view.setImageResource(tab.icon)
        view.scaleType = ImageView.ScaleType.CENTER
        if (tab.background != 0) {
            view.setBackgroundResource(tab.background)
        }

        // Read before addView, so the first tab gets position 0, the second 1, and so on.
        tab.position = childCount
        view.tag = tab
        view.setOnClickListener { handleClick(view) }

        addView(view)

        // Read after addView because addView supplies default LinearLayout params; the cast relies
        // on that.
        val lp = view.layoutParams as LayoutParams
        lp.setMargins(margin, 0, margin, 0)

        return view
    }

    /**
     * Every child must carry a Tab tag with its content set, as addTab leaves it; returns the
     * first child whose content type matches, or null.
     */
    fun findTab(type: LSSRDataType): View? =
            (0..childCount - 1).map { getChildAt(it) }.firstOrNull { (it.tag as Tab).content.contentDataType == type }

    /**
     * Clicking the active tab deactivates it and reports null; clicking any other tab activates
     * it, deactivates all the rest, and reports its content.
     */
    internal fun handleClick(view: View) {
        view.isActivated = !view.isActivated

        if (!view.isActivated) {
            listener?.onTabClick(null)
        } else {
            val views = (0..childCount - 1).map { getChildAt(it) }
            views.filter { it != view }.forEach { it.isActivated = false }

            listener?.onTabClick((view.tag as Tab).content)
        }
    }

    interface OnTabClickListener {
        fun onTabClick(item: LSSRContentInfo?)
    }

    inner class Tab {
        internal var icon: Int = 0
        internal var background: Int = 0
        internal var position: Int = -1

        /**
         * Must be set through setContent before the tab's view is clicked or searched by findTab.
         */
        internal lateinit var content: LSSRContentInfo
        internal var tag: Any? = null

        fun setIcon(icon: Int): Tab {
            this.icon = icon
            return this
        }

        fun setBackground(background: Int): Tab {
            this.background = background
            return this
        }

        fun setContent(content: LSSRContentInfo): Tab {
            this.content = content
            return this
        }
    }

    companion object {
        private val sTabPool: Pools.SynchronizedPool<Tab> = Pools.SynchronizedPool(16)
    }
}
