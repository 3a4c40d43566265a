/*
 * Parses one bookmaker odds entry: ids, the live flag, the extra text, the odds type and a list of
 * outcomes. Outcomes may arrive as an array, kept in array order, or as an object keyed by numeric
 * strings, which is read in ascending numeric key order. Any Throwable is caught and logged, so a
 * failure part way leaves the fields parsed so far and a partly filled outcome list.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class SRMatchOdd extends SRObject {

    private static final long serialVersionUID = 1L;
    protected int bookmakerId;
    protected int bookmakerBetId;
    protected SRMatchOddType type;
    protected List<SRMatchOddOutcome> odds;
    protected boolean livebet;
    protected String extra;

    public SRMatchOdd(JSONObject jsonData) {
        try {
            bookmakerId = jsonData.optInt("bookmakerid");
            bookmakerBetId = jsonData.optInt("bookmakerbetid");
            livebet = jsonData.optBoolean("livebet");
            extra = jsonData.optString("extra");
            type = new SRMatchOddType(jsonData);
            odds = new ArrayList<SRMatchOddOutcome>();
            // get throws when "outcomes" is missing; the catch then leaves odds as an empty list.
            Object object = jsonData.get("outcomes");

            if (object instanceof JSONArray) {
                JSONArray outcomesJsonArray = jsonData.getJSONArray("outcomes");
                for (int i = 0; i < outcomesJsonArray.length(); i++) {
                    JSONObject outcomeJson = outcomesJsonArray.getJSONObject(i);
                    odds.add(new SRMatchOddOutcome(outcomeJson));
                }
            } else if (object instanceof JSONObject) {
                JSONObject outcomesJson = jsonData.getJSONObject("outcomes");

                Iterator<String> keys = outcomesJson.keys();
                // A TreeSet of integers sorts keys numerically, so "10" comes after "2" rather
                // than before it as strings would.
                Set<Integer> orderedKeys = new TreeSet<Integer>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A non-numeric key throws NumberFormatException, which the Throwable handler
                    // logs.
                    orderedKeys.add(Integer.valueOf(key));
                }

                for (Integer key : orderedKeys) {
                    JSONObject outcomeJson = outcomesJson.getJSONObject(String.valueOf(key));
                    odds.add(new SRMatchOddOutcome(outcomeJson));
                }
            } else {
                Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRMatchOdd. Unknown type of field outcomes.");
            }

        } catch (Throwable e) {
            // bookmakerBetId is read first, so the log message already carries it unless that read
            // itself failed.
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRMatchOdd, bookmakerBetId = (" + bookmakerBetId + "). Details: " + e.getMessage());
        }
    }

    public int getBookmakerId() {
        return bookmakerId;
    }

    public int getBookmakerBetId() {
        return bookmakerBetId;
    }

    public SRMatchOddType getType() {
        return type;
    }

    public List<SRMatchOddOutcome> getOdds() {
        return odds;
    }

    public boolean isLivebet() {
        return livebet;
    }

    public String getExtra() {
        return extra;
    }
}
