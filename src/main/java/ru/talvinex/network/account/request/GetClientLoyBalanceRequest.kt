/*
 * Fetches the client's loyalty balance from the payment API, authorising with an OAuth header, and
 * maps the JSON reply through Jackson into a network model and then into a client LoyaltyBalance.
 */
package ru.talvinex.network.account.request

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject
import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.api.model.converter.LoyaltyConverter
import ru.talvinex.api.model.network.lottery.NWLoyaltyBalance
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.network.BaseRequest

class GetClientLoyBalanceRequest(
    conf: GlobalConfiguration,
    token: String?,
    private val mapper: ObjectMapper
) : BaseRequest<JSONObject, LoyaltyBalance, JSONObject>() {

    private val url = "${conf.paymentApi}/ExternalBet/Lottery.json/GetLoyBalance"

    /**
     * The token is nullable, and string interpolation turns a null token into the literal text
     * null after OAuth.
     */
    private val header = mapOf("Authorization" to "OAuth $token")

    override fun getUrl() = url

    override fun getHeader() = header

    /**
     * The JSONObject is turned back into text because Jackson reads from a string here.
     */
    override fun parseResponse(data: JSONObject): LoyaltyBalance {
        val nwBalance: NWLoyaltyBalance = mapper.readValue(data.toString(), NWLoyaltyBalance::class.java)
        return LoyaltyConverter.convertBalance(nwBalance)
    }
}
