/*
 * Tests Api's request methods against a local HTTP server that echoes each request back as JSON,
 * so each test can check the method, query, body and Authorization header the server saw.
 * startServer runs before each test and stopServer after it. Callbacks and the blocking call store
 * their results in AtomicReferences, and await runs the main looper until one is set, since Volley
 * delivers there. The error test covers a 400 answer that carries its description URL-encoded in a
 * header.
 */
package ru.talvinex.api;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.api.callback.BaseCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private HttpServer mServer;
    private String mBaseUrl;

    /**
     * Answers every path with what it received: method, body and Authorization header. "/error"
     * answers 400 with a URL-encoded StatusDescription header.
     */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the port actually bound is read back below to
        // build mBaseUrl.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer;
                int status = 200;
                // Only the exact path "/error" fails; every other path, including "/line" with a
                // query, gets the echo.
                if (exchange.getRequestURI().getPath().equals("/error")) {
                    // "%20" is decoded back by the error test, so this header reaches the callback
                    // as "Invalid amount".
                    exchange.getResponseHeaders().add("StatusDescription", "Invalid%20amount");
                    status = 400;
                    answer = "{}".getBytes("UTF-8");
                } else {
                    try {
                        JSONObject echo = new JSONObject();
                        echo.put("method", exchange.getRequestMethod());
                        echo.put("body", read(exchange.getRequestBody()));
                        // String.valueOf turns a missing header into the text "null", because
                        // org.json drops a key put with a null value and getString on it would
                        // then throw.
                        echo.put("auth", String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
                        echo.put("query", String.valueOf(exchange.getRequestURI().getQuery()));
                        answer = echo.toString().getBytes("UTF-8");
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
                // The length is declared before writing, so it must be the exact byte count of
                // answer written next.
                exchange.sendResponseHeaders(status, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void getAndPostReachTheServerAndTheCallback() throws Exception {
        Api api = Api.getInstance();

        Callback get = new Callback();
        // The test expects a GET whose query the server sees as "filter=0_1", the second argument
        // joined after the URL's trailing "?".
        api.requestJson2(mBaseUrl + "/line?", "filter=0_1", get);
        JSONObject response = await(get.response);
        assertEquals("GET", response.getString("method"));
        assertEquals("filter=0_1", response.getString("query"));

        Callback post = new Callback();
        api.requestJson(mBaseUrl + "/post", new JSONObject().put("amount", 10), post);
        response = await(post.response);
        assertEquals("POST", response.getString("method"));
        assertEquals(10, new JSONObject(response.getString("body")).getInt("amount"));

        Callback jwt = new Callback();
        // With a null body and token "tok", the server must see the header "Bearer tok".
        api.requestJsonJWT(mBaseUrl + "/video", null, "tok", jwt);
        assertEquals("Bearer tok", await(jwt.response).getString("auth"));
    }

    @Test
    public void blockingCallReturnsTheAnswer() throws Exception {
        final AtomicReference<JSONObject> result = new AtomicReference<>();
        // The blocking call runs on its own thread, leaving the test thread free to run the main
        // looper in await until result is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(Api.getInstance().getJsonResponse(mBaseUrl + "/token",
                            null, Collections.singletonMap("Authorization", "Bearer abc")));
                } catch (Exception e) {
                    // An exception here ends only this thread; result stays null and await then
                    // fails with "no answer in time".
                    throw new RuntimeException(e);
                }
            }
        }).start();
        JSONObject response = await(result);
        assertEquals("GET", response.getString("method"));
        assertEquals("Bearer abc", response.getString("auth"));
    }

    @Test
    public void errorStatusReachesTheErrorPathWithItsDescription() throws Exception {
        Callback callback = new Callback();
        Api.getInstance().requestJson(mBaseUrl + "/error", new JSONObject(), callback);
        VolleyError error = await(callback.error);
        assertNotNull(error.networkResponse);
        assertEquals(400, error.networkResponse.statusCode);
        assertEquals("Invalid amount",
                URLDecoder.decode(error.networkResponse.headers.get("StatusDescription"), "UTF-8"));
    }

    /** Runs the main looper, where Volley delivers, until value is set; 10 s at most. */
    private static <T> T await(AtomicReference<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Stops as soon as a value appears, or after 10 s, when the assertion below fails.
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer in time", value.get());
        return value.get();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies the body in 1024-byte chunks until read returns -1 at its end, then decodes it as
        // UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Each test reads whichever of the two references Api fills: response on success, error on a
     * failed status.
     */
    private static class Callback implements BaseCallback {
        final AtomicReference<JSONObject> response = new AtomicReference<>();
        final AtomicReference<VolleyError> error = new AtomicReference<>();

        @Override
        public void onComplete(JSONObject jsonObject) {
            response.set(jsonObject);
        }

        @Override
        public void onError(VolleyError volleyError) {
            error.set(volleyError);
        }
    }
}
