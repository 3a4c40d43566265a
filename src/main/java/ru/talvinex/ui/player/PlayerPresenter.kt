/*
 * Shows one live event on the player screen. loadData finds the event by nid in the current live
 * line, shows it with a sport icon and, for some sport types, gets match statistics and starts an
 * SRMatchManager, whose listener callbacks feed updates back here. Between bind and unbind, a
 * broadcast receiver refreshes the event each time the live line is updated. unbind stops tracking
 * and marks the presenter, so statistics that arrive late are ignored.
 */
package ru.talvinex.ui.player

import ag.sportradar.android.sdk.SRMatchManager
import ag.sportradar.android.sdk.models.SREvent
import ag.sportradar.android.sdk.models.SRLiveTableItem
import ag.sportradar.android.sdk.models.SRMatch
import ag.sportradar.android.sdk.models.SRTournament

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v7.app.AppCompatActivity

import javax.inject.Inject

import ru.talvinex.LSAppHelper
import ru.talvinex.LSApplication
import ru.talvinex.api.model.client.line.Event
import ru.talvinex.api.model.client.line.Type
import ru.talvinex.di.DI
import ru.talvinex.helper.TypeImageHelper
import ru.talvinex.srstatistic.LSSRMatchDataListener
import ru.talvinex.srstatistic.LSSRStatistics
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment
import ru.talvinex.ui.base.BasePresenterImpl

class PlayerPresenter : BasePresenterImpl<PlayerView>(), LSSRMatchDataListener {

    /**
     * Injected by the init block. findStatistic reads it, and its configuration is passed to each
     * SRMatchManager.
     */
    @Inject
    lateinit var statistics: LSSRStatistics

    /**
     * Holds at most one tracker at a time: loadData replaces it and unbind stops it.
     */
    private var srMatchManager: SRMatchManager? = null
    /**
     * Set only in loadData and reused by every receiver refresh. It stays 0 when the event or its
     * Type parent is not found.
     */
    private var sportIconId: Int = 0
    private var event: Event? = null
    private var nid: String? = null
    /**
     * Set by unbind and cleared by bind. The statistics callback in loadData reads it to tell
     * whether the screen is still bound.
     */
    private var unbound = false

    init {
        DI.componentProvider.appComponent.inject(this)
    }

    /**
     * This override and the six after it only forward to the listener's default handling; of the
     * callbacks, only matchEventsReceived pushes data to the view.
     */
    override fun liveTableReceived(tournament: SRTournament?, items: List<SRLiveTableItem>?, status: Int) {
        super.liveTableReceived(tournament, items, status)
    }

    override fun matchBetMarketsReceived(match: SRMatch?, marketId: Long, status: Int) {
        super.matchBetMarketsReceived(match, marketId, status)
    }

    override fun matchCommentaryReceived(match: SRMatch?, status: Int) {
        super.matchCommentaryReceived(match, status)
    }

    override fun matchEventsUpdateReceived(match: SRMatch?, events: List<SREvent>?, status: Int) {
        super.matchEventsUpdateReceived(match, events, status)
    }

    override fun matchHead2HeadReceived(match: SRMatch?, status: Int) {
        super.matchHead2HeadReceived(match, status)
    }

    override fun matchLineupsReceived(match: SRMatch?, status: Int) {
        super.matchLineupsReceived(match, status)
    }

    override fun matchStatisticsReceived(match: SRMatch?, status: Int) {
        super.matchStatisticsReceived(match, status)
    }

    override fun matchUpdateReceived(match: SRMatch?, status: Int) {
        super.matchUpdateReceived(match, status)
    }

    fun loadData(nid: String) {
        this.nid = nid
        val line = LSAppHelper.getCurrentLive()
        // Yields null when no item has this nid or the item is not an Event; showMatchData is
        // still called with that null.
        event = line?.getItemByNid(nid) as? Event
        val typeAlt = event?.getParent(Type::class.java)
        // The icon resource comes from the parent Type's name, so an event without a Type shows
        // icon 0.
        sportIconId = if (typeAlt != null) TypeImageHelper.getResourceIdByTypeName(typeAlt.name) else 0
        view?.showMatchData(event, sportIconId)
        event?.let { currentEvent ->
            currentEvent.getParent(Type::class.java)?.let {
                // match statistics are only tracked for sport types 33 and 31
                when (it.id) {
                    33L, 31L -> findStatistic(currentEvent.extId) {
                        it.run {
                            // The match can be delivered after unbind; returning here keeps a new
                            // tracker from starting for a screen that is gone.
                            if (unbound) return@run
                            // Stops the earlier tracker first, so repeated loadData calls never
                            // leave two managers running.
                            srMatchManager?.stopTrackingMatch()
                            srMatchManager = SRMatchManager(it.matchId, this@PlayerPresenter, true, LSApplication.instance, statistics.configuration)
                            view?.showMatchStat(it)
                        }
                    }
                }
            }
        }

    }

    fun showCart() {
        val activity: AppCompatActivity = activity
        // On a tablet the cart opens as a dialog over the player. On a phone the activity finishes
        // with RESULT_OK and leaves the caller to react.
        if (isTablet()){
            TabletBasketTabDialogFragment.showInstance(
                activity,
                activity.supportFragmentManager
            )
        }else {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

    }

    /**
     * Rebuilds the event from the refreshed live line with the stored nid. Before loadData has
     * run, nid is null and the view receives a null event.
     */
    inner class LocalReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val line = LSAppHelper.getCurrentLive()
            event = line?.getItemByNid(nid) as? Event
            view?.showMatchData(event, sportIconId)
        }
    }

    private val mReceiver = LocalReceiver()

    /**
     * Registers the refresh receiver on each bind and clears the unbound flag, so a later loadData
     * can start tracking again.
     */
    override fun bind(param: Any) {
        super.bind(param)
        unbound = false
        val activity = activity
        activity.registerReceiver(mReceiver, IntentFilter("ru.talvinex.lsliveservice.line.updated"))
    }

    override fun unbind() {
        // Set before anything else, so that statistics arriving during or after teardown are
        // dropped by the check in loadData.
        unbound = true
        activity.unregisterReceiver(mReceiver)
        srMatchManager?.stopTrackingMatch()
        super.unbind()
    }

    /**
     * Runs the default handling first, then shows the match; a null match leaves the view
     * unchanged.
     */
    override fun matchEventsReceived(match: SRMatch?, status: Int) {
        super.matchEventsReceived(match, status)
        match?.let { view?.showMatchStat(it) }
    }

    /**
     * Uses the match cached in statistics when there is one, and otherwise requests it by extId.
     * In either case body runs only for a non-null match, so a failed or empty result is silently
     * skipped.
     */
    private fun findStatistic(extId: Int, body: (SRMatch) -> Unit) {
        val stat = statistics.getMatch(extId)

        val handle = { aMatch: SRMatch? ->
            aMatch?.let {
                body(it)
            }
        }
        if (stat==null){
            statistics.requestMatch(extId, object : LSSRStatistics.LSSRMatchListener {
                override fun onSuccessMatch(aMatch: SRMatch?) {
                    handle(aMatch)
                }
            })
        }else {
            handle(stat)
        }
    }
}
