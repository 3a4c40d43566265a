/*
 * Sets out what the exchange screen must do: fill the input with the whole balance, show the
 * balance with its rate text, and show the result of an exchange.
 */
package ru.talvinex.ui.account.loyality.exchange

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.ui.base.moxy.BaseView

interface LoyaltyExchangeView : BaseView {
    /**
     * Each call is stored and replayed to a reattached view, replacing any earlier stored call of
     * the same kind.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun inputAllPoints(points: Float)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showExchange(info: LoyaltyBalance, course: String)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showSuccessExchange(info: LoyaltyBalance, course: String)

}
