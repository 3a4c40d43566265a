/*
 * Four ways of showing a page, each taking the title first; AddToEndSingleStrategy keeps only the
 * latest call of each method for replay.
 */
package ru.veldeno.presenter.webview

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface WebViewView: MvpView {
    fun showUrl(title: String, url: String, headers: Map<String, String>)
    fun showPostUrl(title: String, url: String, postData: ByteArray)
    fun showPdf(title: String, urlPdf: String)
    fun showData(title: String, data: String)
}
