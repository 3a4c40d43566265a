/*
 * Shows one betting event and its live statistics on a screen. It reads the event keys from the
 * fragment arguments, finds the event in the current live, prematch or Vfl line, and hands it to
 * the view with a formatted time and a type icon. onViewCreated must run first, because it fills
 * the lateinit fields that every other method reads. After that, onStart asks for Sportradar
 * statistics and video, onResume listens for line-update broadcasts and, for prematch, narrows the
 * global line filter, onPause undoes that, and onStop ends match and tournament tracking.
 * Sportradar callbacks store the newest match and table rows, then tell the view which data type
 * arrived; the view reads them back through getMatch, getVideoInfo and getTeamsInfo.
 */
package ru.talvinex.ui.event

import ag.sportradar.android.sdk.SRMatchManager
import ag.sportradar.android.sdk.SRSyncManager
import ag.sportradar.android.sdk.models.SREvent
import ag.sportradar.android.sdk.models.SRLiveTableItem
import ag.sportradar.android.sdk.models.SRMatch
import ag.sportradar.android.sdk.models.SRMatchTennis
import ag.sportradar.android.sdk.models.SRTeamTennis
import ag.sportradar.android.sdk.models.SRTournament
import ag.sportradar.android.sdk.models.SRTournamentTennis

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem

import com.cantrowitz.rxbroadcast.RxBroadcast

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

import ru.talvinex.LSAppHelper
import ru.talvinex.R
import ru.talvinex.api.callback.LSSrVideoRequestCallback
import ru.talvinex.api.model.client.line.Event
import ru.talvinex.api.model.client.line.Line
import ru.talvinex.api.model.client.line.Topic
import ru.talvinex.api.model.client.line.Type
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.di.DI
import ru.talvinex.helper.LSCalendarHelper
import ru.talvinex.helper.LSCartManagerHelper
import ru.talvinex.helper.LSEventFilterHelper
import ru.talvinex.helper.LSEventType
import ru.talvinex.helper.LSFavoritesHelper
import ru.talvinex.helper.TypeImageHelper
import ru.talvinex.srstatistic.LSSRContentInfo
import ru.talvinex.srstatistic.LSSRContentType
import ru.talvinex.srstatistic.LSSRDataType
import ru.talvinex.srstatistic.LSSRMatchDataListener
import ru.talvinex.srstatistic.LSSRStatistics
import ru.talvinex.srstatistic.LSSRTournamentDataListener
import ru.talvinex.tablet.TabletEventActivity
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment
import ru.talvinex.ui.base.BasePresenterImpl
import ru.talvinex.ui.coupon.CouponTabsFragment
import ru.talvinex.utils.LSTimeZoneUtils
import ru.talvinex.video.VideoInfo
import ru.talvinex.common.SlidingActivity

import rx.Subscription

/**
 * Acts as the view's presenter and as the Sportradar listener for both the match and the
 * tournament, so the SDK calls back into this object directly.
 */
class EventPresenterImpl : BasePresenterImpl<EventView>(), EventPresenter,
        LSSRMatchDataListener, LSSRTournamentDataListener {
    /**
     * id holds ARG_E_ID as a decimal string and is only used as the key for video lookups; nid is
     * the key used to find the item in a Line.
     */
    private lateinit var id: String
    private lateinit var nid: String
    private lateinit var dateFormat: SimpleDateFormat
    private var broadCastSubscription: Subscription? = null
    private var sportId: Long = -1
    /**
     * Stays -1 when the argument is missing, and requestStatistics needs extID > 0, so an absent
     * value turns Sportradar lookup off.
     */
    private var extID: Int = -1
    private var hasVideo: Boolean = false
    private lateinit var eventType: LSEventType
    private var srMatch: SRMatch? = null
    private var srMatchManager: SRMatchManager? = null
    private var srTournament: SRTournament? = null
    /**
     * Every match callback overwrites this, even with null; getMatch then falls back to the synced
     * srMatch.
     */
    private var srUpdatedMatch: SRMatch? = null
    private var srVideoInfo: VideoInfo? = null
    private var isTennis = false
    /**
     * Holds one "&filter=<nid>_0" chunk per sibling event in the same topic; it is built only for
     * prematch and spliced into the line filter in onResume.
     */
    private var allEventsFilter: String = ""

    private val srContentType: LSSRContentType = LSSRContentType()

    @Inject
    lateinit var statistics: LSSRStatistics
    @Inject
    lateinit var configuration: GlobalConfiguration

    /**
     * getTeamsInfo returns these lists by reference, so later clear/addAll calls change what the
     * view already holds.
     */
    private val srOtherTournament = ArrayList<SRLiveTableItem>()
    private val srTennisTournament = ArrayList<SRTeamTennis>()

    init {
        // Injection runs in init so that statistics and configuration are set before onViewCreated
        // calls isTennisType.
        DI.componentProvider.appComponent.inject(this)
    }

    override fun onViewCreated(args: Bundle) {
        sportId = args.getLong(EventFragment.ARG_SPORT_ID, -1)
        nid = args.getString(EventFragment.ARG_ID)
        extID = args.getInt(EventFragment.ARG_EXT_ID, -1)
        id = args.getLong(EventFragment.ARG_E_ID).toString()
        eventType = LSEventType.fromOrdinal(args.getInt(EventFragment.ARG_ORDINAL))
        isTennis = statistics.isTennisType(sportId);

        // The pattern is chosen once per event type and reused by formatEventTime for every
        // refresh.
        dateFormat = if (eventType == LSEventType.Live) {
            SimpleDateFormat(context.getString(R.string.event_live_format), Locale.getDefault())
        } else {
            SimpleDateFormat(context.getString(R.string.event_line_format), Locale.getDefault())
        }

        val event = getEvent()
        var topicImageId = 0
        // topicImageId stays 0 when the event has no Type ancestor or is not found.
        event?.getParent(Type::class.java)?.let {
            topicImageId = TypeImageHelper.getResourceIdByTypeName(it.name)
        }

        if (event != null && eventType == LSEventType.Line) {
            allEventsFilter = ""
            (event.parent as? Topic)?.children?.asSequence()?.filter { nid != it.nid }?.forEach {
                allEventsFilter += "&filter=${it.nid}_0"
            }
        }

        // Cached here and reused by handleBroadcast, so the video flag is not checked again on
        // each line update.
        hasVideo = statistics.hasVideoStream(id)
        view?.showEvent(event, eventType, formatEventTime(event), hasVideo, topicImageId)
    }

    override fun onStart() {
        super.onStart()
        requestStatistics()
    }

    override fun onResume() {
        super.onResume()
        // Stays null for Vfl, which means no broadcast subscription is made for that type.
        var intentFilter: IntentFilter? = null
        when (eventType) {
            LSEventType.Live -> {
                intentFilter = IntentFilter("ru.talvinex.lsliveservice.line.updated")
                intentFilter.addAction("ru.talvinex.lsliveservice.line.updated.failed")
            }
            LSEventType.Line -> {
                intentFilter = IntentFilter("ru.talvinex.lslineservice.line.updated")
                intentFilter.addAction("ru.talvinex.lslineservice.line.updated.failed")

                // list mode prematch
                LSAppHelper.setIsUpdateOnly(true)

                // The filter built below already starts with this event's own "filter=<nid>_0", so
                // that chunk is removed from the favorites and calendar filters to avoid sending
                // it twice.
                val tempFavoriteFilter = LSFavoritesHelper.getFavoriteFilter()
                        .replace("filter=$nid" + "_0", "", false)
                val tempCalendarFilter = LSCalendarHelper.getInstance().calendarFilter
                        .replace("filter=$nid" + "_0", "", false)

                // The order is this event, its topic siblings, the prematch cart, favorites, then
                // calendar; together they make the whole filter the line service uses while
                // update-only mode is on.
                LSAppHelper.setLineFilter(StringBuilder().append("filter=").append(nid)
                        .append(allEventsFilter)
                        .append(LSCartManagerHelper.getCart(LSEventType.Line).filter)
                        .append(tempFavoriteFilter)
                        .append(tempCalendarFilter).toString())

                // This is sent after the filter is set, so the service's next load uses the
                // narrowed filter.
                requestLineUpdate(eventType)
            }
            else -> {}
        }
        // Both the success action and the failure action lead to handleBroadcast, which reads
        // whatever line is now current.
        intentFilter?.let { intent ->
            broadCastSubscription = RxBroadcast.fromBroadcast(context, intent)
                    .subscribe({ handleBroadcast() }, {
                    })
        }
    }

    override fun onPause() {
        super.onPause()
        // Reverses the prematch-only global state set in onResume, so other screens get the full
        // line back.
        if (eventType == LSEventType.Line) {
            LSAppHelper.setIsUpdateOnly(false)
            LSAppHelper.resetLineFilter()
        }
        broadCastSubscription?.let { if (!it.isUnsubscribed) it.unsubscribe() }
    }

    override fun onStop() {
        super.onStop()
        // Ends the match polling and tournament listening started in startTracking; onStart asks
        // for statistics again and rebuilds them.
        srMatchManager?.stopTrackingMatch()
        srTournament?.removeTournamentListener(this)
    }

    /**
     * Returns true only for items handled here; the home button is consumed only inside
     * TabletEventActivity, so other activities keep their default up navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val activity = activity
        item?.let {
            when (it.itemId) {
                android.R.id.home -> {
                    if (activity is TabletEventActivity) {
                        activity.finish()
                        return true
                    }
                    return false
                }
                R.id.menu_line_filter -> {
                    (activity as? SlidingActivity)?.let { it.slidingMenu?.toggle() }
                    return true
                }
                R.id.menu_basket -> {
                    // Phones swap the coupon into the main container, while tablets show the
                    // basket as a dialog over the event.
                    if (!isTablet()) {
                        openCart()
                    } else {
                        TabletBasketTabDialogFragment.showInstance(activity, activity.supportFragmentManager)
                    }
                    return true
                }
                R.id.menu_favorite -> {
                    // Toggles the favorite state; invalidateOptionsMenu makes the menu rebuild,
                    // and its icons are read again through isFavorite and isCalendar.
                    getEvent()?.let { event ->
                        if (!LSFavoritesHelper.isFavorite(event)) {
                            LSFavoritesHelper.addToFavorites(event, eventType == LSEventType.Live)
                        } else {
                            LSFavoritesHelper.removeFromFavorites(event)
                        }
                        activity.invalidateOptionsMenu()
                    }
                    return true
                }
                R.id.menu_calendar -> {
                    getEvent()?.let { event ->
                        val helper = LSCalendarHelper.getInstance()
                        if (!helper.isCalendarEvent(event)) {
                            helper.addToCalendar(event, activity)
                        } else {
                            helper.removeFromCalendar(event)
                        }
                        activity.invalidateOptionsMenu()
                    }
                    return true
                }
                else -> {}
            }
        }

        return false
    }

    override fun isFavorite(): Boolean = getEvent()?.let { LSFavoritesHelper.isFavorite(it) } ?: false

    override fun isCalendar(): Boolean = getEvent()?.let { LSCalendarHelper.getInstance().isCalendarEvent(it) } ?: false

    override fun isLine(): Boolean = eventType == LSEventType.Line

    /**
     * Gives the item count and the empty flag of the cart that matches this event type, for the
     * basket badge.
     */
    override fun getCartInfo(): Pair<Int, Boolean> {
        val cart = LSCartManagerHelper.getCart(eventType)
        return Pair(cart.cartCount, cart.isCartEmpty)
    }

    override fun openCart() {
        val activity = activity
        val manager = activity.supportFragmentManager
        // commitAllowingStateLoss keeps the transaction from throwing if the menu tap arrives
        // after the activity has saved its state.
        manager.beginTransaction().replace(R.id.mainContainer,
                CouponTabsFragment.newInstance(eventType, true), CouponTabsFragment.TAG)
                .addToBackStack(null).commitAllowingStateLoss()
    }

    override fun onFilterSelectAll() = LSEventFilterHelper.selectAll()

    override fun onFilterInvertAll() = LSEventFilterHelper.invertAll()

    /**
     * Looks the event up again in the current line on every call, so it returns null while the
     * line is not loaded, after the event is removed, or when the nid points to a non-Event item.
     */
    override fun getEvent(): Event? {
        val line = getLine(eventType)
        val item = line?.getItemByNid(nid)
        return item as? Event
    }

    /**
     * Prefers the newest callback data over the match synced at start.
     */
    override fun getMatch(): SRMatch? = srUpdatedMatch ?: srMatch

    /**
     * Stays null until requestVideo gets a non-null VideoInfo.
     */
    override fun getVideoInfo(): Triple<VideoInfo, String, String>? =
            srVideoInfo?.let { Triple(it, id, nid) }

    override fun getTeamsInfo(): Triple<Boolean, ArrayList<SRLiveTableItem>, ArrayList<SRTeamTennis>> =
            Triple(isTennis, srOtherTournament, srTennisTournament)

    // callbacks from srManager

    override fun matchEventsReceived(newMatch: SRMatch?, flag: Int) {
        // Match events take priority over lineups; a match with neither sends nothing to the view,
        // and a null match only clears srUpdatedMatch.
        srUpdatedMatch = newMatch
        srUpdatedMatch?.also {
            val events = it.events
            if (events != null && events.isNotEmpty()) {
                view?.onStatisticReceived(LSSRDataType.MatchData, it)
            } else if (it.hasLineups()) {
                view?.onStatisticReceived(LSSRDataType.LineupData, it)
            }
        }
    }

    override fun matchEventsUpdateReceived(newMatch: SRMatch?, events: List<SREvent>?, flag: Int) {
        // Only stores the match; the view picks it up through getMatch on its next refresh.
        srUpdatedMatch = newMatch
    }

    override fun matchStatisticsReceived(newMatch: SRMatch?, flag: Int) {
        srUpdatedMatch = newMatch
        srUpdatedMatch?.let {
            view?.onStatisticReceived(LSSRDataType.StatisticData, it)
        }
    }

    override fun matchUpdateReceived(newMatch: SRMatch?, flag: Int) {
        // Sends a general update through the same branching as a new events payload.
        matchEventsReceived(newMatch, flag)
    }

    override fun matchLineupsReceived(newMatch: SRMatch?, flag: Int) {
        srUpdatedMatch = newMatch
        // The lineup tab is shown only when both the home and away lineups are present.
        if (srUpdatedMatch?.homeLineup != null && srUpdatedMatch?.awayLineup != null) {
            getMatch()?.let {
                view?.onStatisticReceived(LSSRDataType.LineupData, it)
            }
        }
    }

    // sr tournament data listener

    override fun liveTableReceived(tournament: SRTournament?, items: List<SRLiveTableItem>?) {
        // A null list leaves the table unchanged; an empty list clears it without telling the
        // view.
        items?.let {
            srOtherTournament.clear()
            if (it.isNotEmpty()) {
                srOtherTournament.addAll(it)
                getMatch()?.let {
                    view?.onStatisticReceived(LSSRDataType.TournamentData, it)
                    // Unlike the overload with a flag, this one also refreshes the lineup tab.
                    view?.onStatisticReceived(LSSRDataType.LineupData, it)
                }
            }
        }
    }

    override fun liveTableReceived(tournament: SRTournament?, items: List<SRLiveTableItem>?, flag: Int) {
        items?.let {
            srOtherTournament.clear()
            if (it.isNotEmpty()) {
                srOtherTournament.addAll(it)
                getMatch()?.let {
                    view?.onStatisticReceived(LSSRDataType.TournamentData, it)
                }
            }
        }
    }

    private fun requestStatistics() {

        // types is the tab list for this sport and is passed on to the view on every path that
        // sets up statistics.
        val isSupported = srContentType.isSupportedType(sportId)
        val types = srContentType.getTabsForType(sportId)
        val event = getEvent()
        val hasComment = event?.hasComment() ?: false
        //check if sr statistic is available
        if (isSupported && needShow() && extID > 0) {
            // The block may run right away from the cache or later from a network callback, so the
            // view may already be gone by then.
            findStatistic(extID) { srMatch ->
                if (srMatch != null) {
                    this.srMatch = SRSyncManager.sync(srMatch)

                    this.srMatch?.let {
                        startTracking(it)
                    }

                    view?.onStatisticInitialized(types)
                    // Tabs were just set up, so null is passed to keep requestVideo from setting
                    // them up again.
                    requestVideo(null)
                } else if (statistics.hasVideoStream(id)) {
                    // There is no match but there is video, so the tabs are set up only once the
                    // video info arrives.
                    requestVideo(types)
                }
                view?.showComment(event)
            }
        } else {
            // Without Sportradar data, the statistics area still appears if there is a video
            // stream or a text comment.
            if (statistics.hasVideoStream(id)) {
                view?.onStatisticInitialized(types)
                view?.showComment(event)
                requestVideo(types)
            } else if (hasComment) {
                view?.onStatisticInitialized(types)
                view?.showComment(event)
            }
        }
    }

    private fun requestVideo(tabs: List<LSSRContentInfo>?) {
        statistics.requestVideoStream(id, object : LSSrVideoRequestCallback {
            override fun onComplete(mVideoInfoRestModel: VideoInfo?) {
                // Overwritten even with null, so a failed lookup clears any earlier video info.
                srVideoInfo = mVideoInfoRestModel
                if (srVideoInfo != null) {
                    tabs?.let {
                        view?.onStatisticInitialized(it)
                    }
                    // getMatch may still be null here, when video came without a Sportradar match.
                    view?.onStatisticReceived(LSSRDataType.Video, getMatch())
                }
            }

            override fun onError(message: String) {

            }
        })
    }

    private fun needShow(): Boolean {
        return when (eventType) {
            // The config has separate livescore switches for live and prematch; every other type
            // never shows Sportradar data.
            LSEventType.Live -> configuration.liveLivescore
            LSEventType.Line -> configuration.prematchLivescore
            else -> false
        }
    }

    // handle receiving info from service

    private fun handleBroadcast() {
        // The cart may have changed in the same service update, so it is refreshed and the menu
        // badge redrawn first.
        LSCartManagerHelper.forceUpdate(activity)
        activity.invalidateOptionsMenu()

        // There are three outcomes: the line is not loaded, so an update is requested; the line is
        // loaded but the event is missing, so the view shows it as deleted; otherwise the event is
        // shown again.
        val line = getLine(eventType)
        line?.let {
            val item = line.getItemByNid(nid)
            val event = item as? Event
            event?.let {
                var topicImageId = 0
                event.getParent(Type::class.java)?.let {
                    topicImageId = TypeImageHelper.getResourceIdByTypeName(it.name)
                }
                view?.showEvent(event, eventType, formatEventTime(event), hasVideo, topicImageId)
            } ?: view?.showEventDeleted()
        } ?: requestLineUpdate(eventType)
    }

    // helpers

    private fun getLine(eventType: LSEventType): Line? = when (eventType) {
        // Used as an expression, so the when must cover every LSEventType; adding a type means
        // adding its line source here.
        LSEventType.Live -> LSAppHelper.getCurrentLive()
        LSEventType.Line -> LSAppHelper.getCurrentLine()
        LSEventType.Vfl -> LSAppHelper.getVflLine()
    }

    private fun requestLineUpdate(eventType: LSEventType) {
        when (eventType) {
            // Vfl has no update request, so its line is only refreshed by something else.
            LSEventType.Live -> context.sendBroadcast(Intent("ru.talvinex.lsliveservice.line.need.update"))
            LSEventType.Line -> context.sendBroadcast(Intent("ru.talvinex.lslineservice.line.need.update"))
            else -> {}
        }
    }

    private fun formatEventTime(event: Event?): String? {
        if (event == null) {
            return null
        }
        return when (eventType) {
            LSEventType.Live -> {
                // For a live event whose matchTime is, for example, "2nd half 67'", that text is
                // shown as is; an empty or null clock falls back to the formatted bet date.
                if (event.isLive && !event.matchTime.isNullOrEmpty()) {
                    event.matchTime
                } else {
                    LSTimeZoneUtils.format(dateFormat, event.finBetDate)
                }
            }
            else -> LSTimeZoneUtils.format(dateFormat, event.finBetDate)
        }
    }

    /**
     * Inline with a crossinline body, so the lambda can be called from inside the anonymous
     * listener object when the match is not cached.
     */
    private inline fun findStatistic(extId: Int, crossinline body: (SRMatch?) -> Unit) {
        val match = statistics.getMatch(extId)
        if (match != null) {
            body(match)
        } else {
            statistics.requestMatch(extId, object : LSSRStatistics.LSSRMatchListener {
                override fun onSuccessMatch(m: SRMatch?) {
                    body(m)
                }
            })
        }
    }

    private fun startTracking(m: SRMatch) {
        // Tennis ranking is requested only when both the match and its tournament have the tennis
        // subtypes; the result fills srTennisTournament for getTeamsInfo.
        if (statistics.isTennisType(sportId) && m is SRMatchTennis && m.tournament is SRTournamentTennis) {
            val tournamentTennis = m.tournament as SRTournamentTennis
            statistics.requestTennisRanking(tournamentTennis.gender.id,
                    tournamentTennis.type.id,
                    LSSRStatistics.LSSRTennisRankingListener { aTeams ->
                        srTennisTournament.clear()
                        srTennisTournament.addAll(aTeams)
                        view?.onStatisticReceived(LSSRDataType.TournamentData, m)
                    })
        }

        // The tournament table is loaded only for prematch events; this presenter is added as a
        // listener so liveTableReceived fills srOtherTournament.
        if (eventType == LSEventType.Line) {
            statistics.requestTournament(m.tournamentId, LSSRStatistics.LSSRTournamentListener { tournament ->
                srTournament = tournament
                srTournament?.let {
                    it.addTournamentListener(this)
                    // flags stays -1 when there is no live table, and then no extra data is
                    // loaded; with a live table it becomes 1 and that value goes to
                    // loadAdditionalData.
                    var flags = -1
                    if (it.hasLiveTable()) {
                        // live table data
                        flags = 1
                    }
                    if (flags != -1) {
                        try {
                            it.loadAdditionalData(flags)
                        } catch (e: NullPointerException) {
                        }
                    }
                }
            })
        }
        // The manager reports to this presenter through the match callbacks above, and onStop
        // stops it.
        srMatchManager = SRMatchManager(m.matchId, this,
                true, context, statistics.configuration)
    }

}
