/*
 * Runs blocking api calls as RxJava Observables for subclasses. Each request helper defers the
 * call until subscription, performs it on the IO scheduler, passes the raw response to a
 * caller-supplied parse function and delivers the result on the Android main thread. Any
 * throwable, including one thrown by parse, is logged and turned by extractError into a
 * RequestException carrying either localized text or the server's own message and code.
 */
package ru.talvinex.network

import android.content.Context
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import org.json.JSONArray
import org.json.JSONObject
import ru.talvinex.R
import ru.talvinex.api.Api
import ru.talvinex.controller.configaration.GlobalConfiguration
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.concurrent.ExecutionException

abstract class BaseNetworkService(private val context: Context,
                                  val api: Api,
                                  private val conf: GlobalConfiguration) {

	companion object {
		/**
		 * Response header whose presence marks a server-described error; its value is URL-encoded.
		 */
		val ERROR_DESCRIPTION = "StatusDescription"
	}

	/**
	 * Created once per instance; extractError uses it to read RequestError JSON.
	 */
	protected val mapper: ObjectMapper

	init {
		mapper = jacksonObjectMapper()
	}

	protected fun requestEmpty(url: String, body: JSONObject? = null, parse: (String) -> Unit): Observable<Unit> {
		// Because of defer, each subscription makes a fresh request, and nothing is sent when the
		// method is merely called.
		return Observable.defer {
			try {
				val response = api.getEmptyResponse(url, body)
				// The observable emits one Unit after parse returns.
				Observable.just(parse(response))
			} catch (e: Throwable) {
				Timber.e(e)
				Observable.error(extractError(e))
			}
		}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * Only the JSON object and array helpers forward headers, which are empty by default.
	 */
	protected fun <T> requestJsonObject(url: String, body: JSONObject? = null,
									 headers: Map<String, String> = mapOf(), parse: (JSONObject) -> T): Observable<T> {
		return Observable.defer {
			try {
				val response = api.getJsonResponse(url, body, headers)
				Observable.just(parse(response))
			} catch (e: Throwable) {
				Timber.e(e)
				Observable.error(extractError(e))
			}
		}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}


	/**
	 * requesting string
	 *
	 */
	protected fun <T> requestStringObject(url: String, body: Map<String, String>? = null,
									 parse: (String) -> T): Observable<T> {
		return Observable.defer {

			try {
				// This helper sends a string map as the body and passes no headers.
				val response = api.getStringResponse(url, body)
				Observable.just(parse(response))
			} catch (e: Throwable) {
				Timber.e(e)
				Observable.error(extractError(e))
			}
		}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	protected fun <T> requestJsonArray(url: String, body: JSONObject? = null,
									   headers: Map<String, String> = mapOf(),
									   parse: (JSONArray) -> T): Observable<T> {
		return Observable.defer {
			try {
				val response = api.getJsonArray(url, body, headers)
				Observable.just(parse(response))
			} catch (e: Throwable) {
				Timber.e(e)
				Observable.error(extractError(e))
			}
		}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * For example, the header value Bad%20login decodes to Bad login; with useNewAuth on, text
	 * that is not RequestError JSON becomes the message with reason -1. An ExecutionException is
	 * unwrapped to its VolleyError cause; anything else gets generic text.
	 */
	private fun extractError(e: Throwable): RequestException {
		return when (e) {
			// NoConnectionError is a VolleyError without a network response, so it is checked first
			is NoConnectionError -> RequestException(context.getString(R.string.err_no_internet))
			is VolleyError -> {
				// A missing response or headers map counts as no header.
				if (e.networkResponse?.headers?.containsKey(ERROR_DESCRIPTION) ?: false) {
					try {
						val errorTxt = URLDecoder.decode(e.networkResponse.headers!![ERROR_DESCRIPTION], "UTF-8")
						if (conf.useNewAuth) {
							try {
								val error = mapper.readValue(errorTxt, RequestError::class.java)
								RequestException(error.message, error.errorCode)
							} catch (e: Exception) {
								RequestException(errorTxt)
							}
						} else RequestException(errorTxt)
					} catch (e1: UnsupportedEncodingException) {
						RequestException(context.getString(R.string.err_unknown))
					}
				} else {

					// Without that header, status 400 or 500 gives service-unavailable text; other
					// codes such as 404 keep Volley's message with the status as reason.
					if (listOf(500, 400).contains(e.networkResponse?.statusCode)) {
						RequestException(context.getString(R.string.err_service_unavailable))
					} else RequestException(e)
				}
			}
			is ExecutionException -> {
				(e.cause as? VolleyError)?.run { extractError(this) }
						?: RequestException(context.getString(R.string.err_unknown))
			}
			else -> RequestException(context.getString(R.string.err_unknown))
		}
	}
}
