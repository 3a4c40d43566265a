/*
 * Volley request whose response body is parsed into a JSONArray. A non-null JSON object is
 * serialized as the body, which makes the base class send a POST, while a null one gives a GET.
 * Decoding and parsing failures, including running out of memory, become a ParseError instead of a
 * thrown exception. Headers from the base class are copied into a local map on first use.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSJsonArrayRequest extends LSRequest<JSONArray>
{
    /**
     * Evaluates to "application/json; charset=UTF-8", matching the charset the base class uses to
     * encode the body.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final Map<String, String> mHeaders = new HashMap<>();

    public LSJsonArrayRequest(String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
    {
        super(url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response)
    {
        Response<JSONArray> result;

        try
        {
            // Decoding goes through the base class's getResponseString. Cache metadata comes from
            // the response headers, so Volley's cache rules apply to the parsed array.
            result = Response.success(new JSONArray(getResponseString(response)), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e)
        {
            result = Response.error(new ParseError(e));
        } catch (JSONException je)
        {
            result = Response.error(new ParseError(je));
        } catch (OutOfMemoryError e)
        {
            result = Response.error(new ParseError(e));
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
        // Copies the base headers only while the local map is empty. Later calls return the same
        // map, so headers added to it persist on this request.
        if (mHeaders.isEmpty())
            mHeaders.putAll(super.getHeaders());
        return mHeaders;
    }
}
