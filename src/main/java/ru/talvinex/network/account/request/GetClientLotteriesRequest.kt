/*
 * Fetches the client's lottery bets from the payment API with an OAuth header and flattens them
 * into a single list. Each array entry may carry a Tickets array, and each ticket goes through
 * Jackson into a network model and then into a client model.
 */
package ru.talvinex.network.account.request

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONArray
import org.json.JSONObject
import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.api.model.converter.BetLotteryConverter
import ru.talvinex.api.model.converter.maybeConvert
import ru.talvinex.api.model.network.lottery.NWBetLottery
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.network.BaseRequest
import ru.talvinex.utils.iterator

class GetClientLotteriesRequest(
    private val conf: GlobalConfiguration,
    token: String,
    private val mapper: ObjectMapper
) : BaseRequest<JSONObject, List<BetLottery>, JSONArray>(token) {

    override fun getUrl() = "${conf.paymentApi}/ExternalBet/Lottery.json/Get"

    /**
     * The same token is also handed to the BaseRequest constructor; this map is what getHeader
     * returns.
     */
    private val header = mapOf("Authorization" to "OAuth $token")

    override fun getHeader() = header

    // Collects the tickets of every entry and converts them, skipping those that fail to convert
    override fun parseResponse(data: JSONArray) = data
        .iterator()
        .asSequence()
        .filter { it.has(KEY_TICKETS) }
        .flatMap { it.getJSONArray(KEY_TICKETS).iterator().asSequence() }
        .map { it.toString() }
        .map { mapper.readValue(it, NWBetLottery::class.java) }
        .mapNotNull {
            // Only the conversion step is guarded: Jackson's readValue runs before maybeConvert,
            // so a ticket it cannot map throws out of parseResponse. For example
            // [{Tickets:[a,b]},{},{Tickets:[c]}] yields at most three lotteries, and the middle
            // entry adds nothing.
            maybeConvert(it) { nw ->
                BetLotteryConverter.convertLottery(nw)
            }
        }
        .toList()

    companion object {
        const val KEY_TICKETS = "Tickets"
    }
}
