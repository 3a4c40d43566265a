/*
 * Keeps the global configuration in a local file and refreshes it from the server. readConfig
 * parses the file and falls back to GlobalConfiguration.default() when the file is absent or its
 * JSON cannot be turned into a configuration. requestConfig asks the server, saves the raw JSON on
 * a background thread and then notifies the listener.
 */
package ru.talvinex.controller.configaration

import android.content.Context

import com.android.volley.VolleyError

import org.json.JSONObject

import ru.talvinex.BuildConfig
import ru.talvinex.api.Api
import ru.talvinex.api.callback.BaseCallback
import ru.talvinex.utils.LSFileUtils

object GlobalConfigurationUtil {
    private const val FILE_NAME = "global_configuration"

    /**
     * Read configuration from local file.
     */
    fun readConfig(context: Context): GlobalConfiguration {
        val content = LSFileUtils.readFile(FILE_NAME, context)

        if (content != null) {
            try {
                val json = JSONObject(content)
                return GlobalConfiguration.fromJson(json)
            } catch (e: Exception) {
            }

        }

        return GlobalConfiguration.default()
    }

    /**
     * Request GlobalConfiguration from server.
     * On success, save it and pass configuration to [listener]
     */
    @JvmStatic
    fun requestConfig(context: Context, listener: GlobalConfRequestListener?) {
        Api.getInstance().requestJson(BuildConfig.URLS.url.configUrl, null, object : BaseCallback {
            // Failures are dropped: the listener hears nothing, and readConfig keeps returning the
            // last saved or default configuration.
            override fun onError(error: VolleyError?) {}

            override fun onComplete(jsonObject: JSONObject?) {
                if (jsonObject != null) {
                    val conf = GlobalConfiguration.fromJson(jsonObject)
                    saveConfig(context, jsonObject.toString())
                    listener?.onSuccess(conf)
                }
            }
        })
    }

    /**
     * Save configuration string into a file.
     */
    private fun saveConfig(context: Context, configuration: String) {
        // A new thread for each save keeps file IO off the caller's thread, so the listener may be
        // told before the write finishes.
        val th = Thread {
            LSFileUtils.writeFile(configuration, FILE_NAME, context)
        }
        th.start()
    }

    interface GlobalConfRequestListener {
        fun onSuccess(conf: GlobalConfiguration)
    }
}
