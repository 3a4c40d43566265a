/*
 * Gives Moxy the one presenter field of LoyaltyExchangeFragment: a local LoyaltyExchangePresenter
 * that providePresenter creates and bind writes into the fragment's presenter field.
 */
package ru.talvinex.ui.account.loyality.exchange

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `LoyaltyExchangeFragment$$PresentersBinder` : PresenterBinder<LoyaltyExchangeFragment>() {

    override fun getPresenterFields(): List<PresenterField<LoyaltyExchangeFragment>> = mutableListOf<PresenterField<LoyaltyExchangeFragment>>(
            presenterBinder()
    )


    inner class presenterBinder : PresenterField<LoyaltyExchangeFragment>(
            null,
            PresenterType.LOCAL,
            null,
            LoyaltyExchangePresenter::class.java
    ) {
        override fun providePresenter(delegated: LoyaltyExchangeFragment): LoyaltyExchangePresenter {
            // Created without arguments; its data arrives later through loadData.
            return LoyaltyExchangePresenter()
        }

        override fun bind(target: LoyaltyExchangeFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy passes any other presenter type.
            target.presenter = presenter as LoyaltyExchangePresenter
        }
    }
}
