/*
 * Represents one betting market of a match for a given bookmaker and product type, built from
 * JSON. The constructor stores the three context objects before parsing, so they survive a parse
 * failure. It then reads the descriptive fields and turns each entry of selections into an
 * SRBetMarketSelection that points back at this market. merge copies the changeable market fields
 * from another instance when both belong to the same match.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstBetProductType;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRBetMarket extends SRObject {
    private static final long serialVersionUID = 1L;

    protected String marketId;
    protected SRMatch match;
    protected SRBetBookmaker bookmaker;
    protected SRConstBetProductType productType;
    protected String name;
    protected String nameInternational;
    protected String typeId;
    protected String specialValue;
    protected int sortIndex;
    protected boolean enabled;
    protected List<SRBetMarketSelection> selections = new ArrayList<>();

    /**
     * The match, bookmaker and product type are assigned outside the try block, so they are set
     * even when the JSON is incomplete.
     */
    public SRBetMarket(JSONObject market, SRMatch match, SRBetBookmaker bookmaker, SRConstBetProductType productType) {
        this.match = match;
        this.bookmaker = bookmaker;
        this.productType = productType;
        try {
            if (market.has("uniformId")) {
                String id = market.getString("uniformId");
                // Keeps only the text after the last slash, trimmed; for example, "a/b/ 42 " gives
                // "42". Without a slash, lastIndexOf returns -1, so the whole trimmed string is
                // kept. When uniformId is absent, marketId stays null.
                this.marketId = id.substring(id.lastIndexOf("/") + 1).trim();
            }
            // optString and optInt give an empty string or 0 when a key is absent, so these lines
            // never throw; status and selections below are required and throw if missing.
            this.name = market.optString("description");
            this.nameInternational = market.optString("descriptionInternational");
            this.typeId = market.optString("typeId");
            this.specialValue = market.optString("specialValue");
            this.sortIndex = market.optInt("sortIndex");
            // Any status other than exactly "enabled", including a different letter case, leaves
            // the market disabled.
            this.enabled = market.getString("status").equals("enabled");
            JSONArray selectionsList = market.getJSONArray("selections");
            if (selectionsList != null) {
                for (int i = 0; i < selectionsList.length(); i++) {
                    // Passing this lets each selection keep a reference to its market; the
                    // selections list already exists from its field initializer.
                    SRBetMarketSelection selection = new SRBetMarketSelection(selectionsList.getJSONObject(i), this);
                    this.selections.add(selection);
                }
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRBetMarket. Details: " + e.getMessage());
        }
    }

    public SRBetBookmaker getBookmaker() {
        return bookmaker;
    }

    public String getMarketId() {
        return marketId;
    }

    public SRMatch getMatch() {
        return match;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameInternational() {
        return nameInternational;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getSpecialValue() {
        return specialValue;
    }

    public SRConstBetProductType getProductType() {
        return productType;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public List<SRBetMarketSelection> getSelections() {
        return selections;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Applies only when the two match ids are equal; otherwise nothing changes. marketId, match,
     * bookmaker and productType are kept. The selections list is taken by reference from the other
     * market, so those selections still return the other market from getMarket.
     */
    public void merge(SRBetMarket market) {
        if (getMatch().getMatchId() == market.getMatch().getMatchId()) {
            this.name = market.name;
            this.nameInternational = market.nameInternational;
            this.typeId = market.typeId;
            this.specialValue = market.specialValue;
            this.sortIndex = market.sortIndex;
            this.enabled = market.enabled;
            this.selections = market.selections;
        }
    }
}
