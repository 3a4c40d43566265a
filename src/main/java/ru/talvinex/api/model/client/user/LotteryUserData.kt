/*
 * Holds loyalty exchange data for lottery use: updateWithExchange stores it, clear drops it, and
 * the course getters read it, giving 0 or "" while none is set.
 */
package ru.talvinex.api.model.client.user

import ru.talvinex.api.model.client.loyalty.LoyaltyExchange

class LotteryUserData {
    /**
     * Null until updateWithExchange gets a value, and again after clear or an update with null.
     */
    private var exchangeData: LoyaltyExchange? = null

    val exchangeCource: Float
        get() = if (exchangeData != null) exchangeData!!.exCourse else 0f

    val exchangeCourceTilte: String
        get() = exchangeData?.marCource ?: ""

    val betLotteryUserLimit: Int
        get() = Integer.MAX_VALUE

    val isBetLotteryLimitReached: Boolean
        get() = false

    fun updateWithExchange(exchange: LoyaltyExchange?) {
        exchangeData = exchange
    }

    fun clear() {
        exchangeData = null
    }

    val isBetLotteryHasLimit: Boolean
        get() = false
}
