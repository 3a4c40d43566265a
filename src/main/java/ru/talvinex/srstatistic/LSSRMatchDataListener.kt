/*
 * Gives every ISRMatchListener callback an empty default body, so a listener built on this
 * interface overrides only the match notifications it needs and silently ignores the rest. Each
 * callback receives a match or tournament plus an integer status, and nothing here inspects
 * either, so null arguments and status checks are left to the overriding class.
 */
package ru.talvinex.srstatistic

import ag.sportradar.android.sdk.interfaces.ISRMatchListener
import ag.sportradar.android.sdk.models.SREvent
import ag.sportradar.android.sdk.models.SRLiveTableItem
import ag.sportradar.android.sdk.models.SRMatch
import ag.sportradar.android.sdk.models.SRTournament

/**
 * Базовы слушатель, для всех слушателей игровых событий
 */
interface LSSRMatchDataListener : ISRMatchListener {
    override fun liveTableReceived(tournament: SRTournament?, table: List<SRLiveTableItem>?, status: Int) {
        //default implementation
    }

    override fun matchCommentaryReceived(match: SRMatch?, status: Int) {
        //default implementation
    }

    override fun matchBetMarketsReceived(match: SRMatch?, marketId: Long, status: Int) {
        //default implementation
    }

    override fun matchEventsReceived(match: SRMatch?, status: Int) {
        //default implementation
    }

    override fun matchHead2HeadReceived(match: SRMatch?, status: Int) {
        //default implementation
    }

    override fun matchLineupsReceived(match: SRMatch?, status: Int) {
        //default implementation
    }

    override fun matchStatisticsReceived(match: SRMatch?, status: Int) {
        //default implementation
    }

    override fun matchUpdateReceived(match: SRMatch?, status: Int) {
        //default implementation
    }

    /**
     * Unlike matchUpdateReceived, this callback also passes the event list; both the match and the
     * list are declared nullable.
     */
    override fun matchEventsUpdateReceived(match: SRMatch?, events: List<SREvent>?, status: Int) {
        //default implementation
    }
}
