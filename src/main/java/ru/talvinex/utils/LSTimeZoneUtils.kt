package ru.talvinex.utils

import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

import kotlin.jvm.JvmStatic

import ru.talvinex.LSAppHelper
import ru.talvinex.LSApplication
import ru.talvinex.R

/**
 * Formats dates in the time zone chosen in the time zone settings: the device zone by default,
 * otherwise the picked entry of time_zone_utc.
 */
object LSTimeZoneUtils {

    private const val PREF_USE_DEFAULT = "pref_tz_use_default"
    private const val PREF_SELECTED = "pref_tz_selected"
    // The entry the picker shows when none is stored
    private const val DEFAULT_SELECTED = 14
    // The offset in an entry such as "UTC+3", "GMT -05:30" or "UTC+5.30"
    private val OFFSET = Regex("([+\u2212-])\\s*(\\d{1,2})(?:[:.](\\d{2}))?")

    /**
     * Formats date with format in the chosen zone. The format itself is left unchanged. A null
     * date gives "".
     */
    @JvmStatic
    fun format(format: DateFormat, date: Date?): String {
        if (date == null) {
            return ""
        }
        val zoned = format.clone() as DateFormat
        zoned.timeZone = getTimeZone()
        return zoned.format(date)
    }

    private fun getTimeZone(): TimeZone {
        val preferences = LSAppHelper.getPreference()
        val context = LSApplication.instance
        if (preferences.getBoolean(PREF_USE_DEFAULT, true) || context == null) {
            return TimeZone.getDefault()
        }
        val items = context.resources.getStringArray(R.array.time_zone_utc)
        val index = preferences.getInt(PREF_SELECTED, DEFAULT_SELECTED)
        if (index !in items.indices) {
            return TimeZone.getDefault()
        }
        return parseZone(items[index])
    }

    /** "UTC+3" gives GMT+03:00, "UTC-03:30" gives GMT-03:30 and an entry without offset GMT. */
    private fun parseZone(entry: String): TimeZone {
        val match = OFFSET.find(entry) ?: return TimeZone.getTimeZone("GMT")
        val sign = if (match.groupValues[1] == "+") "+" else "-"
        val hours = match.groupValues[2].padStart(2, '0')
        val minutes = match.groupValues[3].ifEmpty { "00" }
        return TimeZone.getTimeZone("GMT$sign$hours:$minutes")
    }
}
