/*
 * Shows the payment list, which may contain a null separator entry, along with an optional current
 * selection.
 */
package ru.talvinex.ui.account.withdrawal.selectpayment

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.ui.base.BaseView

interface SelectPaymentView: BaseView {

    fun showPayments(payments:List<WithdrawalPaymentInfo?>, selected:WithdrawalPaymentInfo?)
}
