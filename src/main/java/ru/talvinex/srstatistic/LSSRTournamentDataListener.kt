/*
 * Gives every ISRTournamentListener callback an empty default body, so an implementer overrides
 * only the tournament notifications it needs. All parameters are declared nullable and are ignored
 * here.
 */
package ru.talvinex.srstatistic

import ag.sportradar.android.sdk.helper.SRFixtureStructure
import ag.sportradar.android.sdk.interfaces.ISRTournamentListener
import ag.sportradar.android.sdk.models.SRCupRoster
import ag.sportradar.android.sdk.models.SRLiveTableItem
import ag.sportradar.android.sdk.models.SRPlayerTeamSeason
import ag.sportradar.android.sdk.models.SRSeason
import ag.sportradar.android.sdk.models.SRTournament

/**
 * Базовый слушатель для обновления турнирных событий
 */
interface LSSRTournamentDataListener : ISRTournamentListener {
    override fun cupRosterReceived(tournament: SRTournament?, roster: SRCupRoster?) {
        // default implementation
    }

    override fun liveTableReceived(tournament: SRTournament?, table: List<SRLiveTableItem>?) {
        // default implementation
    }

    override fun seasonFixturesReceived(fixtures: SRFixtureStructure?) {
        // default implementation
    }

    /**
     * Stats arrive keyed by an Int, each key mapping to a list of player-team-season entries; the
     * default discards the whole map.
     */
    override fun seasonTopStatsReceived(season: SRSeason?, stats: Map<Int, List<SRPlayerTeamSeason>>?) {
        // default implementation
    }
}
