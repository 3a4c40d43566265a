/*
 * Gives the WebViewPresenter a new WebViewView$$State on each getViewState call.
 */
package ru.veldeno.presenter.webview

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `WebViewPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
            `WebViewView$$State`()
}
