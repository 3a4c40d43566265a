/*
 * Volley request that returns the response body as decoded text, using whatever HTTP method the
 * caller passes. No body of its own is stored, so the parent supplies any request body. Decoding
 * failures and running out of memory are reported as a ParseError.
 */
package ru.talvinex.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class LSStringRequest extends LSRequest<String>
{
    public LSStringRequest(String url, int method, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        Response<String> result;

        try
        {
            // The decoded string is delivered unparsed, together with cache metadata from the
            // response headers.
            result = Response.success(getResponseString(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e)
        {
            result = Response.error(new ParseError(e));
        } catch (OutOfMemoryError e)
        {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
