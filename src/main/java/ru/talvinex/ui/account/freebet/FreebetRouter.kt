/*
 * Ends the free-bet screen and hands back a result intent whose PARAM_SELECTED extra holds the
 * chosen lottery, or null when none was chosen.
 */
package ru.talvinex.ui.account.freebet

import android.content.Intent

import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.ui.base.BaseActivity
import ru.talvinex.ui.base.moxy.BaseRouter

class FreebetRouter(activity: BaseActivity) : BaseRouter(activity) {

    fun onUseClick(selectedLottery: BetLottery?) =
            FreebetRouter@ this.finishActivity(
                    Intent().putExtra(FreebetActivity.PARAM_SELECTED, selectedLottery)
            )
}
