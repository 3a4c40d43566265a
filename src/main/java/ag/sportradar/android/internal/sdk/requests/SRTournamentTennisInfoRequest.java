/*
 * Fetches the tennis details of one tournament and reports them through a tennis callback.
 * parseJSON reads the prize from the "tennisinfo" object and picks the entry in "competitions"
 * whose "_id" equals the requested tournament id. It stores the results in fields that
 * workCompleted later passes on. If parsing threw, parseFailed makes workCompleted fall back to
 * workFailed. workFailed answers from the cached SRTournamentTennis, or with zeros and nulls when
 * nothing is cached.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRTournamentTennisCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRTeamTennis;
import ag.sportradar.android.sdk.models.SRTournamentTennis;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRTournamentTennisInfoRequest extends SRJsonRequest {
    private ISRTournamentTennisCallback mCallback;
    private int numOfCompetitors;
    private int prize;
    private String prizeCurrency;
    private SRTeamTennis lastWinner;
    private int tournamentId;
    /**
     * Set only in the JSONException handler; workCompleted checks it to choose the cached fallback
     * instead of the partly parsed fields.
     */
    private boolean parseFailed;

    public SRTournamentTennisInfoRequest(int tournamentId, ISRTournamentTennisCallback callback) {
        mCallback = callback;
        this.tournamentId = tournamentId;
    }

    @Override
    public boolean parseJSON(JSONObject doc) {
        // The inherited parse has to succeed first; the tennis fields are read from mDoc only
        // then.
        boolean success = super.parseJSON(doc);

        if (success) {
            try {
                JSONObject jsonData = mDoc.getJSONObject(Constants.jsonData);

                // A missing "tennisinfo" is not an error: success stays true and the callback gets
                // 0 competitors, prize 0 and null currency and winner.
                if (jsonData.has("tennisinfo")) {
                    JSONObject tennisido = jsonData.getJSONObject("tennisinfo");

                    if (tennisido.has("prize")) {
                        JSONObject prizeObject = tennisido.getJSONObject("prize");
                        // Whitespace is removed before converting, so an amount of "1 000 000"
                        // becomes 1000000.
                        prize = Integer.valueOf(prizeObject.getString("amount").replaceAll("\\s+", ""));
                        prizeCurrency = prizeObject.getString("currency");
                    }

                    if (tennisido.has("competitions")) {
                        JSONArray competitions = tennisido.getJSONArray("competitions");

                        for (int i = 0; i < competitions.length(); i++) {
                            JSONObject object = competitions.getJSONObject(i);

                            // A missing "_id" reads as -1, so such entries never match a
                            // non-negative tournament id.
                            if (object.optInt("_id", -1) == tournamentId) {
                                // optInt gives 0 when "competitors" is absent.
                                numOfCompetitors = object.optInt("competitors");

                                if (object.has("lastyearwinner")) {
                                    JSONObject winnerJson = object.getJSONObject("lastyearwinner");
                                    lastWinner = (SRTeamTennis)SRModelFactory.parseTeam(winnerJson, SRConstSports.SPORT_TENNIS);
                                }

                                // Stops at the first entry with a matching id, so later duplicates
                                // are ignored.
                                break;
                            }
                        }
                    }
                }

            } catch (JSONException ex) {
                success = false;
                parseFailed = true;
                Log.e(Constants.SRSDK_LOG, "Exception in SRTournamentTennisInfoRequest for tournament "
                        + tournamentId + ". Details: " + ex.getMessage());
            }
        }

        return success;
    }

    @Override
    public void workCompleted() {
        if (parseFailed) {
            workFailed();
            return;
        }
        mCallback.tournamentTennisReceived(tournamentId, numOfCompetitors, prize, prizeCurrency, lastWinner);
    }

    @Override
    public void workFailed() {
        // The cached tournament is looked up by the same id used in the URL; each field falls back
        // to 0 or null on its own when there is no cache entry.
        SRTournamentTennis cachedTour = SRCacheManager.getInstance().get(SRTournamentTennis.class, tournamentId);
        mCallback.tournamentTennisReceived(tournamentId, cachedTour != null ? cachedTour.getNumOfCompetitors() : 0,
                cachedTour != null ? cachedTour.getPrize() : 0,
                cachedTour != null ? cachedTour.getPrizeCurrency() : null,
                cachedTour != null ? cachedTour.getLastWinner() : null);
    }

    @Override
    public String getUrl() {
        // A tournament id of 42 gives the path "tennis_tournament_info/42".
        return "tennis_tournament_info/" + tournamentId;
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
        return "tennis_tournament_info";
    }

    @Override
    public int getContentId() {
        return tournamentId;
    }
}
