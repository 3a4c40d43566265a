/*
 * Hosts the free-bet screen, titled with the count of lotteries usable for the bet type passed in.
 * Callers build the launch intent with getStartIntent, which stores the type by enum name and, if
 * given, an already selected lottery. They read the chosen lottery back with extractResult.
 */
package ru.talvinex.ui.account.freebet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar

import ru.talvinex.R
import ru.talvinex.api.model.client.bet.BetTypes
import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.ui.base.BaseActivity
import ru.talvinex.utils.MenuTintUtils

class FreebetActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_freebet)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // PARAM_TYPE is required here; it holds BetTypes.name, so valueOf restores the same
        // constant.
        val betType = BetTypes.valueOf(intent.getStringExtra(PARAM_TYPE)!!)
        val size = accountManager.lotteryRepository
                .getAll(BetLotterySpecification(betType)).size
        toolbar.title = getString(R.string.free_bet_count, size)
        val color = ContextCompat.getColor(this, R.color.color_primaryText)
        toolbar.navigationIcon = MenuTintUtils.tintDrawable(ContextCompat
                .getDrawable(this, R.drawable.icon_back_light)!!, color)
        toolbar.setNavigationOnClickListener { finish() }

        // Leaving by the back arrow or back key yields a canceled result unless a result is set
        // later.
        setResult(Activity.RESULT_CANCELED)
    }

    companion object {

        const val PARAM_TYPE = "param_type"
        const val PARAM_SELECTED = "param_selected"

        @JvmStatic
        fun getStartIntent(ctx: Context, type: BetTypes, selectedLottery: BetLottery?): Intent =
                Intent(ctx, FreebetActivity::class.java).apply {
                    putExtra(PARAM_TYPE, type.name)
                    selectedLottery?.let {
                        putExtra(PARAM_SELECTED, selectedLottery)
                    }
                }

        /**
         * The intent must carry PARAM_SELECTED; the non-null cast rejects a missing extra.
         */
        @JvmStatic
        fun extractResult(data: Intent): BetLottery =
                data.getSerializableExtra(PARAM_SELECTED) as BetLottery
    }
}
