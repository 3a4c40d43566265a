/*
 * Wraps one currency name; it is Serializable so that a BetLotteryValue holding it can be
 * serialized.
 */
package ru.talvinex.api.model.client.lottery

import java.io.Serializable

data class BetLotteryCurrency(val name: String //Валюта lottery
) : Serializable
