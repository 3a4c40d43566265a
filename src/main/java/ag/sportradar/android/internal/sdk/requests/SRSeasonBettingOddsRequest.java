/*
 * Fetches pre-match bookmaker odds for a season and returns them as a map from match id to that
 * match's odds keyed by odd type. The URL is built from the feed base URL with the segment after
 * "/feeds/?/" replaced by the configured bookmaker, and providesFullURL returns true to mark that
 * result as a complete URL. Entries that are not JSON objects are skipped at both levels. Both
 * completion paths pass the same map, which stays empty if nothing parsed.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.interfaces.ISRRequestPreMatchOddsUpdateCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstMatchOddType;
import ag.sportradar.android.sdk.models.SRMatchOdd;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SRSeasonBettingOddsRequest extends SRJsonRequest {

    private ISRRequestPreMatchOddsUpdateCallback mCallback;

    private int seasonId;
    /**
     * The outer key is the match id taken from the JSON key; each inner map holds one odd per
     * type.
     */
    private Map<Integer, Map<SRConstMatchOddType, SRMatchOdd>> preMatchesOdds = new HashMap<>();

    private static final Pattern clientPattern = Pattern.compile("(?:.+?)/feeds/\\?/(.+?)/");

    public SRSeasonBettingOddsRequest(int seasonId, ISRRequestPreMatchOddsUpdateCallback callback) {
        mCallback = callback;
        this.seasonId = seasonId;
    }

    @Override
    public boolean parseJSON(JSONObject json) {

        if (!super.parseJSON(json))
            return false;

        try {
            JSONObject jsonData= mDoc.getJSONObject(Constants.jsonData);

            // When "odds" is missing or not an object (for example an empty array), the result map
            // stays empty.
            if (jsonData.has("odds") && jsonData.get("odds") instanceof JSONObject) {

                JSONObject oddsJson = jsonData.getJSONObject("odds");
                Iterator<String> iterMatches = oddsJson.keys();

                while (iterMatches.hasNext()) {
                    String oddsKey = iterMatches.next();

                    if (!(oddsJson.get(oddsKey) instanceof JSONObject))
                        continue;

                    JSONObject oddsInnerJson = oddsJson.getJSONObject(oddsKey);
                    Map<SRConstMatchOddType, SRMatchOdd> preMatchOdds = new HashMap<>();

                    Iterator<String> iterOdds = oddsInnerJson.keys();

                    while (iterOdds.hasNext()) {

                        String oddsTypeKey = iterOdds.next();

                        if (!(oddsInnerJson.get(oddsTypeKey) instanceof JSONObject))
                            continue;

                        JSONObject oddInnerJson = oddsInnerJson.getJSONObject(oddsTypeKey);

                        SRMatchOdd matchOdd = new SRMatchOdd(oddInnerJson);
                        // Keyed by the odd's type, so a later odd of the same type replaces an
                        // earlier one for this match.
                        preMatchOdds.put(matchOdd.getType().getId(), matchOdd);
                    }

                    // The match id comes from the outer key, which must be a decimal integer; the
                    // inner map is stored only after all of its odds are parsed.
                    int matchId = Integer.parseInt(oddsKey);
                    preMatchesOdds.put(matchId, preMatchOdds);
                }
            }

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "error while parsing match lineups response. Details: " + e.getMessage());
        }

        return true;
    }

    @Override
    public void workCompleted() {
        mCallback.onPreMatchOddsReceived(mDob, seasonId, preMatchesOdds, mException);
    }

    @Override
    public void workFailed() {
        // Failure reports the same map as success, holding whatever was parsed before the failure.
        mCallback.onPreMatchOddsReceived(mDob, seasonId, preMatchesOdds, mException);
    }

    @Override
    public String getUrl() {

        String bookmaker = SRConfigManager.getInstance().getConfiguration().getPreMatchOddsBookmaker();
        String baseURL = SRConfigManager.getInstance().getFeedBaseUrl();

        Matcher m = clientPattern.matcher(baseURL);

        if (m.find()) {

            baseURL = baseURL.substring(0, m.start(1)) + bookmaker + baseURL.substring(m.end()-1);
        }

        // No separator is inserted, so the base URL needs a trailing "/"; with the example above
        // and season 123 this gives ".../bk/season_bookmakerodds/123".
        return String.format("%sseason_bookmakerodds/%d", baseURL, seasonId);
    }

    @Override
    public boolean providesFullURL() {
        return true;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return "betting";
    }

    @Override
    public String getSubIdent() {
        return "season_bookmakerodds";
    }

    @Override
    public int getContentId() {
        return 0;
    }
}
