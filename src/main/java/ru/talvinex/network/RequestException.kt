/*
 * Error type with a message and an integer reason, which is -1 by default or the HTTP status.
 */
package ru.talvinex.network

import com.android.volley.VolleyError

class RequestException: Throwable {

    val reason: Int

    constructor(message: String?, reason: Int = -1) : super(message) {
        this.reason = reason
    }

    constructor(cause: VolleyError) : this(cause.message, cause.networkResponse.statusCode)
}
