/*
 * Logs a user in with an OAuth password grant: buildBody supplies the form fields, getUrl picks
 * the auth endpoint, and parseResponse pairs the supplied credentials with the refresh info read
 * from the raw reply text.
 */
package ru.talvinex.network.account.request

import com.fasterxml.jackson.databind.ObjectMapper
import ru.talvinex.api.model.client.user.LSRefreshInfo
import ru.talvinex.api.model.client.user.LSUserInfo
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.network.BaseRequest

class LoginRequest(private val conf: GlobalConfiguration, private val mapper: ObjectMapper, private val name: String, private val password: String) : BaseRequest<Map<String, String>, Pair<LSUserInfo, LSRefreshInfo>, String>(null) {
    companion object {
        val REQ_GRANT_TYPE = "grant_type"
        val REQ_GRANT_TYPE_VALUE = "password"
        val REQ_CLIENT_ID = "client_id"
        val REQ_CLIENT_ID_VALUE = "YOUR_CLIENT_ID"
        val REQ_CLIENT_SECRET = "client_secret"
        val REQ_CLIENT_SECRET_VALUE = "YOUR_CLIENT_SECRET"
        val REQ_USER_NAME = "username"
        val REQ_PASSWORD = "password"
    }

    /**
     * The whole if expression is the right operand of +, so useNewAuth true gives authApi +
     * "/OAuth20plus/Login.ashx".
     */
    override fun getUrl() = conf.authApi + if (conf.useNewAuth) "/OAuth20plus/Login.ashx" else "/OAuth20/Login.ashx"

    /**
     * The user info comes from the constructor arguments, not from the reply; only the refresh
     * info is parsed.
     */
    override fun parseResponse(data: String) = LSUserInfo(name, password) to mapper.readValue(data, LSRefreshInfo::class.java)

    override fun buildBody(): Map<String, String> {
        return mapOf(
                REQ_GRANT_TYPE to REQ_GRANT_TYPE_VALUE,
                REQ_CLIENT_ID to REQ_CLIENT_ID_VALUE,
                REQ_CLIENT_SECRET to REQ_CLIENT_SECRET_VALUE,
                REQ_USER_NAME to name,
                REQ_PASSWORD to password
        )
    }
}
