// Stand-in for Flurry Analytics (com.flurry.android, not served by any registry here): after init, the
// events are written to the local log (nothing is sent anywhere); before init they are dropped.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static String sApiKey;

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String apiKey) {
        sApiKey = apiKey;
        Log.i(TAG, "Session started for " + context.getPackageName());
    }

    public static void logEvent(String eventId) {
        record(eventId, null, false);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        record(eventId, parameters, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        record(eventId, null, timed);
    }

    private static synchronized void record(String eventId, Map<String, String> parameters, boolean timed) {
        if (sApiKey == null) {
            Log.w(TAG, "Event " + eventId + " dropped: init was not called");
            return;
        }
        Log.i(TAG, "Event " + eventId + (timed ? " (timed)" : "") + (parameters != null ? " " + parameters : ""));
    }
}
