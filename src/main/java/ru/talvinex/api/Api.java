package ru.talvinex.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.devpocket.dpanda.net.DPRequestQueueFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talvinex.BuildConfig;
import ru.talvinex.LSApplication;
import ru.talvinex.api.callback.BaseArrayCallback;
import ru.talvinex.api.callback.BaseCallback;
import ru.talvinex.api.request.LSJsonArrayRequest;
import ru.talvinex.api.request.LSJsonArrayRequest2;
import ru.talvinex.api.request.LSJsonObjectRequest;
import ru.talvinex.api.request.LSStringRequest;
import ru.talvinex.api.request.LSVoidRequest;

/**
 * HTTP client of the app. Every request goes through one Volley queue. A null body sends a GET,
 * a body sends it as a JSON POST. The request* methods answer through their callback, on the main
 * thread; the get* methods block the calling thread until the answer arrives, so they must not be
 * called on the main thread, and they throw an ExecutionException whose cause is the VolleyError.
 * An error response reaches the callback's onError as a VolleyError whose networkResponse keeps
 * the status and headers, including "StatusDescription".
 */
public final class Api {

    /** The line of the virtual football league */
    public static final String URL_VFL = BuildConfig.URLS.getUrl().getFvlUrl();

    private static Api sInstance;

    private final RequestQueue mQueue;

    private Api(RequestQueue queue) {
        mQueue = queue;
    }

    public static synchronized Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api(DPRequestQueueFactory.newRequestQueue(LSApplication.getInstance()));
        }
        return sInstance;
    }

    public void requestJson(String url, JSONObject body, final BaseCallback callback) {
        mQueue.add(new LSJsonObjectRequest(url, body, objectListener(callback), errorListener(callback)));
    }

    /**
     * GET of baseUrl followed by the query as it is, e.g. "http://host/line?" and "filter=0_1".
     */
    public void requestJson2(String baseUrl, String query, final BaseCallback callback) {
        mQueue.add(new LSJsonObjectRequest(baseUrl + query, null, objectListener(callback), errorListener(callback)));
    }

    public void requestJsonArray(String url, JSONObject body, final BaseArrayCallback callback) {
        mQueue.add(new LSJsonArrayRequest(url, body, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                callback.onComplete(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }));
    }

    /**
     * Same as requestJson, with the token sent as "Authorization: Bearer &lt;token&gt;".
     */
    public void requestJsonJWT(String url, JSONObject body, String token, final BaseCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        mQueue.add(objectRequest(url, body, headers, objectListener(callback), errorListener(callback)));
    }

    public JSONObject getJsonResponse(String url, JSONObject body, Map<String, String> headers)
            throws InterruptedException, ExecutionException {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        return await(objectRequest(url, body, headers, future, future), future);
    }

    public JSONArray getJsonArray(String url, JSONObject body, final Map<String, String> headers)
            throws InterruptedException, ExecutionException {
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        return await(new LSJsonArrayRequest(url, body, future, future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return addHeaders(super.getHeaders(), headers);
            }
        }, future);
    }

    /**
     * GET of a JSON array whose reply is decoded with charset, e.g. "UTF-8".
     */
    public JSONArray getJsonArray(String url, String charset) throws InterruptedException, ExecutionException {
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        return await(new LSJsonArrayRequest2(url, null, charset, future, future), future);
    }

    /**
     * For requests whose reply has no body; returns "" once the request succeeded.
     */
    public String getEmptyResponse(String url, JSONObject body) throws InterruptedException, ExecutionException {
        RequestFuture<String> future = RequestFuture.newFuture();
        return await(new LSVoidRequest(url, body, future, future), future);
    }

    /**
     * Returns the reply as text. A null form sends a GET, otherwise the form is POSTed URL-encoded.
     */
    public String getStringResponse(String url, final Map<String, String> form)
            throws InterruptedException, ExecutionException {
        RequestFuture<String> future = RequestFuture.newFuture();
        LSStringRequest request = new LSStringRequest(url, form == null ? Request.Method.GET : Request.Method.POST, future, future) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return form;
            }
        };
        return await(request, future);
    }

    private <T> T await(Request<T> request, RequestFuture<T> future) throws InterruptedException, ExecutionException {
        future.setRequest(request);
        mQueue.add(request);
        return future.get();
    }

    private static LSJsonObjectRequest objectRequest(String url, JSONObject body, final Map<String, String> headers,
                                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        return new LSJsonObjectRequest(url, body, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return addHeaders(super.getHeaders(), headers);
            }
        };
    }

    /** The headers the request sends anyway, plus the given ones, which win on a clash */
    private static Map<String, String> addHeaders(Map<String, String> base, Map<String, String> headers) {
        Map<String, String> result = new HashMap<>(base);
        if (headers != null) {
            result.putAll(headers);
        }
        return result;
    }

    private static Response.Listener<JSONObject> objectListener(final BaseCallback callback) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onComplete(response);
            }
        };
    }

    private static Response.ErrorListener errorListener(final BaseCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        };
    }
}
