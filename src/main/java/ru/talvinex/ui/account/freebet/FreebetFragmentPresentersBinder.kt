/*
 * Registers FreebetFragment's presenter with Moxy. The one field it lists is a local-scope
 * FreebetPresenter, created fresh by providePresenter and assigned to the fragment's presenter
 * field by bind.
 */
package ru.talvinex.ui.account.freebet

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `FreebetFragment$$PresentersBinder` : PresenterBinder<FreebetFragment>() {

    override fun getPresenterFields(): List<PresenterField<FreebetFragment>> =
            ArrayList<PresenterField<FreebetFragment>>().apply {
                add(presenterBinder())
            }

    inner class presenterBinder : PresenterField<FreebetFragment>(null, PresenterType.LOCAL, null, FreebetPresenter::class.java) {

        /**
         * The cast expects Moxy to pass back the presenter that this field provided.
         */
        override fun bind(target: FreebetFragment, presenter: MvpPresenter<*>) {
            (target as FreebetFragment).presenter = presenter as FreebetPresenter
        }

        override fun providePresenter(delegated: FreebetFragment): MvpPresenter<*> = FreebetPresenter()
    }
}
