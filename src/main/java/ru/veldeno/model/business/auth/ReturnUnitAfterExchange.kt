/*
 * Stateless mapper that turns each loyalty exchange into a single Unit, leaving a value-free
 * signal.
 */
package ru.veldeno.model.business.auth

import ru.talvinex.api.model.client.loyalty.LoyaltyExchange

import rx.Observable
import rx.functions.Func1

internal object ReturnUnitAfterExchange : Func1<LoyaltyExchange, Observable<Unit>> {
    override fun call(it: LoyaltyExchange): Observable<Unit> {
        return Observable.just(Unit)
    }
}
