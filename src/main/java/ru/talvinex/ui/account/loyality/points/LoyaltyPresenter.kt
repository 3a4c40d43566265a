/*
 * Loads the loyalty balance once, when the presenter is constructed, and pushes progress, error or
 * data states to the view. It keeps the loaded balance so that later history and exchange taps can
 * pass it to the router. The info tap builds a URL from the configured payment API.
 */
package ru.talvinex.ui.account.loyality.points

import com.arellomobile.mvp.InjectViewState
import rx.Subscription

import javax.inject.Inject

import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.di.DI
import ru.talvinex.network.account.AccountService
import ru.talvinex.ui.base.moxy.BasePresenter

import timber.log.Timber

@InjectViewState
class LoyaltyPresenter : BasePresenter<LoyaltyView, LoyaltyRouter>() {

    @Inject
    lateinit var accountService: AccountService

    @Inject
    lateinit var configuration: GlobalConfiguration

    private lateinit var loyaltyBalance: LoyaltyBalance

    private var balanceRequest: Subscription? = null

    init {
        // Injection must come first because init runs at construction and uses accountService on
        // the next lines.
        DI.componentProvider.accountComponent.inject(this)
        viewState.showProgress()
        balanceRequest = accountService.getGetLoyaltyBalance()
            .subscribe(
                {
                    // This is the only place the lateinit balance is assigned, so onHistoryClick
                    // and onExchangeClick need a successful load before they are called.
                    loyaltyBalance = it
                    viewState
                        .apply {
                            hideProgress(false)
                            showLoyaltyInfo(loyaltyBalance)
                        }
                },
                {
                    // On failure the view hides both the progress bar and the content, and the
                    // error is only logged.
                    viewState.hideProgress(true)
                    Timber.e(it)
                }
            )
    }

    override fun onDestroy() {
        // Dropping the subscription keeps a late response from reaching the view state once the
        // presenter is gone.
        balanceRequest?.unsubscribe()
        super.onDestroy()
    }

    fun onHistoryClick() = getRouter().onHistoryClick(loyaltyBalance.history)

    fun onExchangeClick() = getRouter().onExchangeClick(loyaltyBalance)

    /**
     * The URL is the configured paymentApi followed by a fixed path.
     */
    fun onInfoClick() = getRouter().onInfoClick("${configuration.paymentApi}/ExternalBet/Lottery/GetLoyalityProgramText/RuAndroidApp/LoyaltyLong")
}
