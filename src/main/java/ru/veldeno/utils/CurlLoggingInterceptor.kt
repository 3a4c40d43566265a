package ru.veldeno.utils

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import timber.log.Timber

/**
 * Logs every request as a curl command line that repeats it, e.g.
 * curl -X POST -H "Content-Type: application/json" -d '{"a":1}' "https://host/path".
 * The request itself goes on unchanged.
 */
class CurlLoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val curl = StringBuilder("curl -X ").append(request.method())
        val body = request.body()
        body?.contentType()?.let { curl.append(" -H ").append(quote("Content-Type: $it", '"')) }
        val headers = request.headers()
        for (i in 0 until headers.size()) {
            curl.append(" -H ").append(quote(headers.name(i) + ": " + headers.value(i), '"'))
        }
        if (body != null) {
            val buffer = Buffer()
            body.writeTo(buffer)
            val charset = body.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
            curl.append(" -d ").append(quote(buffer.readString(charset), '\''))
        }
        curl.append(' ').append(quote(request.url().toString(), '"'))
        Timber.d(curl.toString())
        return chain.proceed(request)
    }

    /** Wraps text in the quote, escaping the quote inside as the shell needs. */
    private fun quote(text: String, quote: Char): String {
        val escaped = if (quote == '\'') text.replace("'", "'\\''") else text.replace("\"", "\\\"")
        return "$quote$escaped$quote"
    }
}
