/*
 * Fetches the "pvr_matches" list, then for each entry with a non-negative "_id" starts a nested
 * match request whose response is turned into an SRMatch. The nested requests do not resolve a
 * category or tournament from the feed. Each sport instead gets one synthetic category and one
 * synthetic tournament, both named "PVR", built the first time that sport appears and reused
 * afterwards. The two maps holding them, and the matches list, belong to this outer request and
 * are written from inside the nested parse. workCompleted and workFailed both hand the collected
 * matches to the callback.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRRequestFullUpdateCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;
import ag.sportradar.android.sdk.models.SRTournamentTennis;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRPVRMatchesRequest extends SRJsonRequest {

    private ISRRequestFullUpdateCallback mCallback;

    private List<SRMatch> matches;
    /**
     * Keyed by sport and only written inside the nested parseJSON, so the first match seen for a
     * sport decides that sport's category; LinkedHashMap keeps sports in first-seen order.
     */
    private Map<SRConstSports, SRCategory> fakeCategories;
    /**
     * The tournament for a sport takes "_tid", "_utid", "_sid" and "_rcid" from the first match of
     * that sport; later matches of the same sport reuse it even when their own "_tid" differs.
     */
    private Map<SRConstSports, SRTournament> fakeTournaments;

    public SRPVRMatchesRequest(ISRRequestFullUpdateCallback callback)
    {
        mCallback = callback;

        matches = new ArrayList<SRMatch>();
        fakeCategories = new LinkedHashMap<>();
        fakeTournaments = new LinkedHashMap<>();
    }

    @Override
    public boolean parseJSON(JSONObject json) {

        // Stops on a base-class parse failure; mDoc is read right after this call.
        if (!super.parseJSON(json))
            return false;

        try {
            JSONArray docArray = mDoc.getJSONArray(Constants.jsonData);

            for (int i = 0; i<docArray.length(); i++)
            {
                JSONObject obj = docArray.getJSONObject(i);
                // optInt returns -1 when "_id" is missing or not numeric, and the check below
                // skips such entries; an id of 0 still passes.
                int matchId = obj.optInt("_id", -1);

                if (matchId <= -1)
                    continue;

                // Anonymous subclass that replaces the match parse so the result gets synthetic
                // context and lands in this request's matches list; it is given a null callback.
                SRMatchRequest request = new SRMatchRequest(matchId, null) {

                    @Override
                    public boolean parseJSON(JSONObject json) {

                        try {
                            // Reads the first element of the doc array directly instead of calling
                            // super.parseJSON, setting mDoc and mDob for this nested request.
                            mDoc = json.getJSONArray(Constants.jsonDoc).getJSONObject(0);
                            mDob = mDoc.getLong(Constants.jsonDob);

                            // A "data" value that is not an object (for example an array) makes
                            // the nested parse return false, and no match is added.
                            if (!(mDoc.get(Constants.jsonData) instanceof JSONObject))
                                return false;

                            JSONObject dataObj = mDoc.getJSONObject(Constants.jsonData);

                            // This sport value is the key for both fakeCategories and
                            // fakeTournaments.
                            SRConstSports sportId = SRConstSports.parse(dataObj.getInt("_sid"));

                            SRCategory fakeCategory = fakeCategories.get(sportId);
                            if (fakeCategory == null)
                            {
                                JSONObject fakeSportJson = new JSONObject();
                                fakeSportJson.put("_id", sportId.getSportId());
                                fakeSportJson.put("name", sportId.toString());

                                SRSport fakeSportSR = new SRSport(fakeSportJson);

                                JSONObject fakeCategoryJson = new JSONObject();
                                // Every synthetic category gets id 1, so categories of different
                                // sports differ only by their sport.
                                fakeCategoryJson.put("_id", 1);
                                fakeCategoryJson.put("_sid", sportId.getSportId());
                                fakeCategoryJson.put("name", "PVR");

                                fakeCategory = new SRCategory(fakeCategoryJson, fakeSportSR);

                                fakeCategories.put(sportId, fakeCategory);
                            }

                            SRSport fakeSport = fakeCategory.getSport();

                            SRTournament fakeTournament = fakeTournaments.get(sportId);
                            if (fakeTournament == null)
                            {
                                JSONObject fakeTournamentJSON = new JSONObject();
                                fakeTournamentJSON.put("_id", dataObj.getInt("_tid"));
                                fakeTournamentJSON.put("_utid", dataObj.getInt("_utid"));
                                fakeTournamentJSON.put("_sid", dataObj.getInt("_sid"));
                                fakeTournamentJSON.put("_rcid", dataObj.getInt("_rcid"));
                                fakeTournamentJSON.put("name", "PVR");

                                // Tennis needs the SRTournamentTennis subclass; every other sport
                                // uses the base SRTournament constructor with the extra true
                                // argument.
                                if (sportId == SRConstSports.SPORT_TENNIS)
                                    fakeTournament = new SRTournamentTennis(fakeTournamentJSON, fakeSport, fakeCategory);
                                else
                                    fakeTournament = new SRTournament(fakeTournamentJSON, fakeSport, fakeCategory, true);

                                fakeTournaments.put(sportId, fakeTournament);
                            }

                            // A null result from the factory is dropped and not added to matches.
                            SRMatch match = SRModelFactory.parseMatch(dataObj, mDob, fakeSport, fakeCategory, fakeTournament);

                            if(match != null)
                                matches.add(match);

                        } catch (JSONException e) {
                            // A JSON error is only logged and the method still returns true; map
                            // entries created before the error stay cached for later matches.
                            Log.e(Constants.SRSDK_LOG, e.getMessage());
                        }

                        return true;
                    }
                };

                // Each nested request is started from inside this loop; any match it parses is
                // appended to the shared matches list.
                request.doRequestNow();
            }

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error in SRPVRMatchesRequest. Details: " + e.getMessage());
        }

        // Returns true even after a JSON error, so the callback still receives whatever matches
        // were collected.
        return true;
    }

    @Override
    public String getUrl() {
        return "pvr_matches";
    }

    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public void workCompleted() {
        // The match count argument is always 0 here; the list itself carries the matches.
        mCallback.onDataReceived(mDob, 0, response, matches, mException);
    }

    @Override
    public void workFailed() {
        // Passes -1 in place of mDob to mark the failure path, together with the same matches
        // list.
        mCallback.onDataReceived(-1L, 0, response, matches, mException);
    }

    @Override
    public String getMainIdent() {
        // Null idents and content id 0 mean this request is not tied to one sport entity.
        return null;
    }

    @Override
    public String getSubIdent() {
        return null;
    }

    @Override
    public int getContentId() {
        return 0;
    }
}
