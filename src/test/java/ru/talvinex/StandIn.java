package ru.talvinex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
        if (!SERVICES.isEmpty()) {
            endLastApp();
        }
        String url = StandInServer.start();
        StandInServer.requests.clear();
        return url;
    }

    /**
     * Play services and the Play Store as a device has them, signed with the certificate that
     * play-services-basement accepts (the first of its own list, zzh.zzx in 16.0.1), so the app's push
     * registration runs.
     */
    public static void installPlayServices() {
        Signature google;
        try {
            Field accepted = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
            Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
            accepted.setAccessible(true);
            bytes.setAccessible(true);
            google = new Signature((byte[]) bytes.invoke(((Object[]) accepted.get(null))[0]));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("play-services-basement's certificates", e);
        }
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 99999999;
            info.signatures = new Signature[] {google};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // Play services' own location service has no stand-in: it can't be bound, so the app's
        // GoogleApiClient fails to connect and the tests hand the activity its location
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.location.internal.GoogleLocationManagerService.START");
    }

    /**
     * Does what the platform does with the services the app started: creates each once and starts
     * it; a service that stopped itself is destroyed, and a later start creates a new one.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        endLastApp();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = SERVICES.get(name);
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                SERVICES.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * A new test's app: the last one's services go as its process would, and their polling loops
     * (which would go on calling the app's static line) end on their own finish broadcast.
     */
    private static void endLastApp() {
        if (app == RuntimeEnvironment.getApplication()) {
            return;
        }
        app = RuntimeEnvironment.getApplication();
        for (ServiceController<? extends Service> service : SERVICES.values()) {
            try {
                Field receiver = service.get().getClass().getDeclaredField("mReceiver");
                receiver.setAccessible(true);
                String finish = (String) service.get().getClass().getField("SERVICE_FINISH_ACTION").get(null);
                ((BroadcastReceiver) receiver.get(service.get())).onReceive(service.get(), new Intent(finish));
            } catch (NoSuchFieldException e) {
                // no polling loop
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        SERVICES.clear();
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
