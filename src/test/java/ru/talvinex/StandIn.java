package ru.talvinex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.StandInServer;

/**
 * Test helper: the stand-in backend on 127.0.0.1 behind the app's one setting, and a wait that
 * runs the main looper (where Volley and the app deliver) until a condition holds.
 */
public final class StandIn {

    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static int startId;
    private static Object app;

    private StandIn() {
    }

    /** Starts the stand-in backend (or reloads its seed) and sets the setting the app reads. */
    public static String start() throws IOException {
        String url = StandInServer.start();
        StandInServer.requests.clear();
        return url;
    }

    /** Play services as a device has them, so the app's push registration runs. */
    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.versionCode = 99999999;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Does what the platform does with the services the app started: creates each once and starts it. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        if (app != RuntimeEnvironment.getApplication()) {
            // a new test's app: the services of the last one went with it
            app = RuntimeEnvironment.getApplication();
            SERVICES.clear();
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = SERVICES.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                SERVICES.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs the main looper, and the services the app starts, until condition is true; fails after 15 s. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                runStartedServices();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** The page the backend answers for url as a web view loads it: a GET, or with post a POST of that form. */
    public static String page(String url, String post) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** True when the backend has received a request whose line contains part. */
    public static boolean requested(String part) {
        synchronized (StandInServer.requests) {
            for (String request : StandInServer.requests) {
                if (request.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }
}
