/*
 * Acts as the Moxy view state standing between LoyaltyPresenter and the attached fragments. Each
 * LoyaltyView call is wrapped in a command object, recorded in mViewCommands and then forwarded to
 * every attached view. A fragment that attaches later, for example after rotation, gets the
 * recorded commands replayed through restoreState. After a successful load the queue holds
 * ShowProgressCommand, HideProgressCommand(false) and ShowLoyaltyInfoCommand in that order.
 * Replaying them ends with the filled content visible.
 */
package ru.talvinex.ui.account.loyality.points

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.ViewCommands
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

import ru.talvinex.api.model.client.loyalty.LoyaltyBalance

// Moxy finds this view state by its class name
class `LoyaltyView$$State` : MvpViewState<LoyaltyView>(), LoyaltyView {

    /**
     * This is the recorded command queue; each queued strategy decides what stays in it.
     */
    private val mViewCommands = ViewCommands<LoyaltyView>()

    override fun restoreState(view: LoyaltyView?, currentState: MutableSet<ViewCommand<LoyaltyView>>?) {
        // With nothing recorded there is nothing to replay. Otherwise currentState lets reapply
        // skip commands this view has already received.
        if (mViewCommands.isEmpty) return
        mViewCommands.reapply(view, currentState)
    }

    /**
     * Holds the balance so the same data can be re-applied to a view that attaches later.
     */
    inner class ShowLoyaltyInfoCommand constructor(val info: LoyaltyBalance)
        : com.arellomobile.mvp.viewstate.ViewCommand<LoyaltyView>("showLoyaltyInfo", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class
        .java) {
        override fun apply(mvpView: LoyaltyView) {
            mvpView.showLoyaltyInfo(info)
        }
    }
    override fun showLoyaltyInfo(info: LoyaltyBalance) {
        val command: ViewCommand<LoyaltyView> = ShowLoyaltyInfoCommand(info)
        // The command is recorded before any view check, so it is kept even when no view is
        // attached yet.
        mViewCommands.beforeApply(command)
        // With no view attached the method stops after recording, and the command reaches the view
        // only on a later restoreState.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showLoyaltyInfo(info)
        }
        // afterApply runs only when at least one view actually received the call.
        mViewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<LoyaltyView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LoyaltyView) {
            mvpView.showProgress()
        }
    }
    override fun showProgress() {
        val command: ViewCommand<LoyaltyView> = ShowProgressCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showProgress()
        }
        mViewCommands.afterApply(command)
    }

    inner class HideProgressCommand constructor(val withError: Boolean): ViewCommand<LoyaltyView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LoyaltyView) {
            mvpView.hideProgress(withError)
        }
    }
    override fun hideProgress(withError: Boolean) {
        val command: ViewCommand<LoyaltyView> = HideProgressCommand(withError)
        this.mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.hideProgress(withError)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * The 1 suffix separates this overload's command class from ShowProgressCommand. Because the
     * classes differ, a call to one does not replace a queued call to the other.
     */
    inner class ShowProgress1Command constructor(val resId: Int): ViewCommand<LoyaltyView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LoyaltyView) {
            mvpView.showProgress(resId)
        }
    }
    override fun showProgress(resId: Int) {
        val command: ViewCommand<LoyaltyView> = ShowProgress1Command(resId)
        this.mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showProgress(resId)
        }
        this.mViewCommands.afterApply(command)
    }

    inner class HideProgress1Command: ViewCommand<LoyaltyView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LoyaltyView) {
            mvpView.hideProgress()
        }
    }
    override fun hideProgress() {
        val command: ViewCommand<LoyaltyView> = HideProgress1Command()
        this.mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.hideProgress()
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * The vararg arguments are stored as an array and spread back with * when the command is
     * replayed.
     */
    inner class ShowMessageCommand constructor(val resId: Int, val args: Array<out Any>): ViewCommand<LoyaltyView>("showMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LoyaltyView) {
            mvpView.showMessage(resId, *args)
        }
    }
    override fun showMessage(resId: Int, vararg args: Any) {
        val command: ViewCommand<LoyaltyView> = ShowMessageCommand(resId, args)
        this.mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showMessage(resId, *args)
        }
        this.mViewCommands.afterApply(command)
    }

    inner class ShowMessage1Command constructor(val message: String): ViewCommand<LoyaltyView>("showMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LoyaltyView) {
            mvpView.showMessage(message)
        }
    }
    override fun showMessage(message: String) {
        val command: ViewCommand<LoyaltyView> = ShowMessage1Command(message)
        this.mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showMessage(message)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * The message may be null, and it is passed through unchanged.
     */
    inner class ShowNetworkErrorCommand constructor(val message: String?): ViewCommand<LoyaltyView>("showNetworkError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LoyaltyView) {
            mvpView.showNetworkError(message)
        }
    }
    override fun showNetworkError(message: String?) {
        val command: ViewCommand<LoyaltyView> = ShowNetworkErrorCommand(message)
        this.mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showNetworkError(message)
        }
        this.mViewCommands.afterApply(command)
    }
}
