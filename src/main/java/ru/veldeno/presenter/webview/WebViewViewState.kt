/*
 * Sits between WebViewPresenter and its views: each show method wraps its arguments in a command,
 * records it, forwards the call to every attached view, then marks it applied. Commands recorded
 * with no view attached stay queued and restoreState replays them on attach, so a page requested
 * before the view exists is still shown.
 */
package ru.veldeno.presenter.webview

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.ViewCommands
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `WebViewView$$State`: MvpViewState<WebViewView>(), WebViewView {

	private val mViewCommands = ViewCommands<WebViewView>()

	override fun restoreState(view: WebViewView?, currentState: Set<ViewCommand<WebViewView>>?) {
		// With nothing recorded there is nothing to replay, so the view is left as it is.
		if (mViewCommands.isEmpty()) {
			return
		}
		mViewCommands.reapply(view, currentState)
	}

	inner class ShowUrlCommand(
			val title: String,
			val url: String,
			val headers: Map<String, String>): ViewCommand<WebViewView>(
		"showUrl",
			AddToEndSingleStrategy::class.java) {

		/**
		 * apply is the replay path: it repeats the captured showUrl call on a restored view.
		 */
		override fun apply(mvpView: WebViewView) {
			mvpView.showUrl(title, url, headers)
		}
	}

	override fun showUrl(title: String, url: String, headers: Map<String, String>) {
		val command = ShowUrlCommand(title, url, headers)
		// Recording comes before the view check, so the command is kept even with no view
		// attached, replacing any earlier showUrl.
		mViewCommands.beforeApply(command)

		// Returning here skips afterApply; the queued command reaches the next view through
		// restoreState.
		if (mViews == null || mViews.isEmpty()) {
			return
		}

		for(view in mViews) {
			view.showUrl(title, url, headers)
		}

		// afterApply runs only once every attached view got the call.
		mViewCommands.afterApply(command)
	}

	inner class ShowPostUrlCommand(
			val title: String,
			val url: String,
			val postData: ByteArray): ViewCommand<WebViewView>(
			"showPostUrl",
			AddToEndSingleStrategy::class.java) {

		override fun apply(mvpView: WebViewView) {
			mvpView.showPostUrl(title, url, postData)
		}
	}

	override fun showPostUrl(title: String, url: String, postData: ByteArray) {
		val command = ShowPostUrlCommand(title, url, postData)
		mViewCommands.beforeApply(command)

		if (mViews == null || mViews.isEmpty()) {
			return
		}

		for(view in mViews) {
			view.showPostUrl(title, url, postData)
		}

		mViewCommands.afterApply(command)
	}

	inner class ShowPdfCommand(
			val title: String,
			val urlPdf: String): ViewCommand<WebViewView>(
			"showPdf",
			AddToEndSingleStrategy::class.java) {

		override fun apply(mvpView: WebViewView) {
			mvpView.showPdf(title, urlPdf)
		}
	}

	override fun showPdf(title: String, urlPdf: String) {
		val command = ShowPdfCommand(title, urlPdf)
		mViewCommands.beforeApply(command)

		if (mViews == null || mViews.isEmpty()) {
			return
		}

		for(view in mViews) {
			view.showPdf(title, urlPdf)
		}

		mViewCommands.afterApply(command)
	}

	inner class ShowDataCommand(
			val title: String,
			val data: String): ViewCommand<WebViewView>(
			"showData",
			AddToEndSingleStrategy::class.java) {

		override fun apply(mvpView: WebViewView) {
			mvpView.showData(title, data)
		}
	}

	override fun showData(title: String, data: String) {
		val command = ShowDataCommand(title, data)
		mViewCommands.beforeApply(command)

		if (mViews == null || mViews.isEmpty()) {
			return
		}

		for(view in mViews) {
			view.showData(title, data)
		}

		mViewCommands.afterApply(command)
	}
}
