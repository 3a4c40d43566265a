/*
 * Action that passes each loyalty exchange, which may be null per its parameter type, to the
 * manager's lotteryData for updating.
 */
package ru.veldeno.model.business.auth

import ru.talvinex.api.model.client.loyalty.LoyaltyExchange
import ru.talvinex.controller.manager.account.AccountManager

import rx.functions.Action1

internal class UpdateLotteryData(val manager: AccountManager) : Action1<LoyaltyExchange> {
    override fun call(it: LoyaltyExchange?) {
        manager.lotteryData.updateWithExchange(it)
    }
}
