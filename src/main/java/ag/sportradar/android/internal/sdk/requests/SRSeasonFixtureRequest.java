/*
 * Loads a season's fixtures and links the models together: categories indexed by id, tournaments
 * attached to their category, and matches attached to their tournament and its category. The
 * matches are then sorted by date. Teams under each venue's "hometeams" are passed through
 * SRModelFactory.parseTeam without keeping the result. An empty "matches" array skips all of this,
 * so the callback gets empty lists. Both completion paths deliver the same lists with null as the
 * second argument.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRTournamentCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRSeasonFixtureRequest extends SRJsonRequest
{
    private int tournamentId;
    private int mSeasonId;
    private SRSport mSport;
    private ISRTournamentCallback mCallback;
    /**
     * Filled in parseJSON and passed to the callback as they are, so they may be partial after an
     * error.
     */
    private List<SRMatch> fixtureMatches;
    private List<SRTournament> allTournaments;

    public SRSeasonFixtureRequest(int tournamentId, int seasonId, SRSport sport, ISRTournamentCallback callback)
    {
        this.tournamentId = tournamentId;
        mSeasonId = seasonId;
        mSport = sport;
        mCallback = callback;
        fixtureMatches = new ArrayList<SRMatch>();
        allTournaments = new ArrayList<SRTournament>();
    }

    @Override
    public boolean parseJSON(JSONObject json) {

        if (!super.parseJSON(json))
            return false;

        try {

            // Parse and store categories from the response
            JSONObject data = mDoc.getJSONObject(Constants.jsonData);

            // Only an empty array under "matches" marks the season as having no fixtures yet;
            // otherwise "matches" is read as an object further down.
            boolean noMatchesYet = false;
            if (data.get("matches") instanceof JSONArray) {
                JSONArray matchesArray = (JSONArray)data.get("matches");
                if (matchesArray.length() == 0)
                    noMatchesYet=true;
            }

            if (!noMatchesYet) {

            // Maps each category id to its category; looking up an unknown id returns null.
            SparseArray<SRCategory> categoryMap = new SparseArray<SRCategory>();
            JSONObject categories = data.getJSONObject("categories");

            // names() returns null for an empty object, so this check ends the loop at once in
            // that case.
            for (int i=0; categories.names() != null && i<categories.names().length(); i++) {

                JSONObject currCat = categories.getJSONObject(categories.names().getString(i));
                SRCategory category = new SRCategory(currCat, mSport);
                categoryMap.put(category.getCategoryId(), category);
            }

            // Declared as HashMap but built as a LinkedHashMap, so iteration keeps insertion
            // order; it is used here only for lookup by tournament id.
            HashMap<Integer, SRTournament> tournamentsMap = new LinkedHashMap<Integer, SRTournament>();
            JSONObject tournaments = data.getJSONObject("tournaments");

            for (int i=0; tournaments.names() != null && i<tournaments.names().length(); i++) {

                JSONObject currTournament = tournaments.getJSONObject(tournaments.names().getString(i));
                // The category is found by "_rcid"; an id missing from "categories" leaves the
                // tournament with a null category.
                SRCategory category = categoryMap.get(currTournament.getInt("_rcid"));
                SRTournament tournament = new SRTournament(currTournament, mSport, category);
                tournamentsMap.put(tournament.getTournamentId(), tournament);
                // allTournaments keeps every parsed tournament, while the map keeps only the last
                // one for a repeated id.
                allTournaments.add(tournament);
            }

            JSONObject matches = data.getJSONObject("matches");

            for (int i=0; matches.names() != null && i<matches.names().length(); i++) {

                JSONObject currMatch = matches.getJSONObject(matches.names().getString(i));
                // Found by "_tid"; this tournament must exist, because its category is read on the
                // next line.
                SRTournament tournament = tournamentsMap.get(currMatch.getInt("_tid"));
                SRMatch cachedMatch = SRModelFactory.parseMatch(currMatch, mDob, mSport, tournament.getCategory(), tournament, true);
                fixtureMatches.add(cachedMatch);
            }

            if (data.has("venues"))
            {
                JSONObject venues = data.getJSONObject("venues");

                for (int venueId = 0; venues.names() != null && venueId < venues.names().length(); venueId++){
                    JSONObject currVenue = venues.getJSONObject(venues.names().getString(venueId));

                    if (currVenue.has("hometeams"))
                    {
                        JSONArray homeTeams = currVenue.getJSONArray("hometeams");
                        for (int i=0;i<homeTeams.length();i++) {
                            // The return value is ignored, so only parseTeam's own effects remain.
                            SRModelFactory.parseTeam(homeTeams.getJSONObject(i), mSport.getSportId());
                        }
                    }
                }
            }

            // Sorts ascending by match date; Collections.sort is stable, so matches with equal
            // dates keep their parse order.
            Collections.sort(fixtureMatches, new Comparator<SRMatch>() {
                @Override
                public int compare(SRMatch lhs, SRMatch rhs) {
                    return lhs.getMatchDate().compareTo(rhs.getMatchDate());
                }
            });

            }

        } catch (JSONException e) {
            // After an error the lists keep what was added so far, unsorted if the error came
            // before the sort.
            Log.e(Constants.SRSDK_LOG, "Exception in SRSeasonFixtureRequest for season " + mSeasonId + ". Details: " + e.getMessage());
        }

        return true;
    }

    @Override
    public void workCompleted() {
        mCallback.seasonFixturesReceived(mSeasonId, null, allTournaments, fixtureMatches);
    }

    @Override
    public void workFailed() {
        mCallback.seasonFixturesReceived(mSeasonId, null, allTournaments, fixtureMatches);
    }

    @Override
    public String getUrl() {
        return "livescore_season_fixtures/" + mSeasonId;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return "tournament";
    }

    @Override
    public String getSubIdent() {
        return "livescore_season_fixtures";
    }

    @Override
    public int getContentId() {
        // Content id is the tournament id, not the season id used in the URL.
        return tournamentId;
    }
}
