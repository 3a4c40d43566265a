package ru.talvinex.ui.account.withdrawal.selectpayment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ru.talvinex.R
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.ui.base.BaseRecyclerViewAdapter
import ru.talvinex.ui.base.BaseViewHolder

/**
 * Payment systems, then a null separator and the saved templates, as SelectPaymentPresenterImpl
 * builds them. The row of mSelected carries the check mark.
 */
class SelectPaymentAdapter(items: List<WithdrawalPaymentInfo?>,
                           var mSelected: WithdrawalPaymentInfo?) : BaseRecyclerViewAdapter<WithdrawalPaymentInfo?, BaseViewHolder>() {

    class ItemViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder(parent, layoutId)

    init {
        addAll(items)
    }

    override fun getItemViewType(position: Int): Int = if (getItem(position) != null) TYPE_PAYMENT else TYPE_HEADER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            ItemViewHolder(parent, if (viewType == TYPE_PAYMENT) R.layout.item_banking else R.layout.item_banking_header)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position) ?: return
        val view = holder.itemView
        (view.findViewById(R.id.itemBankingImage) as ImageView).setBackgroundResource(item.imageResource)
        // A template shows its saved amount after the name.
        (view.findViewById(R.id.itemBankingTitle) as TextView).text =
                if (item.amount.isNullOrEmpty()) item.localizedName
                else item.localizedName + " " + item.amount + " " + view.context.getString(R.string.ruble)
        (view.findViewById(R.id.itemBankingBtn) as ImageView).visibility =
                if (isSelected(item)) View.VISIBLE else View.INVISIBLE
        view.setOnClickListener(SelectPaymentAdapterClickListener(item, this, holder))
    }

    /**
     * The selection handed in may be a copy of a listed item (the payment systems are fetched
     * anew), so a system or template with the same name and amount counts as the same.
     */
    private fun isSelected(item: WithdrawalPaymentInfo): Boolean {
        val selected = mSelected ?: return false
        return selected === item || (selected.name == item.name && selected.amount.orEmpty() == item.amount.orEmpty())
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_PAYMENT = 1
    }
}
