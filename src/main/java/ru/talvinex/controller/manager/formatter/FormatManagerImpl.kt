/*
 * Formats floats and dates for display. Each date pattern gets one SimpleDateFormat, created on
 * first use and reused until resetFormatter clears the cache. Floats get a fresh NumberFormat on
 * every call.
 */
package ru.talvinex.controller.manager.formatter

import android.content.Context

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class FormatManagerImpl(val context: Context) : FormatManager {
    private val dateFormat = LinkedHashMap<String, SimpleDateFormat>()

    override fun formatDate(format: String, date: Date): String {
        // The default locale is read only when a pattern is first cached, so a later locale change
        // applies only after resetFormatter.
        val df = dateFormat.getOrPut(format) { SimpleDateFormat(format, Locale.getDefault()) }
        return df.format(date) ?: ""
    }

    override fun formatFloat(value: Float): String = with(NumberFormat.getNumberInstance()) {
        if (this is DecimalFormat) {
            decimalFormatSymbols = decimalFormatSymbols.apply { groupingSeparator = ' ' }
            groupingSize = 3
        }
        isGroupingUsed = true
        roundingMode = RoundingMode.CEILING
        minimumFractionDigits = 0
        minimumIntegerDigits = 1
        maximumFractionDigits = 2
        // Finite values go through toString to BigDecimal so CEILING rounds the short decimal
        // form: 1.1f stays 1.1 instead of becoming 1.11 from 1.10000002. NaN and infinities are
        // passed through unchanged.
        format(if (value.isFinite()) value.toString().toBigDecimal() else value)
    }

    override fun resetFormatter() {
        dateFormat.clear()
    }
}
