/*
 * Parses one selection of a betting market from JSON: its id, names, status, odds, sort order,
 * settlement flags, and a map of odds display strings keyed by format. The owning market is
 * assigned as the last step inside the try block. So if any earlier required field is missing, the
 * exception is logged and getMarket returns null, just as the other unparsed fields keep their
 * defaults.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRBetMarketSelection extends SRObject {
    private static final long serialVersionUID = 1L;

    protected String selectionId;
    protected SRBetMarket market;
    protected String name;
    protected String nameInternational;
    protected float odds;
    protected boolean enabled;
    protected int sortOrder;
    protected boolean cleared;
    protected boolean win;
    protected Map<String, String> displayOdds = new HashMap<>();

    public SRBetMarketSelection(JSONObject selection, SRBetMarket market) {
        try {
            if (selection.has("uniformId")) {
                String id = selection.getString("uniformId");
                // Uses the same id extraction as the market: the text after the last slash,
                // trimmed.
                this.selectionId = id.substring(id.lastIndexOf("/") + 1).trim();
            }
            // Unlike the market, these fields use the throwing getters, so each one is required.
            this.name = selection.getString("description");
            this.nameInternational = selection.getString("descriptionInternational");
            this.enabled = selection.getString("status").equals("enabled");
            this.odds = (float) selection.getDouble("odds");
            this.sortOrder = selection.getInt("sortOrder");
            this.cleared = selection.getBoolean("cleared");
            this.win = selection.getBoolean("win");

            // Each entry is an object with a key and a value. A repeated key overwrites the
            // earlier entry; for example, two entries keyed "decimal" keep only the second value.
            JSONArray displayOddsList = selection.getJSONArray("displayOdds");
            if (displayOddsList != null) {
                for (int i = 0; i < displayOddsList.length(); i++) {
                    JSONObject d = displayOddsList.getJSONObject(i);
                    final String format = d.getString("key");
                    final String value = d.getString("value");
                    this.displayOdds.put(format, value);
                }
            }

            this.market = market;
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRBetMarket. Details: " + e.getMessage());
        }
    }

    public String getSelectionId() {
        return selectionId;
    }

    public SRBetMarket getMarket() {
        return market;
    }

    public String getName() {
        return name;
    }

    public String getNameInternational() {
        return nameInternational;
    }

    public float getOdds() {
        return odds;
    }

    /**
     * Returns the internal map itself, so changes made by a caller are visible in this selection.
     */
    public Map<String, String> getDisplayOdds() {
        return displayOdds;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isCleared() {
        return cleared;
    }

    public boolean isWin() {
        return win;
    }
}
