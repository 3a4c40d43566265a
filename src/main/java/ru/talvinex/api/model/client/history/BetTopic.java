/*
 * One topic within a bet type. It holds the sport events parsed from SportEvents, one BetEvent per
 * element, in order.
 */
package ru.talvinex.api.model.client.history;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BetTopic {
    private static final String KEY_SPORT_EVENTS = "SportEvents";

    private final BetEvent[] mEvents;

    public BetTopic(JSONObject jsonObject) {
        // SportEvents is required; a missing key makes optJSONArray return null and length()
        // throw.
        JSONArray jsEvents = jsonObject.optJSONArray(KEY_SPORT_EVENTS);
        mEvents = new BetEvent[jsEvents.length()];
        for (int i = 0; i < jsEvents.length(); i++) {
            mEvents[i] = new BetEvent(jsEvents.optJSONObject(i));
        }
    }

    public BetEvent[] getEvents() {
        return mEvents;
    }
}
