/*
 * Shows the user's loyalty tier, point balance and tier thresholds as the passive view of
 * LoyaltyPresenter. Moxy injects the presenter, and the fragment gives it a router built on the
 * hosting activity. Taps on history, exchange and the info menu item go to the presenter. The
 * presenter then drives the screen through showProgress, hideProgress and showLoyaltyInfo, which
 * swap the progress bar and the content container and fill in the text fields.
 */
package ru.talvinex.ui.account.loyality.points

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter

import ru.talvinex.R
import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.api.model.client.loyalty.tierNameIcon
import ru.talvinex.api.model.client.loyalty.tierNameLocalized
import ru.talvinex.ui.base.moxy.BaseFragment
import ru.talvinex.ui.common.utils.setVisible
import ru.talvinex.utils.MenuTintUtils

class LoyaltyFragment : BaseFragment(), LoyaltyView {

    @InjectPresenter
    lateinit var presenter: LoyaltyPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called, so the info item would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) = inflater?.inflate(R.layout.fragment_loyalty, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(R.string.loyalty_title)
        // The presenter can outlive this fragment across recreation, so the router is rebuilt
        // around the current activity each time the activity is created.
        presenter.initRouter(LoyaltyRouter(baseActivity))
        // Both taps only notify the presenter, which decides where to navigate.
        view!!.findViewById<TextView>(R.id.loyaltyHistory).setOnClickListener { _ -> presenter.onHistoryClick() }
        view!!.findViewById<TextView>(R.id.loyaltyExchange).setOnClickListener { _ -> presenter.onExchangeClick() }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        menu?.let {
            inflater?.inflate(R.menu.menu_loyalty, menu)
            // Tints every icon of the inflated menu with the primary text colour.
            MenuTintUtils.tintAllIcons(menu, ContextCompat.getColor(context, R.color.color_primaryText))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean =
        when (item?.itemId ?: 0) {
            R.id.menu_loyalty_info -> {
                presenter.onInfoClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun showLoyaltyInfo(info: LoyaltyBalance) {
        // tierNameLocalized yields a string resource id and tierNameIcon a drawable id, which is
        // placed on the left; icon_empty fills the other three sides.
        view!!.findViewById<TextView>(R.id.loyaltyStatusValue).setText(getString(info.tierNameLocalized()))
        view!!.findViewById<TextView>(R.id.loyaltyStatusValue)
            .setCompoundDrawablesWithIntrinsicBounds(info.tierNameIcon(), R.drawable.icon_empty, R.drawable.icon_empty, R.drawable.icon_empty)
        // Only the balance goes through formatManager; the three counters below are shown as plain
        // integers via toString.
        view!!.findViewById<TextView>(R.id.loyaltyPointValue).text = formatManager.formatFloat(info.balance)
        view!!.findViewById<TextView>(R.id.loyaltySaveStatusValue).text = info.pointsToSaveTier.toString()
        view!!.findViewById<TextView>(R.id.loyaltyHighStatusValue).text = info.pointsForImproveTier.toString()
        view!!.findViewById<TextView>(R.id.loyaltyDayNextPeriodValue).text = info.daysToTierBurnDate.toString()
    }

    override fun showProgress() {
        view!!.findViewById<ProgressBar>(R.id.loyaltyProgress).setVisible(true)
        view!!.findViewById<RelativeLayout>(R.id.loyaltyContainer).setVisible(false)
    }

    override fun hideProgress(withError: Boolean) {
        view!!.findViewById<ProgressBar>(R.id.loyaltyProgress).setVisible(false)
        // The flag decides the end state: hideProgress(false) shows the filled container, while
        // hideProgress(true) hides the container too, so neither the bar nor the content is
        // visible after an error.
        view!!.findViewById<RelativeLayout>(R.id.loyaltyContainer).setVisible(!withError)
    }
}
