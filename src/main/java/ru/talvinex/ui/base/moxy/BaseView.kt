/*
 * Moxy view contract in which every command uses AddToEndSingleStrategy, so the view state keeps
 * only the latest call per command and replays it when a view reattaches. showProgress defaults
 * its resId to 0.
 */
package ru.talvinex.ui.base.moxy

import android.support.annotation.StringRes
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface BaseView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(@StringRes resId: Int = 0)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showMessage(@StringRes resId: Int, vararg args: Any)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showMessage(message: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNetworkError(message: String?)

}
