/*
 * Declares what the freebet screen can show: a list of lotteries with an optional selected one,
 * and a numeric limit, each kept as its latest call for replay.
 */
package ru.talvinex.ui.account.freebet

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.ui.base.moxy.BaseView

interface FreebetView : BaseView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showContent(lotteries: List<BetLottery>, selectedLottery: BetLottery?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLimit(limit: Int)
}
