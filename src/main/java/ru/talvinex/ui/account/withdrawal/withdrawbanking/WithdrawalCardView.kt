/*
 * View for card withdrawal. It shows the chosen payment's content and the selected card with a
 * hint, a value and optional fakeText.
 */
package ru.talvinex.ui.account.withdrawal.withdrawbanking

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.ui.base.BaseView

interface WithdrawalCardView: BaseView {
    fun showPaymentContent(paymentInfo: WithdrawalPaymentInfo)
    fun showSelectedCard(shortHint: String, value: String, fakeText: String?)
}
