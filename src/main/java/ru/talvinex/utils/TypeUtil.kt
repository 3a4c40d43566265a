/*
 * Conversion helpers that turn org.json arrays and objects into Kotlin and Android collections,
 * plus a formatter that prints a nullable float as a whole number or a dash.
 */
package ru.talvinex.utils

import android.support.v4.util.LongSparseArray
import android.util.SparseIntArray
import org.json.JSONArray
import org.json.JSONObject

/**
 * A null receiver prints "-"; toInt truncates, so 3.9f gives "3".
 */
fun Float?.toIntString(): String {
    return this?.let {
        this.toInt().toString()
    } ?: "-"
}

fun JSONArray.toIntArray(): IntArray =
        IntArray(length()) { this.getInt(it) }

fun JSONArray.toStringArray(): Array<String> =
        Array(length()) { this.getString(it) }

/**
 * Array values become keys and their indexes become values; a repeated value keeps its last index,
 * so [7,7] maps 7 to 1.
 */
fun JSONArray.toSparseIntArray(): SparseIntArray {
    return SparseIntArray(this.length()).apply {
        (0 until this@toSparseIntArray.length()).forEach {
            this.put(this@toSparseIntArray.getInt(it), it)
        }
    }
}

fun JSONObject.toMap(): LongSparseArray<SparseIntArray> {
    val result = LongSparseArray<SparseIntArray>()
    this.keys().forEach { key ->
        result.put(key.toLong(), this.optJSONArray(key).toSparseIntArray())
    }

    return result
}

/**
 * Lets for-in loop over a JSONArray; an element that is not a JSONObject throws
 * ClassCastException.
 */
operator fun JSONArray.iterator(): Iterator<JSONObject>
        = (0 until length()).asSequence().map { get(it) as JSONObject }.iterator()
