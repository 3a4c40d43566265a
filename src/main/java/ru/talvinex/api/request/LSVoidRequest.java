/*
 * Volley request for calls whose response content is not needed. It sends an optional JSON body
 * (POST when present, GET when null) and reports success with an empty string and the response's
 * cache headers. Both the current and the older post-body accessors give the same JSON content
 * type and bytes.
 */
package ru.talvinex.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

public class LSVoidRequest extends LSRequest<String>
{
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    public LSVoidRequest(String url, JSONObject body, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(url, body == null ? null : body.toString(), listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        Response<String> result;
        try
        {
            // The response bytes are ignored; only the cache headers are parsed, so the listener
            // always receives "".
            result = Response.success("", HttpHeaderParser.parseCacheHeaders(response));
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

    /**
     * Delegating the older post accessors to getBodyContentType and getBody means a caller using
     * either API sends identical content.
     */
    @Override
    public String getPostBodyContentType()
    {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() throws AuthFailureError
    {
        return getBody();
    }
}
