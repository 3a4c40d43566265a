/*
 * Reacts when a row's radio becomes checked. It records the row as the adapter's checked position,
 * reports the row's item to the item click listener and rebinds the previously checked row.
 */
package ru.talvinex.ui.account.freebet

import android.support.v7.widget.RecyclerView
import android.widget.CompoundButton

internal class FreebetViewHolderCheckedListener(private val holder: FreebetAdapter.FreebetViewHolder) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            holder.adapterPosition.let { pos ->
                if (pos != RecyclerView.NO_POSITION && pos != holder.adapter.lastCheckedPos) {
                    val oldCheckedPos = holder.adapter.lastCheckedPos
                    holder.adapter.lastCheckedPos = pos
                    holder.adapter.getItemClickListener()?.onItemClick(
                            holder.adapter.getItem(pos)!!)

                    if (oldCheckedPos != RecyclerView.NO_POSITION) {
                        holder.adapter.notifyItemChanged(oldCheckedPos)
                    }

                    if (!holder.itemView.isActivated) {
                        holder.itemView.performClick()
                    }
                }
            }
        }
    }
}
