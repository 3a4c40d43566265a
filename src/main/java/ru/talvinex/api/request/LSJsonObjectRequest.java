/*
 * Volley request that parses the response into a JSONObject, sending the given JSON object as a
 * POST body or making a GET when it is null. A decoding failure or invalid JSON becomes a
 * ParseError with the underlying exception. The content type declares JSON in UTF-8, and the base
 * headers are cached in a local map on first use.
 */
package ru.talvinex.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LSJsonObjectRequest extends LSRequest<JSONObject>
{
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final Map<String, String> mHeaders = new HashMap<>();

    public LSJsonObjectRequest(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(url, body == null ? null : body.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        Response<JSONObject> result;
        try
        {
            // Text that is valid JSON but not an object, such as an array, also throws
            // JSONException and ends as a ParseError.
            result = Response.success(new JSONObject(getResponseString(response)), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e)
        {
            result = Response.error(new ParseError(e));
        } catch (JSONException je)
        {
            result = Response.error(new ParseError(je));
        }

        return result;
    }

    @Override
    public String getBodyContentType()
    {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // Fills the local map from the base headers the first time it is empty, then returns that
        // same map on each later call.
        if (mHeaders.isEmpty())
            mHeaders.putAll(super.getHeaders());
        return mHeaders;
    }
}
