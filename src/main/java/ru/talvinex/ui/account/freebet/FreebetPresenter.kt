/*
 * Loads the lotteries for the free-bet screen and tracks which one the user picked. Dependencies
 * are injected in init, so they are ready before the fragment calls loadData. Item clicks update
 * the selection, and a use click hands it to the router, which needs initRouter to have run first.
 */
package ru.talvinex.ui.account.freebet

import android.content.Intent

import com.arellomobile.mvp.InjectViewState

import javax.inject.Inject

import ru.talvinex.api.model.client.bet.BetTypes
import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.controller.repository.inmemory.BetLotteryRepository
import ru.talvinex.di.DI
import ru.talvinex.ui.base.moxy.BasePresenter
import ru.talvinex.utils.specification.AnySpecification
import ru.talvinex.utils.specification.Specification

@InjectViewState
class FreebetPresenter : BasePresenter<FreebetView, FreebetRouter>() {
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var betLotteryRepo: BetLotteryRepository

    private var selectedLottery: BetLottery? = null

    init {
        DI.componentProvider.accountComponent.inject(this)
    }

    fun loadData(intent: Intent) {
        // A selection already held, from an earlier click or load, takes precedence over the
        // launch extra, so reloading keeps the user's pick.
        if (selectedLottery == null && intent.hasExtra(FreebetActivity.PARAM_SELECTED)) {
            selectedLottery = intent.getSerializableExtra(FreebetActivity.PARAM_SELECTED) as BetLottery
        }

        // With a bet type, only unexpired lotteries valid for it are listed, as the title counts
        val specification: Specification<BetLottery> = if (intent.hasExtra(FreebetActivity.PARAM_TYPE)) {
            BetLotterySpecification(BetTypes.valueOf(intent.getStringExtra(FreebetActivity.PARAM_TYPE)!!))
        } else {
            AnySpecification()
        }

        val response = accountManager.lotteryData

        viewState.showContent(betLotteryRepo.getAll(specification), selectedLottery)

        // The cap dialog follows each load while the account data reports a limit.
        if (response.isBetLotteryHasLimit) {
            viewState.showLimit(response.betLotteryUserLimit)
        }
    }

    fun onItemClick(selected: BetLottery) {
        selectedLottery = selected
    }

    fun onUseClick() {
        // The selection may still be null; the router passes it on unchanged.
        getRouter().onUseClick(selectedLottery)
    }
}
