/*
 * One sport within a bet: its name and its topics, with each Topics element built into a BetTopic
 * that parses its own events.
 */
package ru.talvinex.api.model.client.history;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BetType {
    private static final String KEY_NAME = "Name";
    private static final String KEY_TOPICS = "Topics";

    private final String mName;
    private final BetTopic[] mTopics;

    public BetType(JSONObject jsonObject) {
        mName = jsonObject.optString(KEY_NAME);
        // Topics is required; if absent, optJSONArray yields null and length() throws.
        JSONArray jsTopics = jsonObject.optJSONArray(KEY_TOPICS);
        mTopics = new BetTopic[jsTopics.length()];
        for (int i = 0; i < jsTopics.length(); i++) {
            mTopics[i] = new BetTopic(jsTopics.optJSONObject(i));
        }
    }

    public String getName() {
        return mName;
    }

    public BetTopic[] getTopics() {
        return mTopics;
    }
}
