/*
 * Func1 for flatMap that ignores the incoming user account and switches the stream to the
 * service's client-lottery request, so the lotteries load only after the account arrives.
 */
package ru.veldeno.model.business.auth

import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.api.model.client.user.LSUserAccount
import ru.talvinex.network.account.AccountService

import rx.Observable
import rx.functions.Func1

internal class LoadClientLotteries(val service: AccountService) : Func1<LSUserAccount, Observable<@JvmSuppressWildcards List<BetLottery>>> {
    override fun call(it: LSUserAccount): Observable<List<BetLottery>> {
        return service.getClientLotteries()
    }
}
