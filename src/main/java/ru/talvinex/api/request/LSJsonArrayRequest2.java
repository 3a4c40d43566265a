/*
 * Same JSONArray request as the plain variant, with a POST body when the JSON object is non-null,
 * but it decodes the raw response bytes with a charset chosen at construction. The first
 * constructor uses UTF-8 and the second takes any charset name. Unsupported charsets, malformed
 * JSON and out-of-memory errors all turn into a ParseError delivered to the error listener.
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

public class LSJsonArrayRequest2 extends LSRequest<JSONArray>
{
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final Map<String, String> mHeaders = new HashMap<>();
    /**
     * Charset name passed to the String constructor. An unknown name does not fail here, only
     * later when the response is decoded.
     */
    private final String mEncode;

    public LSJsonArrayRequest2(String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
    {
        super(url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        mEncode = PROTOCOL_CHARSET;
    }

    public LSJsonArrayRequest2(String url, JSONObject jsonRequest, String encode, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
    {
        super(url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        mEncode = encode;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response)
    {
        Response<JSONArray> result;

        try
        {
            // Decodes response.data directly with the chosen charset and ignores any charset the
            // server declares in its headers.
            String s = new String(response.data, mEncode);
            result = Response.success(new JSONArray(s), HttpHeaderParser.parseCacheHeaders(response));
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
        // Base headers are copied once while the map is empty; after that the same mutable map is
        // returned.
        if (mHeaders.isEmpty())
            mHeaders.putAll(super.getHeaders());
        return mHeaders;
    }
}
