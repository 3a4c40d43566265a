/*
 * Lists the commands the presenter sends to the loyalty screen. Each one uses
 * AddToEndSingleStrategy, so Moxy keeps only the latest call of each command and replays it when a
 * view attaches.
 */
package ru.talvinex.ui.account.loyality.points

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.ui.base.moxy.BaseView

interface LoyaltyView : BaseView {
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showLoyaltyInfo(info: LoyaltyBalance)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showProgress()

    /**
     * The default false means success, which leaves the content container visible.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun hideProgress(withError: Boolean = false)
}
