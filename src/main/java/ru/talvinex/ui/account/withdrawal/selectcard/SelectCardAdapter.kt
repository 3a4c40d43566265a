/*
 * Shows card strings as text rows and puts a check drawable on the right of the row equal to
 * selectedCard. A click records that row as the new selection, passes it to the registered
 * listener and redraws every row. The constructor sets the first selection, and clicks overwrite
 * it.
 */
package ru.talvinex.ui.account.withdrawal.selectcard

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.talvinex.R
import ru.talvinex.ui.base.BaseViewHolder

class SelectCardAdapter(val items: List<String>,
                        var selectedCard: String?) : RecyclerView.Adapter<SelectCardAdapter.ItemViewHolder>() {

    class ItemViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * The layout's root view must be a TextView, or this cast fails.
         */
        val titleView: TextView
            get() = itemView as TextView
    }

    interface OnSelectCardItemClickListener {
        fun onItemClick(item: String)
    }

    private var itemClickListener: OnSelectCardItemClickListener? = null

    /**
     * Wraps the lambda in the interface and passes it to the other overload, so only one listener
     * is held and a later call replaces the earlier one.
     */
    fun setOnSelectCardItemClickListener(listener: (String) -> Unit) {
        this.setOnSelectCardItemClickListener(object : OnSelectCardItemClickListener {
            override fun onItemClick(item: String) {
                listener(item)
            }
        })
    }

    fun setOnSelectCardItemClickListener(listener: OnSelectCardItemClickListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder {
        val v = LayoutInflater.from(parent?.context).inflate(R.layout.item_select_card, parent, false)
        return ItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: ItemViewHolder?, position: Int) {
        holder?.let {
            val titleView = it.titleView
            val item = items[position]
            // Resource 0 means no drawable, which clears a check left on a recycled row.
            val i = if (item == selectedCard) R.drawable.filter_check else 0
            titleView.text = item
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, i, 0)
            // Set on every bind, so a recycled row never keeps the handler of its earlier item.
            titleView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    selectedCard = item
                    if (itemClickListener != null) {
                        itemClickListener?.onItemClick(item)
                    }
                    // A full refresh is needed because two rows change. If row 1 is checked and
                    // row 3 is clicked, row 1 loses its mark and row 3 gains it.
                    notifyDataSetChanged()
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
