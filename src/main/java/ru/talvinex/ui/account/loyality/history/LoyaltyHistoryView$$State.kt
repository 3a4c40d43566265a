/*
 * Stands between the presenter and any attached fragments. Each view method wraps its arguments in
 * a command, records it in mViewCommands, calls the same method on every attached view and then
 * marks the command applied. The command is recorded before the check for attached views, so calls
 * made while no fragment is attached are kept and later replayed by restoreState. Every command
 * here uses AddToEndSingleStrategy, so only the latest of each kind is kept for replay.
 */
package ru.talvinex.ui.account.loyality.history

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.ViewCommands
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

import ru.talvinex.api.model.client.loyalty.LoyaltyHistory

/**
 * Helper for [LoyaltyHistoryView]
 */
class `LoyaltyHistoryView$$State` : MvpViewState<LoyaltyHistoryView>(), LoyaltyHistoryView {
    /**
     * Replays recorded commands onto a view that has just attached; when nothing is recorded it
     * returns at once.
     */
    override fun restoreState(view: LoyaltyHistoryView, currentState: MutableSet<ViewCommand<LoyaltyHistoryView>>) {
        if (mViewCommands.isEmpty()) {
            return
        }
        mViewCommands.reapply(view, currentState)
    }

    /**
     * Command queue shared by all methods below; it outlives attached views, which is what lets
     * shown state survive a fragment being recreated.
     */
    private val mViewCommands = ViewCommands<LoyaltyHistoryView>()

    override fun showHistory(historyItems: List<LoyaltyHistory>) {
        val cmd = ShowHistoryCommand(historyItems)
        mViewCommands.beforeApply(cmd)
        // With no view attached, the loop and afterApply are skipped, but the command stays
        // recorded from beforeApply.
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showHistory(historyItems)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showProgress(resId: Int){
        val cmd = ShowProgressCommand(resId)
        mViewCommands.beforeApply(cmd)
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showProgress(resId)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun hideProgress(){
        val cmd = HideProgressCommand()
        mViewCommands.beforeApply(cmd)
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideProgress()
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showMessage(resId: Int, vararg args: Any) {
        // The vararg arrives as an array and is stored as is, then spread again with * when each
        // view is called, so the arguments keep their positions.
        val cmd = ShowMessageCommand(resId, args)
        mViewCommands.beforeApply(cmd)
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showMessage(resId, *args)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showMessage(message: String) {
        // This overload gets its own command class but shares the showMessage tag with
        // ShowMessageCommand.
        val cmd = ShowMessage1Command(message)
        mViewCommands.beforeApply(cmd)
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showMessage(message)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showNetworkError(message: String?) {
        val cmd = ShowNetworkErrorCommand(message)
        mViewCommands.beforeApply(cmd)
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showNetworkError(message)
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Keeps a reference to the list it was given, so a replay shows the records passed in the
     * original call.
     */
    inner class ShowHistoryCommand(val historyItems: List<LoyaltyHistory>) :
            ViewCommand<LoyaltyHistoryView>("showHistory", AddToEndSingleStrategy::class.java) {

        /**
         * Used on replay.
         */
        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.showHistory(historyItems)
        }

    }

    inner class ShowProgressCommand(val resId: Int)
        : ViewCommand<LoyaltyHistoryView>("showProgress", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.showProgress(resId)
        }
    }

    inner class HideProgressCommand
        : ViewCommand<LoyaltyHistoryView>("hideProgress", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowMessageCommand(val resId: Int, val args: Array<out Any>)
        : ViewCommand<LoyaltyHistoryView>("showMessage", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.showMessage(resId, *args)
        }
    }

    inner class ShowMessage1Command(val message: String)
        : ViewCommand<LoyaltyHistoryView>("showMessage", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.showMessage(message)
        }
    }

    inner class ShowNetworkErrorCommand(val message: String?)
        : ViewCommand<LoyaltyHistoryView>("showNetworkError", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.showNetworkError(message)
        }
    }
}
