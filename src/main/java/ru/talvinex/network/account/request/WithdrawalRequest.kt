/*
 * Requests a withdrawal: buildBody assembles account, payment system, optional document and card
 * expiry, wraps them with authorizedBody(), and parseResponse returns the payment ID.
 */
package ru.talvinex.network.account.request

import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.plus
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.json.JSONObject
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.api.model.client.banking.WithdrawalPaymentSystem
import ru.talvinex.api.model.client.user.LSAccount
import ru.talvinex.api.model.client.user.LSAccountDocument
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.network.BaseRequest

class WithdrawalRequest(
        private val conf: GlobalConfiguration,
        private val amount: String,
        private val payment: WithdrawalPaymentInfo,
        private val doc: LSAccountDocument?,
        private val expiration: DateTime?,
        private val bookmakerAccount: LSAccount?,
        token: String?) : BaseRequest<JSONObject, String, JSONObject>(token) {

    companion object {
        val REQ_REQUEST = "request"
        val REQ_ACCOUNT = "Account"
        val REQ_ACCOUNT_NUMBER = "Number"
        val REQ_EXT_ACCOUNT_NUMBER = "ExternalAccountNumber"
        val REQ_DOCUMENT = "Document"
        val REQ_ID = "ID"
        val REQ_SHOP_PROFILE = "ShopProfile"
        val REQ_PAYMENT_SYSTEM = "PaymentSystem"
        val REQ_AMOUNT = "Amount"
        val REQ_EXPIRE = "BankingCardValidThru"
        val RESP_PAYMENT_ID = "PaymentID"
    }

    /**
     * The millisecond part and the trailing Z are literal text, so the DateTime's own fields are
     * printed with .000Z appended whatever its zone.
     */
    val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.000'Z'")

    override fun getUrl(): String = conf.paymentApi + "/PersonalFolder/AccountManagement.json/Withdraw"

    override fun parseResponse(data: JSONObject): String = data.optString(RESP_PAYMENT_ID)

    override fun buildBody(): JSONObject {
        // With no bookmakerAccount the body is an empty JSONObject, without account or auth data.
        return bookmakerAccount?.let {
            var request = jsonObject(REQ_ACCOUNT to jsonObject(REQ_ACCOUNT_NUMBER to it.accountNumber))
            // The document ID is sent only when the payment system requires one and doc is
            // non-null.
            if (payment.paymentSystem.isNeedDocument) doc?.let { request += REQ_DOCUMENT to jsonObject(REQ_ID to it.id) }
            expiration?.let { request += REQ_EXPIRE to formatter.print(it) }
            // For INTERNAL, additionalInfo becomes the ShopProfile ID; for other systems it is
            // sent as ExternalAccountNumber when non-null.
            if (payment.paymentSystem == WithdrawalPaymentSystem.INTERNAL) request += REQ_SHOP_PROFILE to jsonObject(REQ_ID to payment.additionalInfo)
            else payment.additionalInfo?.let { request += REQ_EXT_ACCOUNT_NUMBER to it }
            // amount must be an integer string; "150" becomes 150, while "10.5" makes toInt throw
            // NumberFormatException.
            request = request + (REQ_PAYMENT_SYSTEM to payment.paymentSystem.name) + (REQ_AMOUNT to amount.toInt())
            // The kotson JSON is turned into text and reparsed to get the org.json type the
            // request expects.
            JSONObject((authorizedBody() + (REQ_REQUEST to request)).toString())
        } ?: JSONObject()
    }

}
