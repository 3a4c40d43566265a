/*
 * Fetches a user's account for a token from the payment API and maps the JSON reply onto
 * LSUserAccount with Jackson.
 */
package ru.talvinex.network.account.request

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject
import ru.talvinex.api.model.client.user.LSUserAccount
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.network.BaseRequest

class GetUserAccountRequest(conf: GlobalConfiguration, token: String, private val mapper: ObjectMapper) : BaseRequest<JSONObject, LSUserAccount, JSONObject>(null)  {


    /**
     * Formatting applies only to the path literal, so token "abc" gives paymentApi +
     * "/ExternalBet/UserAccount.json/Get/abc".
     */
    private val url = conf.paymentApi + "/ExternalBet/UserAccount.json/Get/%s".format(token)

    override fun getUrl(): String = url

    override fun parseResponse(data: JSONObject): LSUserAccount = mapper.readValue(data.toString(), LSUserAccount::class.java)

}
