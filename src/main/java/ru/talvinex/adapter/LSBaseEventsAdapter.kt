/*
 * Base list adapter backed by an array of event and integer pairs, where each pair's integer
 * serves as that row's view type; subclasses fill mItems, and an unset array counts as zero rows.
 */
package ru.talvinex.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import ru.talvinex.api.model.client.line.Event

abstract class LSBaseEventsAdapter : BaseAdapter() {

    protected var mItems: Array<out Pair<Event, Int>>? = null

    override fun getCount(): Int = if (mItems != null) mItems!!.size else 0
    override fun getItem(position: Int): Any? = if (position < mItems!!.size) mItems!![position] else null
    /**
     * Returns -1 for a position at or past the end, e.g. position 3 with three items.
     */
    override fun getItemViewType(position: Int): Int = (if (position < mItems!!.size) mItems!![position] else null)?.second ?: -1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View? = convertView
        getItemViewType(position)
        return view
    }

    companion object {

        val HEADER = 0
        var EVENT = 1
            private set
    }
}
