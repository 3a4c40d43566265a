/*
 * Func1 for flatMap that discards the incoming lottery list and replaces the stream with the
 * loyalty-exchange request; the list only orders the call after the lotteries.
 */
package ru.veldeno.model.business.auth

import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.api.model.client.loyalty.LoyaltyExchange
import ru.talvinex.network.account.AccountService

import rx.Observable
import rx.functions.Func1

internal class LoadLoyaltyExchange(val service: AccountService) : Func1<@JvmSuppressWildcards List<BetLottery>, Observable<LoyaltyExchange>> {
    override fun call(it: List<BetLottery>): Observable<LoyaltyExchange> {
        return service.getGetLoyaltyExchange()
    }
}
