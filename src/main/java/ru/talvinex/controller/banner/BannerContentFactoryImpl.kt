/*
 * Fetches banner JSON from the server or from a cached file, turns its first object into
 * BannerData and publishes it to subscribers. requestBannerContent runs requestContent and
 * parseContent on the io scheduler, then moves to the main thread, where non-null data goes into a
 * BehaviorRelay that subscribeToContent exposes. The age of the cache file decides the source:
 * once it is older than UPDATE_INTERVAL, the server is asked again and its answer is written back
 * to the file.
 */
package ru.talvinex.controller.banner

import android.content.Context

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.jakewharton.rxrelay.BehaviorRelay

import java.io.File
import java.util.TimeZone

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONException

import ru.talvinex.api.Api
import ru.talvinex.api.model.client.banner.BannerData
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.utils.LSFileUtils

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Request specific url for banner content.
 */
class BannerContentFactoryImpl @Inject constructor(private val context: Context, private val configuration: GlobalConfiguration) : BannerContentFactory {
    /**
     * Holds the latest banner and replays it to each new subscriber; a relay never completes or
     * errors, so subscribers stay attached across requests.
     */
    private val subscriptions: BehaviorRelay<BannerData> = BehaviorRelay.create()

    override fun subscribeToContent(): Observable<BannerData> {
        return subscriptions
    }

    override fun requestBannerContent() {
        Observable.just(FILE_NAME)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    return@flatMap requestContent(it, context)
                }
                .map {
                    return@map parseContent(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Null means neither the server nor the file gave usable content, so nothing
                    // is pushed and subscribers keep the previous banner.
                    if (null != it) subscriptions.call(it)
                },
                        { })
    }

    /**
     * Can request new banner data or read banner content from a file.
     * Data requested every 3 hours;
     * @return banner content, or null if data cant be requested;
     */
    private fun requestContent(fileName: String, context: Context): Observable<String?> {
        // defer postpones the file and network work until subscription, so it runs on the io
        // thread chosen in requestBannerContent.
        return Observable.defer {
            val content: String?
            var jsonArray: JSONArray? = null
            var fromFile = false
            val filePath = context.filesDir.absolutePath + File.separator + fileName
            if (isNeedUpdate(filePath)) {
                //from server
                try {
                    jsonArray = Api.getInstance().getJsonArray(configuration.bannerUrl, "UTF-8")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                //from local file
                try {
                    val fileContent = LSFileUtils.readFile(fileName, context)
                    if (null != fileContent) {
                        jsonArray = JSONArray(fileContent)
                        fromFile = true
                    }
                } catch (e: JSONException) {
                    // A cached file that is not valid JSON is handled like a stale one and
                    // replaced by a server request; fromFile stays false, so the result is written
                    // back.
                    try {
                        jsonArray = Api.getInstance().getJsonArray(configuration.bannerUrl, "UTF-8")

                    } catch (t: Exception) {
                        t.printStackTrace()
                    }

                }

            }

            content = if (null != jsonArray) {
                val json = jsonArray.toString()
                // Only server data is saved, so reading from the file never rewrites it.
                if (!fromFile) LSFileUtils.writeFile(json, fileName, context)
                // The whole array is cached, but only its first object is passed on as banner
                // content.
                jsonArray.getJSONObject(0).toString()
            } else {
                null
            }

            Observable.just(content)
        }
    }

    /**
     * Need to update content if the cached file is older than [UPDATE_INTERVAL].
     */
    private fun isNeedUpdate(filePath: String): Boolean {
        val diff = System.currentTimeMillis() - LSFileUtils.lastModified(filePath)
        // Example: with UPDATE_INTERVAL at 10,800,000 ms, a file modified four hours (14,400,000
        // ms) ago counts as stale and triggers a server request.
        return diff > UPDATE_INTERVAL
    }

    /**
     * Parse string from server and return [BannerData] object; Can return null.
     */
    private fun parseContent(content: String?): BannerData? {
        val data: BannerData?
        if (null != content) {
            val mapper = jacksonObjectMapper()
            // Dates without their own zone are handled in the device's default time zone instead
            // of Jackson's UTC default.
            mapper.setTimeZone(TimeZone.getDefault())
            data = mapper.readValue(content, BannerData::class.java)
        } else {
            data = null
        }

        return data
    }

    companion object {
        val FILE_NAME = "banner"
        val UPDATE_INTERVAL = 3 * 60 * 60 * 1000
    }
}
