/*
 * Checks that every given field text is non-empty and not masked with the card symbol. If a text
 * contains the date divider, it must also parse as a date. Any non-text argument fails, and an
 * empty argument list passes.
 */
package ru.talvinex.ui.account.withdrawal.withdrawbanking

import ru.talvinex.controller.model.withdrawal.WithdrawalCard
import rx.functions.FuncN

internal object WithdrawalCardFieldsValidator : FuncN<Boolean> {
    override fun call(vararg args: Any?): Boolean {
        for(arg in args) {
            val value = arg as? CharSequence ?: return false
            if(value.isNullOrEmpty() || value.contains(WithdrawalCard.CARD_SYMBOL) ||
                    (value.contains(WithdrawalCardFragment.DATE_DIVIDER) && try { WithdrawalCardFragment.FORMATTER.parseDateTime(value.toString()) == null} catch (e: IllegalArgumentException) { true })) return false
        }
        return true
    }
}
