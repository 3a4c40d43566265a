/*
 * Shared base for the app's Volley requests. It fixes UTF-8 as the body charset, sets a user agent
 * built by AppUtil on every request, and can hold a string body. The body constructor picks the
 * HTTP method from whether a body exists, and getBody encodes that body or otherwise defers to the
 * parent.
 */
package ru.talvinex.api.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.devpocket.dpanda.net.DPRequest;

import java.io.UnsupportedEncodingException;

import ru.talvinex.LSApplication;
import ru.talvinex.utils.AppUtil;

public abstract class LSRequest <T> extends DPRequest<T>
{
    protected static final String PROTOCOL_CHARSET = "UTF-8";
    private final String mBody;

    /**
     * Used when the caller chooses the method explicitly; no body is stored, so getBody always
     * defers to the parent.
     */
    public LSRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        mBody = null;
        setUserAgent(AppUtil.httpUserAgent(LSApplication.getInstance()));
    }

    public LSRequest(String url, String body, Response.Listener<T> listener, Response.ErrorListener errorListener)
    {
        // A non-null body, even an empty one, selects POST; null selects GET.
        super(body != null ? Method.POST : Method.GET, url, listener, errorListener);
        mBody = body;
        setUserAgent(AppUtil.httpUserAgent(LSApplication.getInstance()));

        // Only the size is logged, the body may carry credentials
        if (mBody != null)
            Log.d("LSRequest", "Body length = " + mBody.length());
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        if (mBody != null)
        {
            try
            {
                // An empty body is sent as no bytes (null), though the request stays a POST.
                return TextUtils.isEmpty(mBody) ? null : mBody.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException e)
            {
                // If encoding fails, execution falls through to the parent's getBody instead of
                // propagating the error.
                e.printStackTrace();
            }
        }

        return super.getBody();
    }
}
