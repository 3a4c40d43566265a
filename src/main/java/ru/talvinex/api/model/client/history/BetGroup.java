/*
 * One group of outcomes inside a block, such as a handicap or a total line. The Type string is
 * turned into two flags once, in the constructor, and each outcome becomes a BetOutcome in array
 * order.
 */
package ru.talvinex.api.model.client.history;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BetGroup {
    private static final String KEY_NAME = "LclzName";
    private static final String KEY_TYPE = "Type";
    private static final String KEY_OUTCOME = "Outcomes";

    private final String mName;
    private final String mType;
    private final BetOutcome[] mOutcomes;

    private boolean mIsFora;
    private boolean mIsTotal;

    public BetGroup(JSONObject jsonObject) {
        mName = jsonObject.optString(KEY_NAME);
        mType = jsonObject.optString(KEY_TYPE);

        // The type must match exactly. "Handicap" sets isFora and "Total" sets isTotal, so at most
        // one flag is true. Any other type, or a missing one, leaves both false.
        mIsFora = "Handicap".equals(mType);
        mIsTotal = "Total".equals(mType);

        // The Outcomes array is required; without it optJSONArray returns null and length()
        // throws.
        JSONArray jsOutcomes = jsonObject.optJSONArray(KEY_OUTCOME);
        mOutcomes = new BetOutcome[jsOutcomes.length()];
        for (int i = 0; i < jsOutcomes.length(); i++) {
            mOutcomes[i] = new BetOutcome(jsOutcomes.optJSONObject(i));
        }
    }

    public BetOutcome[] getOutcomes() {
        return mOutcomes;
    }

    public String getName() {
        return mName;
    }

    public boolean isFora() {
        return mIsFora;
    }

    public boolean isTotal() {
        return mIsTotal;
    }
}
