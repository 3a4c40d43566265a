// Stand-in for the dpanda helper library (com.devpocket.dpanda, not served by any registry here):
// the app's one Volley RequestQueue, made on first use from the application context.
package com.devpocket.dpanda.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class DPRequestQueueFactory {
    private static RequestQueue sQueue;

    private DPRequestQueueFactory() {
    }

    public static synchronized RequestQueue newRequestQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }
}
