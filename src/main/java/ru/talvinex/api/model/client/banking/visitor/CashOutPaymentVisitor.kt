/*
 * Marks a withdrawal payment system as enabled only when the app configuration's cash-out list
 * contains it.
 */
package ru.talvinex.api.model.client.banking.visitor

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.api.model.client.banking.WithdrawalPaymentSystem
import ru.talvinex.di.DI

class CashOutPaymentVisitor : PaymentVisitor {

    /**
     * Captured once at construction from the injected configuration.
     */
    private val cashOut: Array<WithdrawalPaymentSystem> = DI.componentProvider.appComponent.configuration.cashOut

    override fun visit(info: WithdrawalPaymentInfo) {
        info.isEnabled = cashOut.contains(info.paymentSystem)
    }
}
