/*
 * Shows loyalty history records in a RecyclerView. The adapter takes all records up front and
 * creates one holder per row. Each holder fills a date, a points count and a freebet amount from
 * one record, and formats the date through the shared FormatManager.
 */
package ru.talvinex.ui.account.loyality.history

import android.view.ViewGroup
import android.widget.TextView

import ru.talvinex.R
import ru.talvinex.api.model.client.loyalty.LoyaltyHistory
import ru.talvinex.controller.manager.formatter.FormatManager
import ru.talvinex.ui.base.BaseRecyclerViewAdapter
import ru.talvinex.ui.base.BaseViewHolder

class LoyaltyHistoryAdapter(items: List<LoyaltyHistory>,
                            val formatManager: FormatManager) : BaseRecyclerViewAdapter<LoyaltyHistory, LoyaltyHistoryAdapter.LoyaltyHistoryViewHolder>() {

    /**
     * Records are loaded only once, at construction, so showing a different list means building a
     * new adapter, as the fragment does.
     */
    init {
        addAll(items)
    }


    override fun onBindViewHolder(holder: LoyaltyHistoryViewHolder?, position: Int) {
        val loyaltyHistory = getItem(position)
        if (loyaltyHistory != null && holder != null) {
            holder.bind(loyaltyHistory)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): LoyaltyHistoryViewHolder {
        return LoyaltyHistoryViewHolder(parent, formatManager)
    }

    class LoyaltyHistoryViewHolder(view: ViewGroup?, val formatManager: FormatManager)
        : BaseViewHolder(view, R.layout.item_loyalty_history) {

        companion object {
            /**
             * Pattern passed to formatDate: two-digit day, two-digit month and four-digit year,
             * separated by dots.
             */
            private const val FORMAT = "dd.MM.yyyy"
        }

        fun bind(item: LoyaltyHistory) {
            itemView.findViewById<TextView>(R.id.itemLoyaltyHistoryDate).text = formatManager.formatDate(FORMAT, item.createDate)
            itemView.findViewById<TextView>(R.id.itemLoyaltyHistorySumma).text = item.points.toString()
            itemView.findViewById<TextView>(R.id.itemLoyaltyHistoryFreebet).text = item.freebetAmount.toString()
        }
    }
}
