/*
 * Parses one commentary phrase for a match: an optional id, an optional event built through the
 * model factory with the match as context, a required sentence and optional time and injury time.
 * A missing sentence or bad event data is logged and stops parsing, leaving the later fields at
 * their defaults.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchPhrase extends SRObject {

    private static final long serialVersionUID = 1L;
    protected int phraseId;
    protected SREvent event;
    protected String sentence;
    protected int time;
    protected int injuryTime;

    public SRMatchPhrase(JSONObject jsonData, SRMatch match) {
        try {
            phraseId = jsonData.optInt("_id");
            if (jsonData.has("event")) {
                // The event is only parsed when present, so getEvent returns null for plain text
                // phrases.
                event = SRModelFactory.parseEvent(jsonData.getJSONObject("event"), match);
            }
            // The sentence is required; when it is missing, time and injury time are never read
            // and stay 0.
            sentence = jsonData.getString("sentence");
            time = jsonData.optInt("time", 0);
            injuryTime = jsonData.optInt("injurytime", 0);

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SRMatchPhrase. Details: " + e.getMessage());
        }

    }

    public int getPhraseId() {
        return phraseId;
    }

    public SREvent getEvent() {
        return event;
    }

    public String getSentence() {
        return sentence;
    }

    public int getTime() {
        return time;
    }

    public int getInjuryTime() {
        return injuryTime;
    }
}
