/*
 * Receives either a parsed JSON array response or a Volley error.
 */
package ru.talvinex.api.callback;

import com.android.volley.VolleyError;

import org.json.JSONArray;

public interface BaseArrayCallback {

    void onComplete(final JSONArray response);

    void onError(final VolleyError error);

}
