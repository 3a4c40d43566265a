package ru.talvinex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;


import android.os.Looper;
import android.os.SystemClock;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;





import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.veldeno.model.business.auth.AuthInteractor;
import rx.Subscription;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.di.DI;
import ru.talvinex.fragment.LiveListFragment;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.event.EventFragment;
import ru.talvinex.ui.event.EventPresenter;
import ru.talvinex.utils.Pair;
import ru.talvinex.utils.Triplet;

/** Test helper: the user's steps the job tests share, on the app as it runs against the stand-ins. */
public final class AppSteps {

    private static final String LOGIN = "test@standin.test";
    private static final String PASSWORD = "secret1";

    private AppSteps() {
    }

    /** StandIn.idleUntil. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        StandIn.idleUntil(what, condition);
    }

    /** MainActivity from its start on a device with Play services, with the config loaded from the stand-in. */
    public static MainActivity start() {
        StandIn.installPlayServices();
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

    /** Taps the account list's item with this title. */
    @SuppressWarnings("unchecked")
    public static void clickAccountItem(MainActivity activity, String title) {
        ListView list = activity.findViewById(R.id.accountList);
        assertNotNull("account list", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Triplet<String, Integer, Object> item = (Triplet<String, Integer, Object>) list.getAdapter().getItem(i);
            if (title.equals(item.getFirst())) {
                list.setSelection(i);
                settle();
                tap(list.getChildAt(i - list.getFirstVisiblePosition()));
                return;
            }
        }
        throw new AssertionError("no account item " + title);
    }

    /** Drawer → line → Футбол → Премьер-лига, until its events list shows Спартак – Динамо; returns the screen. */
    public static View lineEvents(MainActivity activity) {
        View main = activity.findViewById(R.id.mainContainer);
        drawer(activity, R.id.drawer_menu_line);
        settle();
        idleUntil("the sports", () -> shown(main).contains("Футбол"));
        click(main, "Футбол");
        idleUntil("the tournaments", () -> shown(main).contains("Премьер-лига"));
        click(main, "Премьер-лига");
        idleUntil("the events", () -> {
            settle();
            return shown(main).contains("Спартак");
        });
        return main;
    }

    /** Taps the start screen's live list (its tab on a phone), then the row of this event once the list holds it. */
    public static void openLiveEvent(MainActivity activity, long eventId) {
        openLiveEvent(activity, R.string.live_list, eventId);
    }

    /** The same from the live list on the phone's tab of this title (all events, or those with video). */
    public static void openLiveEvent(MainActivity activity, int tab, long eventId) {
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("mainFragment");
        // phones show the list on its tab, tablets beside the panel
        ViewPager pager = activity.findViewById(R.id.pager);
        if (pager != null) {
            idleUntil("the live tabs", () -> find(pager, activity.getString(tab)) != null);
            click(pager, activity.getString(tab));
        }
        ListView[] list = new ListView[1];
        idleUntil("the live list", () -> {
            List<Fragment> fragments = new ArrayList<>(main.getChildFragmentManager().getFragments());
            fragments.addAll(activity.getSupportFragmentManager().getFragments());
            for (Fragment f : fragments) {
                if (f instanceof LiveListFragment && f.getView() != null
                        && ((LiveListFragment) f).getListAdapter() != null
                        && ((LiveListFragment) f).getListView().getGlobalVisibleRect(new Rect())
                        && positionOf(((LiveListFragment) f).getListView(), eventId) >= 0) {
                    list[0] = ((LiveListFragment) f).getListView();
                    return true;
                }
            }
            return false;
        });
        int position = positionOf(list[0], eventId);
        list[0].setSelectionFromTop(position, list[0].getHeight() / 2);
        settle();
        tap(list[0].getChildAt(position - list[0].getFirstVisiblePosition()).findViewById(R.id.eventTeam1View));
    }

    private static int positionOf(ListView list, long eventId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Pair && ((Pair<?, ?>) item).getFirst() instanceof Event
                    && ((Event) ((Pair<?, ?>) item).getFirst()).getId() == eventId) {
                return i;
            }
        }
        return -1;
    }

    /** The event the event screen shows, or null. */
    public static Event shownEvent(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(EventFragment.FRAGMENT_TAG);
        if (fragment == null) {
            return null;
        }
        try {
            Field field = EventFragment.class.getDeclaredField("mPresenter");
            field.setAccessible(true);
            return ((EventPresenter) field.get(fragment)).getEvent();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the app started last. */
    public static Intent startedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the app's posted work and short animations run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the visible text as the user would. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        tap(view);
    }

    /**
     * Taps the view's centre as a finger does: a touch down and up through its window, then lets the app
     * run. Fails when what takes the touch there (the view, or the first clickable view or list above it)
     * is disabled, as the tap would do nothing. When the app draws the view anew as the finger comes down
     * (a live update rebuilds a list), the touch lands where the view was.
     */
    public static void tap(View view) {
        View root = view.getRootView();
        boolean shown = view.isShown();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the screen as drawn, where the finger lands
        if (!shown || view.isAttachedToWindow()) {
            assertTrue("tap on a view not on the screen", view.isShown() && view.getGlobalVisibleRect(new Rect()));
            View taker = view;
            while (!taker.isClickable() && !(taker instanceof AdapterView) && taker.getParent() instanceof View) {
                taker = (View) taker.getParent();
            }
            assertTrue("tap on a disabled view", taker.isEnabled());
            view.getLocationInWindow(at);
            root = view.getRootView();
        }
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(touch);
            touch.recycle();
        }
        settle();
        // the host draws no frames: what scrolls as it draws (a pager turning to a tapped tab) ends here
        computeScroll(root);
        computeScroll(root);
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every visible text under root. */
    public static List<String> shown(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
