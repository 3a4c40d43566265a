/*
 * Holds four stake and winning limits parsed from a JSON object, each read as a double and
 * narrowed to float. A missing or non-numeric field is logged and stops parsing, leaving that
 * field and the fields after it at 0.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRBetCurrencyLimits extends SRObject {
    private static final long serialVersionUID = 1L;

    protected float minPerBetStake;
    protected float maxPerBetStake;
    protected float maxWinSingle;
    protected float maxWinMulti;

    public SRBetCurrencyLimits(JSONObject currencyLimit) {
        try {
            // Order matters on failure: if maxWinSingle is absent, minPerBetStake and
            // maxPerBetStake are set while both win limits stay 0.
            this.minPerBetStake = (float) currencyLimit.getDouble("minPerBetStake");
            this.maxPerBetStake = (float) currencyLimit.getDouble("maxPerBetStake");
            this.maxWinSingle = (float) currencyLimit.getDouble("maxWinSingle");
            this.maxWinMulti = (float) currencyLimit.getDouble("maxWinMulti");
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRBetCurrencyLimits. Details: " + e.getMessage());
        }
    }

    public float getMinPerBetStake() {
        return minPerBetStake;
    }

    public float getMaxPerBetStake() {
        return maxPerBetStake;
    }

    public float getMaxWinSingle() {
        return maxWinSingle;
    }

    public float getMaxWinMulti() {
        return maxWinMulti;
    }
}
