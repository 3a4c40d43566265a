/*
 * Reuses SRSeasonTopAssistsRequest's parsing for "stats_season_topcards/<seasonId>" and reports
 * through seasonTopCardsReceived. Because the parent's workFailed calls workCompleted, failures
 * also reach this callback.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.interfaces.ISRTournamentCallback;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;

public class SRSeasonTopCardsRequest extends SRSeasonTopAssistsRequest {

    public SRSeasonTopCardsRequest(int seasonId, SRSport sport, SRCategory category, SRTournament tournament, ISRTournamentCallback callback) {
        super(seasonId, sport, category, tournament, callback);
    }

    @Override
    public void workCompleted() {
        mCallback.seasonTopCardsReceived(mSeasonId, season, playerStats);
    }

    @Override
    public String getUrl() {
        return "stats_season_topcards/" + mSeasonId;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getSubIdent() {
        // The "tournament" main ident and the tournament-based content id come from the parent.
        return "stats_season_topcards";
    }
}
