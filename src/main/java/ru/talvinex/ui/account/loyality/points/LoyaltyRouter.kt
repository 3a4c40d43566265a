/*
 * Turns navigation requests from the presenter into screen changes. History and exchange replace
 * the current fragment and add a back-stack entry, so Back returns to the loyalty screen. Info
 * opens a web view activity on the given URL.
 */
package ru.talvinex.ui.account.loyality.points

import ru.veldeno.ui.webview.WebViewActivity
import ru.talvinex.R
import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.api.model.client.loyalty.LoyaltyHistory
import ru.talvinex.ui.account.loyality.exchange.LoyaltyExchangeFragment
import ru.talvinex.ui.account.loyality.history.LoyaltyHistoryFragment
import ru.talvinex.ui.base.BaseActivity
import ru.talvinex.ui.base.moxy.BaseRouter

class LoyaltyRouter(activity: BaseActivity) : BaseRouter(activity) {

    fun onHistoryClick(history: ArrayList<LoyaltyHistory>) {
        changeFragment(LoyaltyHistoryFragment.newInstance(history))
            .addToBackStack(true)
            .commit()
    }

    fun onExchangeClick(loyaltyBalance: LoyaltyBalance) {
        changeFragment(LoyaltyExchangeFragment.newInstance(loyaltyBalance))
            .addToBackStack(true)
            .commit()
    }

    fun onInfoClick(url: String) {
        // If the router holds no activity, nothing is started; otherwise the page title comes from
        // the loyalty_rules string.
        activity?.let { act -> startActivity(WebViewActivity.getIntent(act, url, title = act.getString(R.string.loyalty_rules))) }
    }

}
