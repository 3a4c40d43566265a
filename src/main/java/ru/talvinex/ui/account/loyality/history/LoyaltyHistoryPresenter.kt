/*
 * Feeds the history screen from its fragment arguments rather than from a network call. loadData
 * reads the stored records and passes them to the view state, which forwards them to the attached
 * fragment.
 */
package ru.talvinex.ui.account.loyality.history

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import ru.talvinex.api.model.client.loyalty.LoyaltyHistory
import ru.talvinex.ui.base.moxy.BasePresenter
import ru.talvinex.ui.base.moxy.BaseRouter

/**
 * Presenter for [LoyaltyHistoryFragment]
 */
@InjectViewState
class LoyaltyHistoryPresenter : BasePresenter<LoyaltyHistoryView, BaseRouter>() {

    /**
     * Get loyalty history from arguments and show it
     */
    fun loadData(arguments: Bundle) {
        // With no PARAM_HISTORY entry nothing is sent, so the list is left without an adapter.
        if (arguments.containsKey(LoyaltyHistoryFragment.PARAM_HISTORY)) {
            val items: List<LoyaltyHistory> = arguments.getParcelableArrayList(LoyaltyHistoryFragment.PARAM_HISTORY)

            viewState.showHistory(items)
        }
    }
}
