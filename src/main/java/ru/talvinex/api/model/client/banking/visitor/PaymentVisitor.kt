/*
 * Visitor contract for applying an operation to a WithdrawalPaymentInfo object.
 */
package ru.talvinex.api.model.client.banking.visitor

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo

interface PaymentVisitor {
    fun visit(info: WithdrawalPaymentInfo)
}
