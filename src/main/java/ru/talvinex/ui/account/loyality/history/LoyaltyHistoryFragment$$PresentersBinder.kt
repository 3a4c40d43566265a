/*
 * Tells the MVP library how to supply the fragment's presenter. It lists a single local presenter
 * field and creates a fresh LoyaltyHistoryPresenter when the library asks for one. It then writes
 * that instance into the fragment's injected presenter property.
 */
package ru.talvinex.ui.account.loyality.history

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

/**
 * Helper for [LoyaltyHistoryPresenter]
 */
class `LoyaltyHistoryFragment$$PresentersBinder` : PresenterBinder<LoyaltyHistoryFragment>() {
    override fun getPresenterFields(): List<PresenterField<LoyaltyHistoryFragment>> {
        val presenters = mutableListOf<PresenterField<LoyaltyHistoryFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * Helper for [LoyaltyHistoryPresenter]
     */
    inner class presenterBinder: PresenterField<LoyaltyHistoryFragment>(null, PresenterType.LOCAL, null, LoyaltyHistoryPresenter::class.java) {
        override fun providePresenter(delegated: LoyaltyHistoryFragment): MvpPresenter<*> {
            return LoyaltyHistoryPresenter()
        }

        /**
         * Stores the presenter in the fragment's lateinit field; this must happen before the
         * fragment reads presenter in onActivityCreated, or that access throws.
         */
        override fun bind(target: LoyaltyHistoryFragment, presenter: MvpPresenter<*>) {
            (target as LoyaltyHistoryFragment).presenter = presenter as LoyaltyHistoryPresenter
        }
    }

}
