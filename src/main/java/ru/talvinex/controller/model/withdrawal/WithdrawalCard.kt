/*
 * Holds a withdrawal card with a long and a short hint and two lists of number groups, read from
 * JSON under the @JsonProperty names. toString writes the same five fields back out as a JSON
 * object string built with Kotson.
 */
package ru.talvinex.controller.model.withdrawal

import com.fasterxml.jackson.annotation.JsonProperty
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.plus

data class WithdrawalCard(
        @JsonProperty("card") val card: String,
        @JsonProperty("hint") val hint: String,
        @JsonProperty("shortHint") val shortHint: String,
        @JsonProperty("cardGroups") val cardGroups: List<String>,
        @JsonProperty("rawGroups") val rawGroups: List<String>) {

    override fun toString() =
            (jsonObject("card" to card) +
                    ("hint" to hint) +
                    ("shortHint" to shortHint) +
                    ("cardGroups" to jsonArray(cardGroups)) +
                    ("rawGroups" to jsonArray(rawGroups))).toString()

    companion object {
        val CARD_SYMBOL = 'X'
        val CARD_SPACE = ' '
    }

}
