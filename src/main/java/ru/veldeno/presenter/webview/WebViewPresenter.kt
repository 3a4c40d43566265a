/*
 * Picks one view command per WebViewModel and routes link clicks. On first attach, non-empty
 * content wins, then non-empty post data, then a URL ending in pdf, else a plain load with
 * headers. Two app links open native screens, other links are reloaded with the model's headers
 * when it has any, and back leaves through the router.
 */
package ru.veldeno.presenter.webview

import android.annotation.SuppressLint
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import ru.veldeno.Screens
import ru.terrakok.cicerone.Router

/**
 * Презентор для страницы с веб-содержимым.
 *
 * @property router роутер для навигации по экранам
 */
@InjectViewState
class WebViewPresenter(private val webViewModel: WebViewModel,
                       private val router: Router
)  : MvpPresenter<WebViewView>() {

    /**
     * Устанавливает заголовок и грузит ссылку.
     */
    @SuppressLint("NewApi")
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val content = webViewModel.content
        if (!content.isNullOrEmpty()) {
            viewState.showData(webViewModel.title, content)
        } else {
            val postData = webViewModel.postData
            if (postData.isNullOrEmpty()) {
                // The check ignores case and needs no dot, so "A.PDF" and "getpdf" both go to
                // showPdf.
                if (webViewModel.url.endsWith("pdf", true)) {
                    viewState.showPdf(webViewModel.title, webViewModel.url)
                } else{
                    viewState.showUrl(webViewModel.title, webViewModel.url, webViewModel.headers)
                }
            } else {
                viewState.showPostUrl(webViewModel.title, webViewModel.url, postData.toByteArray())
            }
        }
    }

    /**
     * Обрабатывает нажатие кнопки "Назад" на устройстве.
     */
    fun onBackPressed() {
        router.exit()
    }

    /**
     * Обрабатывает ссылку для перехода.
     *
     * @param url адрес для перехода
     * @return обработан адрес или нет
     */
    fun onShouldOverrideUrl(url: String): Boolean {
        // Exact matches only; a query or trailing slash sends the link to the later branches.
        return when {
            url == "ligastavokru:///listOfClubs" -> {
                router.navigateTo(Screens.LIST_OF_CLUBS_SCREEN)
                true
            }
            url == "ligastavokru://authorization" -> {
                router.navigateTo(Screens.LOGIN_SCREEN)
                return true
            }
            // Reloading via showUrl keeps the headers on the new link; true tells the caller not
            // to load it itself.
            webViewModel.headers.isNotEmpty() -> {
                viewState.showUrl(webViewModel.title, url, webViewModel.headers)
                true
            }
            else -> false
        }
    }
}
