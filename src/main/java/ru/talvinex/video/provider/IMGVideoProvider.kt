/*
 * Resolves a stream address for an event id in two backend calls: a token for the current
 * millisecond timestamp, then a stream lookup using that token and timestamp. Network calls run on
 * the IO scheduler; the listener runs on the main thread and gets null if either step fails.
 */
package ru.talvinex.video.provider

import ru.talvinex.api.Api
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.video.LSVideoProvider
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

public class IMGVideoProvider(configuration: GlobalConfiguration) : LSVideoProvider {

    private val configuration = configuration

    override fun buildUrl(aExtId: String?, aCallBack: LSVideoProvider.OnBuildUrlListener?) {


        var timeStamp: Long = System.currentTimeMillis()
        Observable.just(timeStamp)
                .map {
                    "" + it!!
                }
                .subscribeOn(Schedulers.io())
                .flatMap {
                    // requestToken wraps its request in defer, so the HTTP call runs on the IO
                    // thread set above rather than the caller's thread.
                    requestToken(it!!)
                }
                .map {
                    requestUrl(it?.first, it?.second, aExtId)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    aCallBack?.onBuildUrl(it)
                }, {
                    aCallBack?.onBuildUrl(null)
                })
    }

    private fun requestToken(timeStamp: String): Observable<Pair<String, String>> {
        return Observable.defer {
            try {
                var url = configuration.imgGetToken + "?ts=" + timeStamp
                val result = Api.getInstance().getJsonResponse(url, null, emptyMap())
                // Keeping the timestamp with the token lets requestUrl send the same ts the token
                // was issued for.
                return@defer Observable.just<Pair<String, String>>(Pair(timeStamp, result.getString("token")))
            } catch (e: Exception) {
                return@defer Observable.error<Pair<String, String>>(e)
            }

        }
    }

    companion object {
        /**
         * Placeholders fill in order: event id, token, timestamp. The ls.backend.url system
         * property can replace the host.
         */
        val URL = System.getProperty("ls.backend.url", "https://dge.imggaming.com") + "/api/v2/streaming/events/%s/stream?operatorId=OPERATOR_ID&auth=%s&timestamp=%s&format=json"
    }

    private fun requestUrl(timeStamp: String?, token: String?, extId: String?): String? {
        try {
            val url = String.format(URL, extId, token, timeStamp)
            val json = Api.getInstance().getJsonResponse(url, null, emptyMap())
            // Falls back to the RTMP stream when no HLS stream is present
            return json?.optString("hlsUrl", null) ?: json?.getString("rtmpUrl")
        } catch (e: Exception) {
            // A failure here returns null instead of an error, so the listener gets null through
            // the success callback.
            return null
        }
    }
}
