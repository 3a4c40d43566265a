/*
 * Tells Moxy how to create a LoyaltyPresenter for a LoyaltyFragment and how to assign it to the
 * fragment's presenter property. getPresenterFields returns a single LOCAL field. Moxy calls
 * providePresenter when it holds no presenter for the fragment, then calls bind to set the
 * lateinit field.
 */
package ru.talvinex.ui.account.loyality.points

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

// Moxy finds this binder by its class name
class `LoyaltyFragment$$PresentersBinder` : PresenterBinder<LoyaltyFragment>() {

    inner class presenterBinder : PresenterField<LoyaltyFragment>(null, PresenterType.LOCAL, null, LoyaltyPresenter::class
        .java) {
        override fun bind(target: LoyaltyFragment, presenter: MvpPresenter<*>) {
            (target as LoyaltyFragment).presenter = presenter as LoyaltyPresenter
        }

        override fun providePresenter(delegated: LoyaltyFragment): MvpPresenter<*> = LoyaltyPresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<LoyaltyFragment>> = ArrayList<PresenterField<LoyaltyFragment>>().also {
        it.add(presenterBinder())
    }
}
