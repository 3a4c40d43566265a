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
     * With nothing recorded there is nothing to replay to a newly attached view.
     */
    override fun restoreState(view: LoyaltyHistoryView, currentState: MutableSet<ViewCommand<LoyaltyHistoryView>>) {
        if (mViewCommands.isEmpty()) {
            return
        }
        mViewCommands.reapply(view, currentState)
    }

    private val mViewCommands = ViewCommands<LoyaltyHistoryView>()

    override fun showHistory(historyItems: List<LoyaltyHistory>) {
        val cmd = ShowHistoryCommand(historyItems)
        // The command is queued before the views are checked, so a call made while no view is
        // attached is still replayed later. AddToEndSingleStrategy keeps only the newest command
        // of its kind.
        mViewCommands.beforeApply(cmd)
        // No view attached: the command stays queued and nothing is delivered now.
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            // currentState records what this view has already received, so restoreState does not
            // send it twice.
            getCurrentState(view).add(cmd)
            view.showHistory(historyItems)
        }

        // Lets the command's strategy adjust the queue after delivery.
        mViewCommands.afterApply(cmd)
    }

    override fun showProgress(resId: Int){
        val cmd = ShowProgressCommand(resId)
        mViewCommands.beforeApply(cmd)
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            getCurrentState(view).add(cmd)
            view.showProgress(resId)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun hideProgress(){
        val cmd = HideProgressCommand()
        mViewCommands.beforeApply(cmd)
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            getCurrentState(view).add(cmd)
            view.hideProgress()
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showMessage(resId: Int, vararg args: Any) {
        // The varargs are kept as an array and spread back out when the command is delivered or
        // replayed.
        val cmd = ShowMessageCommand(resId, args)
        mViewCommands.beforeApply(cmd)
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            getCurrentState(view).add(cmd)
            view.showMessage(resId, *args)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showMessage(message: String?) {
        val cmd = ShowMessage1Command(message)
        mViewCommands.beforeApply(cmd)
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            getCurrentState(view).add(cmd)
            view.showMessage(message)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showNetworkError(message: String?) {
        val cmd = ShowNetworkErrorCommand(message)
        mViewCommands.beforeApply(cmd)
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            getCurrentState(view).add(cmd)
            view.showNetworkError(message)
        }

        mViewCommands.afterApply(cmd)
    }

    inner class ShowHistoryCommand(val historyItems: List<LoyaltyHistory>) :
            ViewCommand<LoyaltyHistoryView>("showHistory", AddToEndSingleStrategy::class.java) {

        /**
         * Used on replay; it also marks the command as delivered for this view.
         */
        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.showHistory(historyItems)
            getCurrentState(mvpView).add(this)
        }

    }

    inner class ShowProgressCommand(val resId: Int)
        : ViewCommand<LoyaltyHistoryView>("showProgress", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.showProgress(resId)
            getCurrentState(mvpView).add(this)
        }
    }

    inner class HideProgressCommand
        : ViewCommand<LoyaltyHistoryView>("hideProgress", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.hideProgress()
            getCurrentState(mvpView).add(this)
        }
    }

    inner class ShowMessageCommand(val resId: Int, val args: Array<out Any>)
        : ViewCommand<LoyaltyHistoryView>("showMessage", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.showMessage(resId, *args)
            getCurrentState(mvpView).add(this)
        }
    }

    /**
     * A separate class for the String overload; it shares the "showMessage" tag with
     * ShowMessageCommand.
     */
    inner class ShowMessage1Command(val message: String?)
        : ViewCommand<LoyaltyHistoryView>("showMessage", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.showMessage(message)
            getCurrentState(mvpView).add(this)
        }
    }

    inner class ShowNetworkErrorCommand(val message: String?)
        : ViewCommand<LoyaltyHistoryView>("showNetworkError", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: LoyaltyHistoryView) {
            mvpView.showNetworkError(message)
            getCurrentState(mvpView).add(this)
        }
    }
}
