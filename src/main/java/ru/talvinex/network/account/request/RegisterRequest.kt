/*
 * Registers a new client by posting the given account JSON wrapped under "userAccount"; the reply
 * is discarded.
 */
package ru.talvinex.network.account.request

import org.json.JSONObject
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.network.BaseRequest

class RegisterRequest(private val conf: GlobalConfiguration, private val jsonBody: JSONObject) : BaseRequest<JSONObject, Unit, String?>(null) {

    companion object {
        val REQ_USER_ACCOUNT = "userAccount"
    }

    /**
     * Both the base and the path switch with useNewAuth: the new flow uses authApi, the old one
     * paymentApi.
     */
    override fun getUrl(): String = if (conf.useNewAuth) conf.authApi + "/OAuth20Plus/Registration.svc/RegisterNewClient" else conf.paymentApi + "/PersonalFolder/Registration.json/RegisterNewClient"

    override fun buildBody(): JSONObject = JSONObject().put(REQ_USER_ACCOUNT, jsonBody)

    override fun parseResponse(data: String?) { }


}
