/*
 * A named block of outcome groups parsed from JSON. It builds one BetGroup per element, in array
 * order.
 */
package ru.talvinex.api.model.client.history;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BetBlock {
    private static final String KEY_NAME = "LclzName";
    private static final String KEY_GROUP = "OutcomeGroups";

    private final String mName;
    private final BetGroup[] mGroups;

    public BetBlock(JSONObject jsonObject) {
        mName = jsonObject.optString(KEY_NAME);

        // The OutcomeGroups array is required. If the key is missing, optJSONArray returns null
        // and length() throws.
        JSONArray jsGroups = jsonObject.optJSONArray(KEY_GROUP);
        mGroups = new BetGroup[jsGroups.length()];
        for (int i = 0; i < jsGroups.length(); i++) {
            mGroups[i] = new BetGroup(jsGroups.optJSONObject(i));
        }
    }

    public BetGroup[] getGroups() {
        return mGroups;
    }

    public String getName() {
        return mName;
    }
}
