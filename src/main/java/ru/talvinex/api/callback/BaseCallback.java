/*
 * Receives either a parsed JSON object response or a Volley error.
 */
package ru.talvinex.api.callback;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface BaseCallback {

    void onComplete(final JSONObject response);

    void onError(final VolleyError volleyError);

}
