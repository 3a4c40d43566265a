/*
 * Fetches the client's loyalty exchange data from the payment API using an OAuth header, then
 * converts the reply through Jackson and LoyaltyConverter into a client LoyaltyExchange. Unlike
 * the balance request, its URL ends in Lottery.svc rather than Lottery.json.
 */
package ru.talvinex.network.account.request

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject
import ru.talvinex.api.model.client.lottery.NWLoyaltyExchange
import ru.talvinex.api.model.client.loyalty.LoyaltyExchange
import ru.talvinex.api.model.converter.LoyaltyConverter
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.network.BaseRequest

class GetClientLoyExchangeRequest(
    conf: GlobalConfiguration,
    token: String?,
    private val mapper: ObjectMapper
) : BaseRequest<JSONObject, LoyaltyExchange, JSONObject>() {

    private val url = "${conf.paymentApi}/ExternalBet/Lottery.svc/GetLoyExchange"

    /**
     * With a null token, interpolation yields the literal text null after OAuth.
     */
    private val header = mapOf("Authorization" to "OAuth $token")

    override fun getUrl() = url

    override fun getHeader() = header

    /**
     * The reply is serialized back to text so Jackson can bind it to the network model before
     * conversion.
     */
    override fun parseResponse(data: JSONObject): LoyaltyExchange {
        val nwExchange: NWLoyaltyExchange = mapper.readValue(data.toString(), NWLoyaltyExchange::class.java)
        return LoyaltyConverter.convertExchange(nwExchange)
    }
}
