/*
 * Reuses the season statistics request inherited from SRSeasonTopAssistsRequest, but points it at
 * the top-disciplinaries endpoint for one season. When the work completes it passes the inherited
 * season and playerStats fields to the callback's disciplinaries method.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.interfaces.ISRTournamentCallback;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;

/**
 *  Season request for parsing top disciplinaries
 */
public class SRSeasonTopDisciplinariesRequest extends SRSeasonTopAssistsRequest {

    public SRSeasonTopDisciplinariesRequest(int mSeasonId, SRSport mSport, SRCategory mCategory, SRTournament mTournament, ISRTournamentCallback mCallback) {
        super(mSeasonId, mSport, mCategory, mTournament, mCallback);
    }

    @Override
    public void workCompleted () {
        mCallback.seasonTopDisciplinariesReceived(mSeasonId, season, playerStats);
    }

    @Override
    public String getUrl() {
        // The path ends in the season id, so season 1234 requests
        // stats_season_topdisciplinaries/1234.
        return "stats_season_topdisciplinaries/" + mSeasonId;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getSubIdent() {
        return "stats_season_topdisciplinaries";
    }
}
