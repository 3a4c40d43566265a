/*
 * Builds the request that asks the payment API's Registration endpoint to change the password for
 * an email address, ignoring the response body.
 */
package ru.talvinex.network.account.request

import com.github.salomonbrys.kotson.jsonObject
import org.json.JSONObject
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.network.BaseRequest

class ChangePasswordRequest(
    private val conf: GlobalConfiguration,
    private val email: String
) : BaseRequest<JSONObject, Unit, String?>() {

    override fun getUrl() = "${conf.paymentApi}/PersonalFolder/Registration.json/ChangePassword"

    override fun buildBody() = JSONObject(jsonObject(
        REQ_ACCOUNT to jsonObject(REQ_EMAIL to email)
    ).toString())

    override fun parseResponse(data: String?) = Unit

    companion object {
        val REQ_ACCOUNT = "userAccount"
        val REQ_EMAIL = "EMail"
    }
}
