/*
 * Contract for the payment picker: load the choices once the view exists, record each tap, then
 * act on the confirmed choice.
 */
package ru.talvinex.ui.account.withdrawal.selectpayment

import android.os.Bundle

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.ui.base.BasePresenter

interface SelectPaymentPresenter : BasePresenter {
    fun onViewCreated(arguments: Bundle?)
    fun onPaymentClick(selected: WithdrawalPaymentInfo)
    fun onSelectPayment()
}
