package ru.talvinex.ui.account.loyality.exchange

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

// Moxy resolves this provider by its generated-class name.
class `LoyaltyExchangePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new state that records commands for replay to attached views.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `LoyaltyExchangeView$$State`()
}
