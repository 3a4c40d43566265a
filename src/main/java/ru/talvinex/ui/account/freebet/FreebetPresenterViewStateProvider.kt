/*
 * Supplies FreebetPresenter's view state, a FreebetView$$State through which Moxy relays commands
 * to attached views.
 */
package ru.talvinex.ui.account.freebet

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `FreebetPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `FreebetView$$State`()
}
