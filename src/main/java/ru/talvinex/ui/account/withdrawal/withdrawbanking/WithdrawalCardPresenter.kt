/*
 * Presenter for card withdrawal: setup from arguments, card selection, number editing, switching
 * payment type, and submitting the withdrawal.
 */
package ru.talvinex.ui.account.withdrawal.withdrawbanking

import android.os.Bundle

import org.joda.time.DateTime

import ru.talvinex.ui.base.BasePresenter

interface WithdrawalCardPresenter: BasePresenter {
    fun onViewCreated(arguments: Bundle?)
    fun onSelectCardClick()
    fun onWithdrawalClick(expiration: DateTime, amount: String, saveTemplate: Boolean)
    fun onShowPaymentTypeClick()
    fun onEditNumber()
}
