/*
 * Declares what the withdrawal-amount screen can ask of its presenter: load the payment from
 * arguments, store and check payment details, open pickers, and submit.
 */
package ru.talvinex.ui.account.withdrawal.withdrawmoney

import android.os.Bundle

import ru.talvinex.ui.base.BasePresenter

interface WithdrawalMoneyPresenter : BasePresenter {
    fun onViewCreated(arguments: Bundle?)
    fun updateSelectedPaymentInfo(info: String?)
    fun isPaymentFilled(): Boolean
    fun isPaymentOnlineWallet(): Boolean
    fun onShowPaymentTypeClick()
    fun onShowCscClick()
    fun onWithdrawalClick(amount: String, saveTemplate: Boolean)
}
