/*
 * Empty view contract for the action screen; any command added later defaults to
 * AddToEndSingleStrategy.
 */
package ru.veldeno.presenter.action

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ActionView: MvpView {
}
