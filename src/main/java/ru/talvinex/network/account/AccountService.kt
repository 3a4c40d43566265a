/*
 * Declares the account operations the app asks of the backend, each returning an RxJava
 * Observable. Calls typed Observable<Unit> report only completion or an error, while the others
 * emit parsed models. Login yields the user's info together with its refresh info as one pair.
 */
package ru.talvinex.network.account

import org.joda.time.DateTime
import org.json.JSONObject
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.api.model.client.loyalty.LoyaltyExchange
import ru.talvinex.api.model.client.user.LSAccountDocument
import ru.talvinex.api.model.client.user.LSRefreshInfo
import ru.talvinex.api.model.client.user.LSUserAccount
import ru.talvinex.api.model.client.user.LSUserInfo
import rx.Observable

interface AccountService {

    fun changePassword(email: String): Observable<Unit>

    fun convertToFreebet(points: Long, course: Float): Observable<Unit>

    fun getClientExternalAccounts(): Observable<List<String>>

    fun getClientLotteries(): Observable<List<BetLottery>>

    fun getGetLoyaltyBalance(): Observable<LoyaltyBalance>

    fun getGetLoyaltyExchange(): Observable<LoyaltyExchange>

    fun getPaymentSystems(): Observable<List<WithdrawalPaymentInfo>>

    fun getUserAccount(): Observable<LSUserAccount>

    fun getUserDocument(): Observable<List<LSAccountDocument>>

    fun login(name: String, password: String): Observable<Pair<LSUserInfo, LSRefreshInfo>>

    fun register(jsonBody: JSONObject): Observable<Unit>

    /**
     * Only amount and payment are required; doc and expiration default to null so callers may
     * leave them out.
     */
    fun sendWithdrawal(
        amount: String,
        payment: WithdrawalPaymentInfo,
        doc: LSAccountDocument? = null,
        expiration: DateTime? = null
    ): Observable<String>

}
