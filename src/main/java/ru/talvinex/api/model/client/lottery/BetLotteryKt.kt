@file:JvmName("BetLotteryKt")

package ru.talvinex.api.model.client.lottery

import android.content.Context
import ru.talvinex.R

/**
 * Unrecognised ops read as no limit and drop value; "=" shows the bare value, e.g. "5".
 */
fun opToString(op: String, value: Number, context: Context): String {
    return when (op) {
        "<" -> context.getString(R.string.freebet_less) + " " + value
        ">" -> context.getString(R.string.freebet_more) + " " + value
        "<=" -> context.getString(R.string.freebet_less_equal) + " " + value
        ">=" -> context.getString(R.string.freebet_more_equal) + " " + value
        "=" -> "$value"
        else -> context.getString(R.string.freebet_no_limit)
    }
}
