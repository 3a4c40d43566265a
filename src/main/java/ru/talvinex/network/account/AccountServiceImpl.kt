/*
 * Implements the account calls by building a URL, an optional JSON body and sometimes headers,
 * then handing them with a parser to the request helpers inherited from BaseNetworkService. Most
 * calls delegate to request classes that supply URL, body and parser. The payment calls build
 * these inline from conf.paymentApi. The access token is read from accountManager on each call,
 * and the payment and withdrawal calls take the account from the LSUser singleton, so they need a
 * logged-in user. Every method returns an Observable of the parsed result.
 */
package ru.talvinex.network.account

import android.content.Context
import org.joda.time.DateTime
import org.json.JSONObject
import ru.talvinex.api.Api
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.api.model.client.banking.visitor.CashOutPaymentVisitor
import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.api.model.client.loyalty.LoyaltyExchange
import ru.talvinex.api.model.client.user.LSAccountDocument
import ru.talvinex.api.model.client.user.LSRefreshInfo
import ru.talvinex.api.model.client.user.LSUser
import ru.talvinex.api.model.client.user.LSUserAccount
import ru.talvinex.api.model.client.user.LSUserInfo
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.network.BaseNetworkService
import ru.talvinex.network.account.request.ChangePasswordRequest
import ru.talvinex.network.account.request.ConvertToFreebetRequest
import ru.talvinex.network.account.request.GetClientLotteriesRequest
import ru.talvinex.network.account.request.GetClientLoyBalanceRequest
import ru.talvinex.network.account.request.GetClientLoyExchangeRequest
import ru.talvinex.network.account.request.GetUserAccountRequest
import ru.talvinex.network.account.request.LoginRequest
import ru.talvinex.network.account.request.RegisterRequest
import ru.talvinex.network.account.request.WithdrawalRequest
import ru.talvinex.utils.iterator
import rx.Observable

class AccountServiceImpl(context: Context, api: Api, private val conf: GlobalConfiguration,
                         private val accountManager: AccountManager)
    : BaseNetworkService(context, api, conf), AccountService {

    companion object {
        /**
         * Key under which authorizedBody() places the access token.
         */
        val TOKEN = "token"
        val GET_PAYMENT_SYSTEMS = "/PersonalFolder/AccountManagement.json/GetSupportedPaymentMethodsForFundsWithdrawal"
        /**
         * The %s is filled with the access token, so for this endpoint the token travels in the
         * URL path instead of the body.
         */
        val GET_USER_DOCUMENT = "/PersonalFolder/Documents.json/Get/%s"
    }

    override fun register(jsonBody: JSONObject): Observable<Unit> {
        val request = RegisterRequest(conf, jsonBody)
        return requestEmpty(request.getUrl(), request.body, request::parseResponse)
    }

    override fun login(name: String, password: String): Observable<Pair<LSUserInfo, LSRefreshInfo>> {
        val request = LoginRequest(conf, mapper, name, password)
        return requestStringObject(request.getUrl(), request.body, request::parseResponse)
    }


    override fun getUserAccount(): Observable<LSUserAccount> {
        // The token is read when the call is made, so a refreshed token is picked up without
        // rebuilding the service.
        val request = GetUserAccountRequest(conf, accountManager.accessToken, mapper)
        return requestJsonObject(request.getUrl()) { request.parseResponse(it) }
    }

    override fun changePassword(email: String): Observable<Unit> {
        val request = ChangePasswordRequest(conf, email)
        return requestEmpty(request.getUrl(), request.body, request::parseResponse)
    }

    override fun getClientExternalAccounts(): Observable<List<String>> {
        val url = conf.paymentApi + "/PersonalFolder/AccountManagement.json/GetClientExternalAccounts"
        // Adds the payment method to the token map. The map is turned into a JSONObject by parsing
        // its toString() output.
        val body = authorizedBody() + (Pair("paymentMethod", mapOf("Name" to "BANKINGCARD")))
        // Takes the "Account" string from each entry of the "Accounts" array. An empty array gives
        // an empty list, and a missing key makes getJSONArray throw inside the parser.
        return requestJsonObject(url, JSONObject(body.toString())) { obj -> obj
                    .getJSONArray("Accounts")
                    .iterator()
                    .asSequence()
                    .map { it.getString("Account") }
                    .toList()}

    }

    override fun getPaymentSystems(): Observable<List<WithdrawalPaymentInfo>> {
        val url = conf.paymentApi + GET_PAYMENT_SYSTEMS
        // The account number comes from LSUser.getInstance(), so this call depends on that
        // singleton already holding the bookmaker account.
        val body = authorizedBody() + Pair("account",
                mapOf("Number" to LSUser.getInstance().bookmakerAccount.accountNumber))
        // One visitor serves every item. Each item accepts it before the isEnabled() filter runs,
        // so the filter sees the state left by the visit.
        val visitor = CashOutPaymentVisitor()
        return requestJsonArray(url, JSONObject(body.toString()))
                { obj -> obj.iterator().asSequence()
                .map { (WithdrawalPaymentInfo(it)) }
                .map { it.accept(visitor); it }
                .filter { it.isEnabled() }
                .toList() }
    }

    override fun getUserDocument(): Observable<List<LSAccountDocument>> {
        val url = conf.paymentApi + GET_USER_DOCUMENT.format(accountManager.accessToken)
        return requestJsonArray(url)
                { obj -> obj.iterator().asSequence().map { LSAccountDocument(it) } .toList() }
    }

    override fun sendWithdrawal(amount: String, payment: WithdrawalPaymentInfo, doc: LSAccountDocument?,
                                expiration: DateTime?): Observable<String> {

        // The account is taken from the singleton at call time. A null doc or expiration is passed
        // to WithdrawalRequest unchanged.
        val userAccount = LSUser.getInstance().bookmakerAccount
        val request = WithdrawalRequest(conf, amount, payment, doc, expiration,
                userAccount, accountManager.accessToken)
        return requestJsonObject(request.getUrl(), request.body) { request.parseResponse(it) }
    }

    override fun getClientLotteries(): Observable<List<BetLottery>> {
        val request = GetClientLotteriesRequest(conf, accountManager.accessToken, mapper)
        // Unlike the calls above, this one sends the request's own headers along with the body.
        return requestJsonArray(request.getUrl(), request.body, request.getHeader(), request::parseResponse)
    }

    override fun getGetLoyaltyExchange(): Observable<LoyaltyExchange> {
        val request = GetClientLoyExchangeRequest(conf, accountManager.accessToken, mapper)
        // No body is sent. The request's headers and parser define the rest of the call, and the
        // same pattern repeats for the loyalty balance below.
        return requestJsonObject(request.getUrl(), null, request.getHeader(), request::parseResponse)
    }

    override fun getGetLoyaltyBalance(): Observable<LoyaltyBalance> {
        val request = GetClientLoyBalanceRequest(conf, accountManager.accessToken, mapper)
        return requestJsonObject(request.getUrl(), null, request.getHeader(), request::parseResponse)
    }

    override fun convertToFreebet(points: Long, course: Float): Observable<Unit> {
        // Receives the whole accountManager instead of only the token, leaving it to the request
        // to read what it needs.
        val request = ConvertToFreebetRequest(conf, accountManager, points, course)
        return requestJsonObject(request.getUrl(), request.body, request.getHeader(), request::parseResponse)
    }

    /**
     * Builds a new map each call that holds only the token. Callers extend it with +, which
     * returns another map and leaves this one unchanged.
     */
    private fun authorizedBody() = mutableMapOf(TOKEN to accountManager.accessToken)

}
