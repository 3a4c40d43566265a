/*
 * Base RecyclerView adapter that owns its backing list and pairs every mutation with a matching
 * change notification. Click handling is held as a single listener that can be set as an interface
 * or a lambda; this class only stores and returns it. Item access returns null for positions at or
 * past the end.
 */
package ru.talvinex.ui.base

import android.support.v7.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(hasStableIds: Boolean) : RecyclerView.Adapter<VH>() {
    private val items: MutableList<T> = ArrayList()
    private var itemClickListener: OnItemClickListener<T>? = null

    constructor() : this(hasStableIds = false)

    init {
        // Called here, before any observer registers, because setHasStableIds throws once
        // observers exist.
        setHasStableIds(hasStableIds)
    }

    interface OnItemClickListener<in T> {
        fun onItemClick(item: T)
    }

    /* Setter */
    fun setItemClickListener(itemClickListener: OnItemClickListener<T>?) {
        this.itemClickListener = itemClickListener
    }

    /* Getter */
    fun getItemClickListener(): OnItemClickListener<T>? {
        return this.itemClickListener
    }

    override fun getItemCount(): Int = items.size

    fun setOnItemClickListener(listener: (T) -> Unit) {
        // Wraps the lambda in the listener interface so both setters store the same field.
        setOnItemClickListener(object : OnItemClickListener<T> {
            override fun onItemClick(item: T) {
                listener.invoke(item)
            }
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        this.itemClickListener = listener
    }

    fun add(value: T) {
        items.add(value)
        notifyItemInserted(itemCount - 1)
    }

    fun add(index: Int, value: T) {
        items.add(index, value)
        notifyItemInserted(index)
    }

    fun addAll(values: Collection<T>?) {
        values?.let {
            val position = itemCount
            items.addAll(it)
            // Reports the appended range starting at the old size, then sends a full refresh as
            // well.
            notifyItemRangeInserted(position, it.size)
            notifyDataSetChanged()
        }
    }

    fun addAll(index: Int, collection: Collection<T>?) {
        collection?.let {
            items.addAll(index, it)
            notifyItemRangeInserted(index, it.size)
        }
    }

    fun addAll(vararg values: T) {
        val position = itemCount
        val listValues = values.toList()
        items.addAll(listValues)
        notifyItemRangeInserted(position, listValues.size)
    }

    fun clear() {
        val position = itemCount
        if (position > 0) {
            // Removes from the front one item at a time, then reports the whole old range as
            // removed in one call.
            repeat(position) {
                items.removeAt(0)
            }
            notifyItemRangeRemoved(0, position)
        }
    }

    fun remove(`object`: T) {
        val index = items.indexOf(`object`)
        if (index != -1) {
            items.remove(`object`)
            notifyItemRemovedSafe(index)
        }
    }

    fun remove(position: Int) {
        if (position < itemCount) {
            items.removeAt(position)
            notifyItemRemovedSafe(position)
        }
    }

    fun removeAll(index: Int, itemCount: Int) {
        // Removes the itemCount items just before index: index 5 with count 2 removes positions 3
        // and 4.
        val begin = index - itemCount
        repeat(itemCount) { items.removeAt(begin) }
        notifyItemRangeRemoved(begin, itemCount)
    }

    /** Get Item */
    open fun getItem(position: Int): T? {
        var result: T? = null
        // Positions at or past the end give null rather than throwing.
        if (position < itemCount) {
            result = items[position]
        }
        return result
    }

    /** Returns last item in recycler view, or null if the list is empty */
    fun getLastListItem(): T? {
        var item: T? = null
        val itemCount = itemCount
        if (itemCount > 0) {
            item = getItem(itemCount - 1)
        }
        return item
    }

    private fun notifyItemRemovedSafe(position: Int) {
        if (position == 0) {
            // Removing position 0 triggers a full refresh instead of a single removal notice.
            notifyDataSetChanged()
        } else {
            notifyItemRemoved(position)
        }
    }
}
