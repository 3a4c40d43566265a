/*
 * Stars a live event in one MainActivity, destroys that activity and clears static state to
 * imitate a new process, and then expects a second MainActivity to list the event under
 * favourites. forgetTheProcess empties the in-memory favourites and the helper's first-load flag
 * by reflection, so the second activity can only get the favourite from what the app stored. The
 * final poll advances the main looper by 200 ms on each check so that the list's delayed work can
 * run.
 */
package ru.talvinex.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.talvinex.AppSteps;
import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void aStarredLiveEventIsListedInFavouritesAfterARestart() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = first.get().findViewById(R.id.pager);
        String live = first.get().getString(R.string.live_list);
        // The live tab's title only exists once the pager has built it, so this waits before
        // clicking it.
        StandIn.idleUntil("the live tab", () -> AppSteps.find(pager, live) != null);
        AppSteps.click(pager, live);
        StandIn.idleUntil("the live list", () -> AppSteps.shown(pager).contains("Ростов"));
        View row = AppSteps.find(pager, "Ростов");
        // Climbs from the matched text view through its parents to the first ancestor that holds a
        // favourite button, which is the event's row.
        while (row.findViewById(R.id.eventFavoriteBtn) == null) {
            row = (View) row.getParent();
        }
        AppSteps.tap(row.findViewById(R.id.eventFavoriteBtn));
        // Takes the first activity through pause, stop and destroy, as when the app is closed.
        first.pause().stop().destroy();
        forgetTheProcess();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppSteps.drawer(activity, R.id.drawer_menu_favorites);
        View main = activity.findViewById(R.id.mainContainer);
        StandIn.idleUntil("the favourite", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Requiring Андреева to be absent checks that only the starred event is listed, not
            // the whole live list.
            return AppSteps.shown(main).contains("Ростов") && !AppSteps.shown(main).contains("Андреева");
        });
    }

    /**
     * What a new process starts without: the favourites in memory, the helper's first-load flag and
     * the live service, which stopped itself when the activity paused (StandIn keeps its instance).
     */
    private static void forgetTheProcess() throws Exception {
        // The reflected field names must match the private fields; a rename makes getDeclaredField
        // throw NoSuchFieldException and fails the test.
        Field services = StandIn.class.getDeclaredField("SERVICES");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
        Field favorites = LSFavoritesHelper.class.getDeclaredField("mFavorites");
        favorites.setAccessible(true);
        ((Map<?, ?>) favorites.get(null)).clear();
        // Setting the flag back to false makes LSAppHelper repeat its first load in the next
        // activity, as after a real start.
        Field initialized = LSAppHelper.class.getDeclaredField("mIsInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
    }
}
