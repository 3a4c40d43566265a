// Stand-in for the dpanda helper library (com.devpocket.dpanda, not served by any registry here):
// a Volley Request that sends a User-Agent header, decodes the response text in the charset its
// headers name, and hands the parsed result to its listener.
package com.devpocket.dpanda.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class DPRequest<T> extends Request<T> {
    private final Response.Listener<T> mListener;
    private String mUserAgent;

    public DPRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        if (mUserAgent != null) {
            headers.put("User-Agent", mUserAgent);
        }
        return headers;
    }

    protected String getResponseString(NetworkResponse response) throws UnsupportedEncodingException {
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
