/*
 * Handles a tap on one payment row. It records the item as the adapter's selection, passes it to
 * the adapter's item listener if one is set, and then redraws the list.
 */
package ru.talvinex.ui.account.withdrawal.selectpayment

import android.view.View

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.ui.base.BaseRecyclerViewAdapter
import ru.talvinex.ui.base.BaseViewHolder

internal class SelectPaymentAdapterClickListener(
        private val item: WithdrawalPaymentInfo,
        private val adapter: SelectPaymentAdapter,
        private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.mSelected = item
        val listener: BaseRecyclerViewAdapter.OnItemClickListener<WithdrawalPaymentInfo>? = adapter.getItemClickListener()
        listener?.onItemClick(item)
        // Every row is rebound, not just this one, so the previously selected row also shows the
        // new selection.
        adapter.notifyDataSetChanged()
    }
}
