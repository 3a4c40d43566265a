/*
 * Builds identification strings for the app and device from the app's package version, Build
 * fields, locale, ANDROID_ID and the last known location, and formats a readable device name.
 */
package ru.talvinex.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import java.util.Locale

import kotlin.jvm.JvmStatic

import ru.talvinex.LSAppHelper

object AppUtil {

    @JvmStatic
    fun getUserAgent(context: Context): String {
        // Example: "Android v9 LS 1.2.3|Long=37.6|Lat=55.7". With no location, the string ends
        // right after the version.
        return "Android v" + Build.VERSION.RELEASE +
                " LS " + getAppVersion(context) +
                locationToString()
    }

    @JvmStatic
    fun httpUserAgent(context: Context): String {
        val appVersion = getAppVersion(context)
        val language = Locale.getDefault().language
        // A per-device value from Settings.Secure, placed as the second field inside the
        // parentheses.
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Example: "TalviNex/1.2.3(Android SDK 28; <ANDROID_ID>; ru; vendor X; model Y)".
        val name = "TalviNex/" +
                appVersion +
                "(Android SDK " + Build.VERSION.SDK_INT +
                "; " +
                deviceId +
                "; " +
                language +
                "; " +
                deviceVendor() +
                "; " +
                deviceModel() +
                ')'
        return name
    }

    @JvmStatic
    fun getAppVersion(context: Context): String {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // Rethrown unchecked, so callers need no try block; the app reading its own package is
            // expected to succeed.
            throw RuntimeException(e)
        }

    }

    @JvmStatic
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // startsWith is case-sensitive. Manufacturer "Google" with model "Pixel 3" gives "Google
        // Pixel 3", while model "LGE Nexus" from "LGE" is only capitalized.
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else if (manufacturer.equals("HTC",ignoreCase = true)) {
            "HTC $model"
        } else {
            capitalize(manufacturer) + ' ' + model
        }
    }

    private fun deviceVendor(): String {
        return "vendor " + Build.MANUFACTURER
    }

    private fun deviceModel(): String {
        return "model " + Build.MODEL
    }

    private fun locationToString(): String {
        // Returns an empty string when there is no location, so the user agent has no location
        // part.
        val location = LSAppHelper.getLocation() ?: return ""

        // The pair's second element is written as Long and its first as Lat.
        return "|Long=" + location.second + "|Lat=" + location.first
    }

    /**
     * Uppercases the first letter after each whitespace run. Non-letters do not use up the flag,
     * so "1st word" becomes "1St Word". An empty string is returned unchanged.
     */
    private fun capitalize(str: String): String {
        var temp = str
        if (!TextUtils.isEmpty(str)) {
            var phrase = ""
            var capitalizeNext = true
            for (c in str.toCharArray()) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c)
                    capitalizeNext = false
                    continue
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                phrase += c
            }
            temp = phrase

        }
        return temp
    }

}
