/*
 * Builds the request that converts loyalty points into a freebet at a given rate through the
 * payment API's Lottery endpoint. It sends the current access token as an OAuth header and
 * discards the response.
 */
package ru.talvinex.network.account.request

import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.plus
import org.json.JSONObject
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.network.BaseRequest

class ConvertToFreebetRequest(
    conf: GlobalConfiguration,
    private val accountManager: AccountManager,
    private val points: Long,
    private val course: Float
) : BaseRequest<JSONObject, Unit, JSONObject>() {

    private val url = "${conf.paymentApi}/ExternalBet/Lottery.json/ConvertToFreebet"

    /**
     * Built once at construction, so the header keeps the token held by accountManager at that
     * moment even if the token changes before the request runs.
     */
    private val header = mapOf(
        "Authorization" to "OAuth ${accountManager.accessToken}"
    )

    override fun getUrl() = url

    override fun getHeader() = header

    /**
     * The card number is read from accountManager when the body is built rather than at
     * construction, so a null userAccount only surfaces here, e.g. points 500 and course 0.5 give
     * keys points, exCourse and clientCardNumber.
     */
    override fun buildBody(): JSONObject? = JSONObject(
        (jsonObject()
                + (REQ_POINTS to points)
                + (REQ_COURSE to course)
                + (REQ_CARD_NUMBER to accountManager.userAccount?.accountNumber)
                ).toString()
    )


    /**
     * The reply is not inspected; success is signalled only by the call completing.
     */
    override fun parseResponse(data: JSONObject) = Unit

    companion object {
        private const val REQ_CARD_NUMBER = "clientCardNumber"
        private const val REQ_COURSE = "exCourse"
        private const val REQ_POINTS = "points"
    }
}
