/*
 * Buffers calls made to FreebetView and forwards them to whichever views are attached. Each
 * override wraps its arguments in an inner command and queues it through
 * mViewCommands.beforeApply. If any view is attached, it calls the same method on each view and
 * then calls afterApply. When no view is attached, the method returns right after queuing, so the
 * command waits in mViewCommands until restoreState replays it to a view that attaches later.
 * Every command uses AddToEndSingleStrategy, so the queue keeps the latest call of each command
 * rather than a growing history.
 */
package ru.talvinex.ui.account.freebet

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.ViewCommands
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

import ru.talvinex.api.model.client.lottery.BetLottery

// Records view commands and replays them to every attached FreebetView.
class `FreebetView$$State` : MvpViewState<FreebetView>(), FreebetView {
    override fun restoreState(view: FreebetView, currentState: Set<ViewCommand<FreebetView>>) {
        // An empty queue means nothing has been called yet, so there is nothing to replay.
        if (!mViewCommands.isEmpty) {
            mViewCommands.reapply(view, currentState)
        }
    }

    /**
     * The one queue shared by every override below and by restoreState.
     */
    private val mViewCommands = ViewCommands<FreebetView>()
    override fun showContent(lotteries: List<BetLottery>, selectedLottery: BetLottery?) {
        val command: ViewCommand<FreebetView> = ShowContentCommand(lotteries, selectedLottery)
        // Queued before the view check, so a call made while no view is attached is still
        // delivered later.
        mViewCommands.beforeApply(command)
        // This early return skips afterApply and leaves the command queued as beforeApply left it.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showContent(lotteries, selectedLottery)
        }
        // Reached only after every attached view has received the call.
        mViewCommands.afterApply(command)
    }

    /**
     * Holds the arguments of one showContent call so it can be replayed; a null selectedLottery is
     * stored and replayed as null.
     */
    inner class ShowContentCommand(
            val lotteries: List<BetLottery>,
            val selectedLottery: BetLottery?)
        : ViewCommand<FreebetView>("showContent", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FreebetView) {
            mvpView.showContent(lotteries, selectedLottery)
        }
    }

    override fun showLimit(limit: Int) {
        val command: ViewCommand<FreebetView> = ShowLimitCommand(limit)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showLimit(limit)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * For example, showLimit(5) while no view is attached queues ShowLimitCommand(5); a later
     * showLimit(7) replaces it, so a view that attaches afterwards only receives 7.
     */
    inner class ShowLimitCommand(val limit: Int)
        : ViewCommand<FreebetView>("showLimit", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FreebetView) {
            mvpView.showLimit(limit)
        }
    }

    override fun showProgress(resId: Int) {
        val command: ViewCommand<FreebetView> = ShowProgressCommand(resId)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showProgress(resId)
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowProgressCommand(val resId: Int)
        : ViewCommand<FreebetView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FreebetView) {
            mvpView.showProgress(resId)
        }
    }

    override fun hideProgress() {
        val command: ViewCommand<FreebetView> = HideProgressCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.hideProgress()
        }
        mViewCommands.afterApply(command)
    }

    inner class HideProgressCommand
        : ViewCommand<FreebetView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FreebetView) {
            mvpView.hideProgress()
        }
    }

    override fun showMessage(resId: Int, vararg args: Any) {
        // The vararg array is kept in the command and spread again on each delivery and each
        // replay.
        val command: ViewCommand<FreebetView> = ShowMessageCommand(resId, args)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showMessage(resId, *args)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Both message commands use the tag "showMessage" but are separate classes, one per overload:
     * this one takes a resource id with format arguments, and ShowMessage1Command takes a finished
     * string.
     */
    inner class ShowMessageCommand(val resId: Int, val args: Array<out Any>)
        : ViewCommand<FreebetView>("showMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FreebetView) {
            mvpView.showMessage(resId, *args)
        }
    }

    override fun showMessage(message: String) {
        val command: ViewCommand<FreebetView> = ShowMessage1Command(message)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showMessage(message)
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowMessage1Command(val message: String)
        : ViewCommand<FreebetView>("showMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FreebetView) {
            mvpView.showMessage(message)
        }
    }

    override fun showNetworkError(message: String?) {
        val command: ViewCommand<FreebetView> = ShowNetworkErrorCommand(message)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showNetworkError(message)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A null message is stored and passed through unchanged.
     */
    inner class ShowNetworkErrorCommand(val message: String?)
        : ViewCommand<FreebetView>("showNetworkError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FreebetView) {
            mvpView.showNetworkError(message)
        }
    }
}
