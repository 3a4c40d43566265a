package ru.talvinex.ui.account.loyality.points

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

// Moxy finds this provider by its class name
class `LoyaltyPresenter$$ViewStateProvider`: ViewStateProvider() {
    /**
     * Every call creates a fresh, empty view state.
     */
    override fun getViewState(): MvpViewState<out MvpView>? = `LoyaltyView$$State`()
}
