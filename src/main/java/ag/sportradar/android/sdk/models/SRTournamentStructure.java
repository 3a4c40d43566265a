/*
 * Builds a sport, category and tournament hierarchy from a JSON array of sports and answers
 * lookups over it. The constructor skips sports whose id is SPORT_UNKNOWN. For each category it
 * fills two lists: unique tournaments, and regular tournaments, which are kept only when they have
 * a current season id or a cup roster. Kept regular tournaments also go into one flat list. Unique
 * tournaments that lack a season id then borrow one from a matching regular tournament or are
 * dropped. Lookups match sports and categories by id rather than by object, and a JSONException
 * stops parsing and leaves whatever was built so far.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRTournamentStructure extends SRObject {

    /**
     * Sports kept in input order; each one is also a key of mCategories.
     */
    protected List<SRSport> mSports = new ArrayList<>();
    protected Map<SRSport, List<SRCategory>> mCategories = new HashMap<>();
    /**
     * Unique tournaments per category, built from the "uniquetournaments" object and later pruned
     * of entries that have no season.
     */
    protected Map<SRCategory, List<SRTournament>> mUniqueTournaments = new HashMap<>();
    /**
     * Regular tournaments per category, holding only those that passed the season or cup-roster
     * filter.
     */
    protected Map<SRCategory, List<SRTournament>> mTournaments = new HashMap<>();
    /**
     * Flat list of every kept regular tournament across all sports, in parse order.
     */
    protected List<SRTournament> allTournaments = new ArrayList<>();

    public SRTournamentStructure(JSONArray data) {
        try {
       /* fetch SRSport objects */
            for (int i = 0; i < data.length(); i++) {
                JSONObject sport = data.getJSONObject(i);

                SRSport s = new SRSport(sport);
                // Sports with an unknown id are skipped along with all their categories and
                // tournaments.
                if (s.getSportId() != SRConstSports.SPORT_UNKNOWN) {
                    mSports.add(s);

                    List<SRCategory> sportCategories = new ArrayList<>();
                    mCategories.put(s, sportCategories);

                    // getJSONArray throws when "realcategories" is missing, which aborts parsing
                    // of this and all later sports.
                    JSONArray categoriesArray = sport.getJSONArray("realcategories");
                    for (int j = 0; j < categoriesArray.length(); j++) {
                        JSONObject categoryJson = categoriesArray.getJSONObject(j);
                        SRCategory c = new SRCategory(categoryJson, s);
                        sportCategories.add(c);

                        List<SRTournament> categoryUniqueTournaments = new ArrayList<>();
                        mUniqueTournaments.put(c, categoryUniqueTournaments);

                        List<SRTournament> categoryTournaments = new ArrayList<>();
                        mTournaments.put(c, categoryTournaments);

                        //fetch unique tournaments for category
                        JSONObject uniquetournaments = categoryJson.optJSONObject("uniquetournaments");
                        // optJSONObject yields null when the key is absent, so such a category
                        // keeps an empty unique list.
                        if (uniquetournaments != null) {
                            // JSON object keys have no guaranteed order, so these lists are sorted
                            // by id below.
                            Iterator<String> iter = uniquetournaments.keys();
                            while (iter.hasNext()) {

                                JSONObject t = uniquetournaments.getJSONObject(iter.next());
                                SRTournament tournament = new SRTournament(t, s, c, true);

                                categoryUniqueTournaments.add(tournament);
                            }
                        }

                        //fetch tournaments for category
                        JSONArray tournaments = categoryJson.getJSONArray("tournaments");
                        for (int k = 0; k < tournaments.length(); k++) {
                            JSONObject t = tournaments.getJSONObject(k);
                            SRTournament tournament = SRModelFactory.parseTournament(t, s, c);
                            // A tournament with a season id of 0 and no cup roster is left out of
                            // both the category list and the flat list.
                            if (tournament.currentSeasonId != 0 || tournament.hasCupRoster){
                                categoryTournaments.add(tournament);
                                allTournaments.add(tournament);
                            }


                        }

                        //sort unique tournaments by id

                        for (List<SRTournament> tournamentList : mUniqueTournaments.values()) {
                            // Re-sorts every unique list in the map, including those of earlier
                            // categories, in ascending id order. For ids 7 and 3, 7 - 3 = 4 is
                            // positive, so 3 comes first.
                            Collections.sort(tournamentList, new Comparator<SRTournament>() {
                                @Override
                                public int compare(SRTournament tournament1, SRTournament tournament2) {
                                    return tournament1.getUniqeTournamentId() - tournament2.getUniqeTournamentId();
                                }
                            });
                        }
                    }
                }
            }

        /*Unique tournaments without a season take it from a matching tournament, or are removed*/
            for (List<SRTournament> list : mUniqueTournaments.values()) {
                // An explicit iterator is needed so entries can be removed while traversing.
                Iterator<SRTournament> iterator = list.iterator();
                while (iterator.hasNext()) {
                    SRTournament uniqueTournament = iterator.next();
                    if (uniqueTournament.getCurrentSeasonId() == 0) {
                        // This runs only after every category has been parsed, because it reads
                        // mTournaments through listTournaments.
                        List<SRTournament> tournaments = listTournaments(uniqueTournament.getCategory(),
                                uniqueTournament, false);
                        if (!tournaments.isEmpty()) {
                            // Takes the first match in the category's list, i.e. the earliest in
                            // the JSON array order.
                            uniqueTournament.setCurrentSeasonId(tournaments.get(0).getCurrentSeasonId());
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            // Parsing stops at the first malformed entry, and the collections keep what was added
            // before it.
            Log.e(Constants.SRSDK_LOG, "Exception in SRTournamentStructure. Details: " + ex.getMessage());
        }
    }

    public List<SRSport> getSports() {
        return mSports;
    }

    /**
     * Returns the internal map itself, so changes made by callers alter this structure.
     */
    public Map<SRSport, List<SRCategory>> getCategories() {
        return mCategories;
    }

    public Map<SRCategory, List<SRTournament>> getTournaments() {
        return mTournaments;
    }

    /**
     * Linear search across all categories; returns the first id match in HashMap order, or null if
     * none.
     */
    public SRTournament getUniqueTournamentById(int uniqueTournamentId) {
        if (mUniqueTournaments != null) {
            for (List<SRTournament> tournaments : mUniqueTournaments.values()) {
                for (SRTournament tournament : tournaments) {
                    if (tournament.getUniqeTournamentId() == uniqueTournamentId) {
                        return tournament;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Searches only regular tournaments that survived the season filter; null if none matches.
     */
    public SRTournament getTournamentById(int tournamentId) {
        if (mTournaments != null) {
            for (List<SRTournament> tournaments : mTournaments.values()) {
                for (SRTournament tournament : tournaments) {
                    if (tournament.getTournamentId() == tournamentId) {
                        return tournament;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Matches by sport id, so an SRSport parsed separately with the same id still finds its list.
     * Returns the internal list, or a fresh empty list when there is no match.
     */
    public List<SRCategory> listCategories(SRSport sport) {
        if (mCategories != null) {
            for (SRSport s : mCategories.keySet()) {
                if (s.getSportId() == sport.getSportId()) {
                    return mCategories.get(s);
                }
            }
        }

        return new ArrayList<>();
    }

    /**
     * Finds the first category key with the same id and returns a new list. With onlyActive,
     * non-tennis tournaments are always kept, while tennis ones need isActive() or the current
     * time strictly between start and end.
     */
    public List<SRTournament> listUniqueTournaments(SRCategory category, boolean onlyActive) {

        List<SRTournament> result = new ArrayList<>();

        if (mUniqueTournaments != null) {
            for (SRCategory s : mUniqueTournaments.keySet()) {
                if (s.getCategoryId() == category.getCategoryId()) {
                    if (onlyActive) {
                        long now = new Date().getTime();

                        for (SRTournament t : mUniqueTournaments.get(s)) {

                            if(t instanceof SRTournamentTennis){

                                SRTournamentTennis tennisTournament = (SRTournamentTennis) t;

                                // A missing date becomes -1. A missing start still passes start <
                                // now, but a missing end fails end > now, so only isActive() can
                                // keep that tournament.
                                long startDate = (tennisTournament.startDate == null) ? -1 : tennisTournament.startDate.getTime();
                                long endTime = (tennisTournament.endDate == null) ? -1 : tennisTournament.endDate.getTime();

                                if (t.isActive() || startDate < now && endTime > now) {
                                    result.add(t);
                                }
                            }else{
                                result.add(t);
                            }
                        }
                    } else {
                        result.addAll(mUniqueTournaments.get(s));
                    }
                    // Only the first category with a matching id is used.
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the live flat list of all kept regular tournaments, not a copy.
     */
    public List<SRTournament> listTournaments() {
        return allTournaments;
    }

    /**
     * Same id matching and tennis date filter as listUniqueTournaments, applied to regular
     * tournaments.
     */
    public List<SRTournament> listTournaments(SRCategory category, boolean onlyActive) {
        List<SRTournament> result = new ArrayList<>();

        if (mTournaments != null) {
            for (SRCategory s : mTournaments.keySet()) {
                if (s.getCategoryId() == category.getCategoryId()) {
                    if (onlyActive) {
                        long now = new Date().getTime();

                        for (SRTournament t : mTournaments.get(s)) {

                            if(t instanceof SRTournamentTennis){

                                SRTournamentTennis tennisTournament = (SRTournamentTennis) t;

                                long startDate = (tennisTournament.startDate == null) ? -1 : tennisTournament.startDate.getTime();
                                long endTime = (tennisTournament.endDate == null) ? -1 : tennisTournament.endDate.getTime();

                                if (t.isActive() || startDate < now && endTime > now) {
                                    result.add(t);
                                }
                            }else{
                                result.add(t);
                            }
                        }
                    } else {
                        result.addAll(mTournaments.get(s));
                    }
                    break;
                }
            }
        }

        return result;

    }

    /**
     * Keeps tournaments whose getUniqeTournamentId equals the given tournament's getTournamentId,
     * after the category and activity filter.
     */
    public List<SRTournament> listTournaments(SRCategory category, SRTournament uniqueTournament, boolean onlyActive) {
        List<SRTournament> result = new ArrayList<>();

        for (SRTournament t : listTournaments(category, onlyActive)) {
            if (t.getUniqeTournamentId() == uniqueTournament.getTournamentId()) {
                result.add(t);
            }
        }
        return result;
    }
}
