/*
 * Template for one request: subclasses supply the URL and a parser from response U to result T,
 * and may override the headers and body B.
 */
package ru.talvinex.network

import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject

abstract class BaseRequest<B, out T, in U>(private val token: String? = null) {

    companion object {
        const val HEADER_AUTH = "Authorization"
        const val OAUTH_PREFIX = "OAuth "

        const val TOKEN = "token"

    }

    open fun getHeader(): Map<String, String> = mapOf()

    open fun buildBody(): B? = null

    /**
     * Rebuilt by buildBody on every read.
     */
    val body: B?
        get() = buildBody()

    abstract fun getUrl(): String

    abstract fun parseResponse(data: U): T

    protected fun authorizedBody(): JsonObject = if (token.isNullOrEmpty()) jsonObject() else jsonObject(TOKEN to token)

}
