/*
 * Builds a WebViewModel from the factory's url, post data and headers plus a localized title, sets
 * it as the root action screen on first attach, replaces it after login and clears WebView cookies
 * on destroy.
 */
package ru.veldeno.presenter.action

import android.os.Build
import android.webkit.CookieManager
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import ru.veldeno.Screens
import ru.veldeno.model.manager.ResourceManager
import ru.veldeno.presenter.webview.WebViewModel
import ru.talvinex.R
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactory
import ru.terrakok.cicerone.Router

@InjectViewState
class ActionPresenter(private val url: String,
                      private val router: Router,
                      private val urlFactory: RuComAccountUrlsFactory,
                      private val resourceManager: ResourceManager
) : MvpPresenter<ActionView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // newRootScreen drops the navigation chain, so this screen becomes its root.
        router.newRootScreen(Screens.ACTION_SCREEN, createViewModel())
    }

    override fun onDestroy() {
        super.onDestroy()
        // очистить cookies webview
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the removal is asynchronous; the empty callback ignores the result.
            CookieManager.getInstance().removeAllCookies { }
        } else {
            CookieManager.getInstance().removeAllCookie()
        }
    }

    fun onSuccessLogin() {
        // createViewModel runs again, so the factory is asked for a new url, data and headers.
        router.replaceScreen(Screens.ACTION_SCREEN, createViewModel())
    }

    private fun createViewModel(): WebViewModel {
        // The local url shadows the field only after this line; createUrl receives the constructor
        // url.
        val (url, data, headers) = urlFactory.createUrl(url)
        return WebViewModel(
                title = resourceManager.getString(R.string.actions_action),
                url = url,
                postData = data,
                headers = headers
        )
    }
}
