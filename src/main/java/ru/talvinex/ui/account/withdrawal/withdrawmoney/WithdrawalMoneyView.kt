/*
 * Lets the presenter render the chosen payment, which may be null.
 */
package ru.talvinex.ui.account.withdrawal.withdrawmoney

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.ui.base.BaseView

interface WithdrawalMoneyView : BaseView {
    fun showPaymentContent(paymentSystem: WithdrawalPaymentInfo?)
}
