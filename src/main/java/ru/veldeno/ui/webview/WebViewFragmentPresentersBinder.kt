/*
 * Links WebViewFragment's presenter property to the MVP library. getPresenterFields reports one
 * local presenter field. That field creates the presenter through the fragment's providePresenter,
 * and bind stores the result back in the fragment.
 */
package ru.veldeno.ui.webview

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import ru.veldeno.presenter.webview.WebViewPresenter

class `WebViewFragment$$PresentersBinder` : PresenterBinder<WebViewFragment>() {

    public override fun getPresenterFields(): List<PresenterField<WebViewFragment>> {
        val fields = ArrayList<PresenterField<WebViewFragment>>()
        fields.add(presenterBinder())
        return fields
    }

    inner class presenterBinder : PresenterField<WebViewFragment>(
        null,
        PresenterType.LOCAL,
        null,
        WebViewPresenter::class.java
    ) {

        override fun bind(target: WebViewFragment, presenter: MvpPresenter<*>) {
            // This fills the fragment's lateinit presenter, which must happen before the fragment
            // uses it.
            target.presenter = presenter as WebViewPresenter
        }

        override fun providePresenter(delegated: WebViewFragment): MvpPresenter<*> = delegated.providePresenter()
    }

}
