package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a season object.
 * <p/>
 * Among the basic information such as name, there is also the ID and start and end {@link java.util.Date}.
 */
public class SRSeason extends SRObject {
    /**
     * Version UID used for Serializable object
     */
    private static final long serialVersionUID = 1L;

    protected int seasonId;
    protected String seasonName;
    protected Date startDate;
    protected Date endDate;

    private SRSport sport;
    private SRCategory category;
    private SRTournament tournament;

    protected List<SRMatch> fixtureMatches;
    /**
     * Keyed by datatype, as given to setTopStats.
     */
    protected Map<Integer, List<SRPlayerTeamSeason>> topStats;

    /**
     * "_id", "name", "start" and "end" (with "uts") are all required. sport, category and
     * tournament are set after the dates, so a parse failure leaves them null even when passed.
     */
    public SRSeason(JSONObject jsonData, SRSport sport, SRCategory category, SRTournament tournament) {
        try {
            this.seasonId = jsonData.getInt("_id");
            this.seasonName = jsonData.getString("name");
            // "uts" is in seconds, and ×1000 gives Date's milliseconds.
            this.startDate = new Date(jsonData.getJSONObject("start").getLong("uts") * 1000);
            this.endDate = new Date(jsonData.getJSONObject("end").getLong("uts") * 1000);

            this.sport = sport;
            this.category = category;
            this.tournament = tournament;
        } catch (JSONException e) {
            // seasonId logs as 0 if "_id" itself failed.
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRSeason (" + seasonId + "). Details: " + e.getMessage());
        }
    }

    /**
     * For when only the id is known. Name and dates stay null.
     */
    public SRSeason(int seasonId, SRSport sport, SRCategory category, SRTournament tournament) {
        this.seasonId = seasonId;
        this.sport = sport;
        this.category = category;
        this.tournament = tournament;
    }

    /**
     * Gets the season ID.
     *
     * @return Season ID
     */
    public int getSeasonId() {
        return seasonId;
    }

    /**
     * Gets the season name.
     *
     * @return Season name
     */
    public String getSeasonName() {
        return seasonName;
    }

    /**
     * Gets the start date of this season.
     *
     * @return Season start date
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Gets the end date of this season.
     *
     * @return Season end date
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * Gets the corresponding {@link SRSport sport} object of this season
     *
     * @return The sport
     */
    public SRSport getSport() {
        return sport;
    }

    /**
     * Gets the corresponding {@link SRCategory category} of this season
     *
     * @return Category
     */
    public SRCategory getCategory() {
        return category;
    }

    /**
     * Gets the corresponding {@link SRTournament tournament} of this season
     *
     * @return The tournament
     */
    public SRTournament getTournament() {
        return tournament;
    }


    /**
     * Sets the season fixture {@link SRMatch matches}.
     * This method should only be used internally!
     *
     * @param fixtureMatches List of fixture matches
     */
    void setFixtureMatches(List<SRMatch> fixtureMatches) {
        // Stored as given, with no copy.
        this.fixtureMatches = fixtureMatches;
    }

    /**
     * Gets the fixture {@link SRMatch matches} for this season.
     *
     * @return List of matches
     */
    public List<SRMatch> getFixtureMatches() {
        return this.fixtureMatches;
    }

    /**
     * Sets the season top stats for the datatype described by the key in topStats.
     * This method should only be used internally!
     *
     * @param topStats top stats for the datatype by key
     */
    void setTopStats(Map<Integer, List<SRPlayerTeamSeason>> topStats){
        // Stored as given, with no copy.
        this.topStats = topStats;
    }

    /**
     * Gets the season top stats for the datatype described by the key.
     *
     * @return Map of top stats lists by datatype
     */
    public Map<Integer, List<SRPlayerTeamSeason>> getTopStats(){
        return this.topStats;
    }
}
