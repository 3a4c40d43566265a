/*
 * Builds a bookmaker description from one JSON object: identity, default language and currency,
 * supported currencies, single and multi bet flags, ticket line limits, and one
 * SRBetCurrencyLimits per currency key. All parsing happens in the constructor, and afterwards the
 * object only exposes getters. A missing or mistyped field throws JSONException, which is logged
 * and swallowed, so the failing field and every field read after it keep their defaults of 0,
 * false, null or an empty collection.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRBetBookmaker extends SRObject {
    private static final long serialVersionUID = 1L;

    protected int bookmakerId;
    protected String name;
    protected String defaultLanguage;
    protected String defaultCurrency;
    /**
     * Initialized here rather than in the constructor, so the getter returns an empty list instead
     * of null even when parsing fails before the currencies are read.
     */
    protected List<String> supportedCurrencies = new ArrayList<>();
    protected boolean supportSingleBet;
    protected boolean supportMultiBet;
    /**
     * Also initialized up front, so getCurrencyLimits returns an empty map when parsing stops
     * before perCurrencyLimits.
     */
    protected Map<String, SRBetCurrencyLimits> currencyLimitsMap = new HashMap<>();
    protected int minLinesPerTicket;
    protected int maxLinesPerTicket;

    /**
     * The read order matters on failure; for example, if supportMultiBet is absent, the id, names,
     * currencies and supportSingleBet are set, while the line limits stay 0 and the limits map
     * stays empty.
     */
    public SRBetBookmaker(JSONObject bookmaker) {
        try {
            this.bookmakerId = bookmaker.getInt("bkid");
            this.name = bookmaker.getString("name");
            this.defaultLanguage = bookmaker.getString("defaultLanguage");
            this.defaultCurrency = bookmaker.getString("defaultCurrency");
            JSONArray currenciesList = bookmaker.getJSONArray("supportedCurrencies");
            if (currenciesList != null) {
                for (int i = 0; i < currenciesList.length(); i++) {
                    this.supportedCurrencies.add(currenciesList.getString(i));
                }
            }
            this.supportSingleBet = bookmaker.getBoolean("supportSingleBet");
            this.supportMultiBet = bookmaker.getBoolean("supportMultiBet");
            this.minLinesPerTicket = bookmaker.getInt("minLinesPerTicket");
            this.maxLinesPerTicket = bookmaker.getInt("maxLinesPerTicket");
            JSONObject perCurrencyLimits = bookmaker.getJSONObject("perCurrencyLimits");
            // Walks every property name of the nested object and parses its value as limits; for
            // example, a key "EUR" maps to the limits built from perCurrencyLimits.EUR.
            Iterator<String> it = perCurrencyLimits.keys();
            while (it.hasNext()) {
                String key = it.next();
                SRBetCurrencyLimits currencyLimits = new SRBetCurrencyLimits(perCurrencyLimits.getJSONObject(key));
                this.currencyLimitsMap.put(key, currencyLimits);
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRBetBookmaker. Details: " + e.getMessage());
        }
    }

    public int getBookmakerId() {
        return bookmakerId;
    }

    public String getName() {
        return name;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public boolean getSupportSingleBet() {
        return supportSingleBet;
    }

    public boolean getSupportMultiBet() {
        return supportMultiBet;
    }

    public int getMinLinesPerTicket() {
        return minLinesPerTicket;
    }

    public int getMaxLinesPerTicket() {
        return maxLinesPerTicket;
    }

    /**
     * Returns the internal list itself, so changes made by a caller are visible in this bookmaker.
     */
    public List<String> getSupportedCurrencies() {
        return supportedCurrencies;
    }

    /**
     * Returns the internal map itself rather than a copy.
     */
    public Map<String, SRBetCurrencyLimits> getCurrencyLimits() {
        return currencyLimitsMap;
    }
}
