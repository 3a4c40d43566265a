/*
 * Records every view call as a command and forwards it to all attached views, so a view that
 * attaches later or is recreated gets the last screen state back. Each method builds a command,
 * lets the queue update its stored list, forwards the call, then notifies the queue again.
 * restoreState replays the stored list, and each inner command class captures one call's arguments
 * and repeats it in apply.
 */
package ru.talvinex.ui.account.loyality.exchange

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.ViewCommands
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

import ru.talvinex.api.model.client.loyalty.LoyaltyBalance

/**
 * Implements the view interface itself, so the presenter calls it as if it were the screen.
 */
class `LoyaltyExchangeView$$State` : MvpViewState<LoyaltyExchangeView>(), LoyaltyExchangeView {

    /**
     * This stored command list is shared by every method, and its order is the replay order.
     */
    private val mViewCommands = ViewCommands<LoyaltyExchangeView>()

    /**
     * Replays the stored commands onto a view that has just attached, passing along the set of
     * commands that view already holds.
     */
    override fun restoreState(view: LoyaltyExchangeView, currentState: MutableSet<ViewCommand<LoyaltyExchangeView>>) {
        // Nothing has been recorded yet, so there is nothing to replay.
        if (mViewCommands.isEmpty()) {
            return
        }
        mViewCommands.reapply(view, currentState)
    }

    override fun showExchange(info: LoyaltyBalance, course: String) {
        val command = ShowExchangeCommand(info, course)
        // The command is recorded before the views are checked, so it is kept for replay even when
        // no view is attached.
        mViewCommands.beforeApply(command)

        // With no attached view the method returns early and skips afterApply. The stored command
        // reaches the view later through restoreState.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showExchange(info, course)
        }

        mViewCommands.afterApply(command)
    }


    /**
     * Follows the same sequence as showExchange and carries the balance known after a conversion.
     */
    override fun showSuccessExchange(info: LoyaltyBalance, course: String) {
        val command = ShowSuccessExchangeCommand(info, course)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showSuccessExchange(info, course)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The raw balance arrives as a Float, and the view does any formatting for the input field.
     */
    override fun inputAllPoints(points: Float) {
        val command = InputAllPointsCommand(points)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.inputAllPoints(points)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Showing and hiding progress are separate commands, so both stay stored. Each new one moves
     * to the end, so after showProgress then hideProgress a replay shows and then hides the
     * progress.
     */
    override fun showProgress(resId: Int) {
        val command = ShowProgressCommand(resId)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showProgress(resId)
        }

        mViewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.hideProgress()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The varargs arrive as an array, which the command keeps and spreads back out on every
     * forward and replay.
     */
    override fun showMessage(resId: Int, vararg args: Any) {
        val command = ShowMessageCommand(resId, args)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMessage(resId, *args)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This is the text overload of showMessage, and it has its own command class, separate from
     * the resource-id overload.
     */
    override fun showMessage(message: String) {
        val command = ShowMessage1Command(message)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMessage(message)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The message may be null, for example when an exception carries no text, and it is passed
     * through unchanged.
     */
    override fun showNetworkError(message: String?) {
        val command = ShowNetworkErrorCommand(message)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showNetworkError(message)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Holds one call's arguments; apply repeats that call on the given view during replay.
     */
    inner class ShowExchangeCommand(val info: LoyaltyBalance, val course: String) : ViewCommand<LoyaltyExchangeView>("showExchange", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: LoyaltyExchangeView) {
            mvpView.showExchange(info, course)
        }
    }


    inner class ShowSuccessExchangeCommand(val info: LoyaltyBalance, val course: String) : ViewCommand<LoyaltyExchangeView>("showSuccessExchange", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: LoyaltyExchangeView) {
            mvpView.showSuccessExchange(info, course)
        }
    }


    inner class InputAllPointsCommand(val points: Float) : ViewCommand<LoyaltyExchangeView>("inputAllPoints", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: LoyaltyExchangeView) {
            mvpView.inputAllPoints(points)
        }
    }

    inner class ShowProgressCommand(val resId: Int) : ViewCommand<LoyaltyExchangeView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: LoyaltyExchangeView) {
            mvpView.showProgress(resId)
        }
    }

    inner class HideProgressCommand : ViewCommand<LoyaltyExchangeView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: LoyaltyExchangeView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowMessageCommand(val resId: Int, val args: Array<out Any>) : ViewCommand<LoyaltyExchangeView>("showMessage", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: LoyaltyExchangeView) {
            mvpView.showMessage(resId, *args)
        }
    }

    inner class ShowMessage1Command(val message: String) : ViewCommand<LoyaltyExchangeView>("showMessage", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: LoyaltyExchangeView) {
            mvpView.showMessage(message)
        }
    }


    inner class ShowNetworkErrorCommand(val message: String?) : ViewCommand<LoyaltyExchangeView>("showNetworkError", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: LoyaltyExchangeView) {
            mvpView.showNetworkError(message)
        }
    }

}
