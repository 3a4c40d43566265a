/*
 * Describes ActionActivity's presenter to the MVP library. getPresenterFields lists one field. Its
 * presenterBinder asks the activity to create an ActionPresenter and then stores that presenter in
 * the activity.
 */
package ru.veldeno.ui.action

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import ru.veldeno.presenter.action.ActionPresenter

class `ActionActivity$$PresentersBinder` : PresenterBinder<ActionActivity>() {

    public override fun getPresenterFields(): List<PresenterField<ActionActivity>> {
        // A new list is built on each call, with exactly one entry.
        val fields = ArrayList<PresenterField<ActionActivity>>()
        fields.add(presenterBinder())
        return fields
    }

    /**
     * A single LOCAL presenter with no tag or id, made by the activity's providePresenter and
     * written back into its presenter field.
     */
    inner class presenterBinder : PresenterField<ActionActivity>(
        null,
        PresenterType.LOCAL,
        null,
        ActionPresenter::class.java
    ) {

        override fun bind(target: ActionActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter on the activity is what supplies this
            // presenter.
            target.presenter = presenter as ActionPresenter
        }

        override fun providePresenter(delegated: ActionActivity): MvpPresenter<*> = delegated.providePresenter()
    }

}
