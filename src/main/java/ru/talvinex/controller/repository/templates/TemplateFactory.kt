/*
 * Builds template repositories for two kinds of payment details. Each is stored in its own file
 * and has its own rule for when two templates are the same, plus a parser that turns JSON back
 * into an object.
 */
package ru.talvinex.controller.repository.templates

import ru.talvinex.api.model.client.banking.BankingInfo
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.controller.manager.account.AccountManager

class TemplateFactory {

    companion object {

        private const val ADD_MONEY_TEMPLATES_FILE = "ls_add_money_templates"

        private const val WITHDRAW_MONEY_TEMPLATES_FILE = "ls_withdraw_money_templates"

        /**
         * Withdrawal templates match when their paymentSystem values are equal, so saving one
         * replaces any earlier template for that system.
         */
        fun repositoryForWithdrawalMoney(accountManager: AccountManager): TemplateRepository<WithdrawalPaymentInfo> {
            return TemplateRepository(
                    accountManager,
                    WITHDRAW_MONEY_TEMPLATES_FILE,
                    { first, second -> first.paymentSystem == second.paymentSystem },
                    { json -> WithdrawalPaymentInfo(json) }
            )
        }

        /**
         * Top-up templates match only on equal banking values.
         */
        fun repositoryForPutMoney(accountManager: AccountManager): TemplateRepository<BankingInfo> {
            return TemplateRepository(
                    accountManager,
                    ADD_MONEY_TEMPLATES_FILE,
                    { first, second -> first.banking == second.banking },
                    { json -> BankingInfo(json) }
            )
        }

    }

}
