/*
 * Runs the loyalty points exchange screen. It reads the exchange rate data once at creation and
 * takes the current balance from the screen's arguments. It converts a typed point amount into a
 * freebet, then refreshes the client's lotteries and balance. Every view call goes through the
 * view state.
 */
package ru.talvinex.ui.account.loyality.exchange

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import javax.inject.Inject

import ru.talvinex.R
import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.api.model.client.user.LotteryUserData
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.di.DI
import ru.talvinex.network.account.AccountService
import ru.talvinex.ui.base.moxy.BasePresenter
import ru.talvinex.ui.base.moxy.BaseRouter

import rx.Observable

import timber.log.Timber

@InjectViewState
class LoyaltyExchangePresenter : BasePresenter<LoyaltyExchangeView, BaseRouter>() {

    @Inject
    lateinit var accountService: AccountService

    @Inject
    lateinit var accountManager: AccountManager

    private lateinit var loyaltyBalance: LoyaltyBalance
    private var lotteryData: LotteryUserData

    init {
        // Injection must run before the next line, because reading the lateinit manager earlier
        // throws.
        DI.componentProvider.accountComponent.inject(this)
        lotteryData = accountManager.lotteryData
    }

    fun loadData(arguments: Bundle) {
        if (arguments.containsKey("param_loyalty")) {
            // This is the only place that sets the balance before an exchange, so onAllClick and a
            // success that fetched no new balance both depend on it.
            loyaltyBalance = arguments.getParcelable("param_loyalty")
            viewState.showExchange(loyaltyBalance, lotteryData.exchangeCourceTilte)
        }
    }

    fun onExchangeLoyaltyClick(value: String) {
        viewState.showProgress(R.string.loyalty_progress)
        // Errors from the lottery and balance refreshes become an empty list or no item, so only a
        // failed conversion reaches the error handler. If the balance fetch fails, completion
        // still reports success with the previous balance.
        accountService.convertToFreebet(value.toLong(), lotteryData.exchangeCource)
                .flatMap { accountService.getClientLotteries()
                        .onErrorResumeNext { Observable.just(listOf()) } }
                .doOnNext { lotteryList -> accountManager.lotteryRepository.addAllAbsent(lotteryList) }
                .flatMap { accountService.getGetLoyaltyBalance()
                        .onErrorResumeNext { Observable.empty() } }
                .subscribe(
                        { newBalance -> loyaltyBalance = newBalance },
                        { error ->
                            Timber.e(error)
                            viewState.hideProgress()
                            viewState.showNetworkError(error.message)
                        },
                        {
                            viewState.hideProgress()
                            viewState.showSuccessExchange(loyaltyBalance, lotteryData.exchangeCourceTilte)
                            viewState.showMessage(R.string.loyalty_success)
                        }
                )
    }

    /**
     * The whole point count is divided by the rate and truncated. For example, with a rate of 10,
     * "125" gives "12".
     */
    fun calculateFreebet(value: String): String {
        return (value.toLong() / lotteryData.exchangeCource).toLong().toString()
    }

    /**
     * The balance must already be set by loadData.
     */
    fun onAllClick() {
        viewState.inputAllPoints(loyaltyBalance.balance)
    }

}
