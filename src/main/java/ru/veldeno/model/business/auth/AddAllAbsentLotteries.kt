/*
 * Side-effect step for an Rx chain that passes each loaded lottery list to the manager's lottery
 * repository through addAllAbsent.
 */
package ru.veldeno.model.business.auth

import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.controller.manager.account.AccountManager

import rx.functions.Action1

internal class AddAllAbsentLotteries(val manager: AccountManager) : Action1<@JvmSuppressWildcards List<BetLottery>> {
    override fun call(it: List<BetLottery>) {
        manager.lotteryRepository.addAllAbsent(it)
    }
}
