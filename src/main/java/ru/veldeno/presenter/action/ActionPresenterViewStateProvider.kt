/*
 * Supplies the ActionPresenter with a new ActionView$$State instance on each getViewState call.
 */
package ru.veldeno.presenter.action

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ActionPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
            `ActionView$$State`()
}
