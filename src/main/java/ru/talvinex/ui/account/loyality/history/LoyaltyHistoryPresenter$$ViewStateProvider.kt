/*
 * Gives the presenter its view state: each call returns a new LoyaltyHistoryView$$State that
 * records commands sent to the view and replays them.
 */
package ru.talvinex.ui.account.loyality.history

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Helper for LoyaltyHistoryView$$State
 */
class `LoyaltyHistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `LoyaltyHistoryView$$State`()
    }
}
