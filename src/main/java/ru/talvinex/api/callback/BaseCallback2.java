/*
 * Receives a response as a plain string, or a Volley error.
 */
package ru.talvinex.api.callback;

import com.android.volley.VolleyError;

public interface BaseCallback2 {

    void onComplete(final String string);

    void onError(VolleyError volleyError);

}
