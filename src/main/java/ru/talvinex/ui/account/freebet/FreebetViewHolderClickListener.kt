/*
 * Handles a click on a list row: it checks the row's radio button, then makes the row the
 * adapter's last selected position and rebinds the row selected before.
 */
package ru.talvinex.ui.account.freebet

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton

import ru.talvinex.R

internal class FreebetViewHolderClickListener(private val view: View, private val holder: FreebetAdapter.FreebetViewHolder) : View.OnClickListener {

    override fun onClick(it: View) {
        view.findViewById<RadioButton>(R.id.itemFreebetSelect).isChecked = true
        val pos = holder.adapterPosition
        // Repeated clicks on the same row skip the rebind.
        if (pos != RecyclerView.NO_POSITION && pos != holder.adapter.lastSelectedPos) {
            holder.adapter.notifyItemChanged(holder.adapter.lastSelectedPos)
            holder.adapter.lastSelectedPos = pos
        }
    }
}
