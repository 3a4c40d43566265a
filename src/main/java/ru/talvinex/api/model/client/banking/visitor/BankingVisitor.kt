/*
 * Visitor contract for applying an operation to a BankingInfo object.
 */
package ru.talvinex.api.model.client.banking.visitor

import ru.talvinex.api.model.client.banking.BankingInfo

interface BankingVisitor {
    fun visit(info: BankingInfo)
}
