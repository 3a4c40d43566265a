/*
 * Holds a round number given by the caller, plus a name and short name read from JSON, where a
 * missing key gives an empty string.
 */
package ag.sportradar.android.sdk.models;

import org.json.JSONObject;

public class SRMatchRound extends SRObject {

    protected int round;
    protected String shortname;
    protected String name;

    public SRMatchRound(int round, JSONObject jsonData) {

        this.round = round;
        this.name = jsonData.optString("name");
        this.shortname = jsonData.optString("shortname");
    }

    public int getRound() {
        return round;
    }

    public String getName() {
        return name;
    }

    public String getShortname() {
        return shortname;
    }
}
