/*
 * Declares float and date formatting plus a reset that drops cached formatter state.
 */
package ru.talvinex.controller.manager.formatter

import java.util.Date

interface FormatManager {

    fun formatFloat(value: Float): String

    fun formatDate(format: String, date: Date): String

    fun resetFormatter()

}
