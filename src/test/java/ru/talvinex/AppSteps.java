package ru.talvinex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.os.Looper;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import ru.veldeno.model.business.auth.AuthInteractor;
import rx.Subscription;
import ru.talvinex.di.DI;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.utils.Triplet;

/** Test helper: the user's steps the job tests share, on the app as it runs against the stand-ins. */
public final class AppSteps {

    private static final String LOGIN = "test@standin.test";
    private static final String PASSWORD = "secret1";

    /** The services the current app started, created once each (StandIn keeps its own across apps). */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static Application app;
    private static int startId;

    private AppSteps() {
    }

    /** StandIn.idleUntil, running the services of this test's app only. */
    @SuppressWarnings("unchecked")
    public static void idleUntil(String what, Callable<Boolean> condition) {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            SERVICES.clear();
        }
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Intent intent;
                while ((intent = shadowOf(app).getNextStartedService()) != null) {
                    String name = intent.getComponent().getClassName();
                    ServiceController<? extends Service> service = SERVICES.get(name);
                    if (service == null) {
                        service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                        SERVICES.put(name, service);
                    }
                    service.withIntent(intent).startCommand(0, ++startId);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** MainActivity from its start, with the config loaded from the stand-in. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the config's banner request", () -> StandIn.requested("/mobile/banners"));
        return activity;
    }

    /** Signs the seed client in as LoginFragment does, and waits for the account and its freebets. */
    public static void signIn(Activity activity) {
        AuthInteractor auth = DI.getComponentProvider().getAppComponent().getAuthInteractor();
        boolean[] done = new boolean[1];
        Subscription subscription = auth.getLoginSubscription().subscribe(success -> done[0] = success);
        auth.login(LOGIN, PASSWORD, activity);
        idleUntil("sign-in with account and freebets", () -> done[0]);
        subscription.unsubscribe();
    }

    /** Picks a drawer item as the user does, and lets the drawer's delayed action run. */
    public static void drawer(MainActivity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.navigationView);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /** Clicks the account list's item with this title. */
    @SuppressWarnings("unchecked")
    public static void clickAccountItem(MainActivity activity, String title) {
        ListView list = activity.findViewById(R.id.accountList);
        assertNotNull("account list", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Triplet<String, Integer, Object> item = (Triplet<String, Integer, Object>) list.getAdapter().getItem(i);
            if (title.equals(item.getFirst())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no account item " + title);
    }

    /** The activity the app started last. */
    public static Intent startedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
