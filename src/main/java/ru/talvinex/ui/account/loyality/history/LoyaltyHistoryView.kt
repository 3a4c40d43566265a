package ru.talvinex.ui.account.loyality.history

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

import ru.talvinex.api.model.client.loyalty.LoyaltyHistory
import ru.talvinex.ui.base.moxy.BaseView

/**
 * Interface for [LoyaltyHistoryFragment]
 */
interface LoyaltyHistoryView : BaseView {

    /**
     * Show loyalty history
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showHistory(historyItems: List<LoyaltyHistory>)

}
