package ru.talvinex.ui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Menu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.talvinex.R;
import ru.talvinex.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ManifestAndResourcesTest {

    /**
     * The drawer menu ids, walked in this order; each id's resource entry name labels the
     * assertions, so a failure names the item.
     */
    private static final int[] DRAWER_ITEMS = {
            R.id.drawer_menu_live, R.id.drawer_menu_line, R.id.drawer_menu_favorites, R.id.drawer_menu_basket,
            R.id.drawer_menu_list_bet, R.id.drawer_menu_cabinet, R.id.drawer_menu_reg, R.id.drawer_menu_login,
            R.id.drawer_menu_call};

    @BeforeClass
    public static void backend() throws Exception {
        // Started before any activity is built, so the app's start-up requests have a server to
        // answer them.
        StandIn.start();
    }

    @Test
    public void phoneStartsAndEveryDrawerScreenInflates() throws Exception {
        walkDrawer(false);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletStartsAndEveryDrawerScreenInflates() throws Exception {
        walkDrawer(true);
    }

    private static void walkDrawer(boolean tablet) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The isTablet resource must follow the sw600dp qualifier, so the two tests really cover
        // different resource sets.
        assertEquals(tablet, activity.getResources().getBoolean(R.bool.isTablet));
        StandIn.idleUntil("the config", () -> StandIn.requested("/mobile/banners"));
        // Drains the activities queued during start, so getNextStartedActivity below returns only
        // what the drawer item started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
        for (int id : DRAWER_ITEMS) {
            String name = activity.getResources().getResourceEntryName(id);
            // Captured before the click, so the fragment case can tell a replaced fragment from
            // the one already shown.
            Fragment before = activity.getSupportFragmentManager().findFragmentByTag("mainFragment");
            assertTrue(name, menu.performIdentifierAction(id, 0));
            // Runs the drawer's delayed handling, then any services it started, then whatever they
            // posted back to the main looper; anything queued later than this is not seen.
            ShadowLooper.idleMainLooper(200, MILLISECONDS);
            StandIn.runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment main = activity.getSupportFragmentManager().findFragmentByTag("mainFragment");
            Intent started = shadowOf(activity).getNextStartedActivity();
            DialogFragment dialog = dialog(activity);
            // The cases are checked in this order: an activity with a component, a bare intent, a
            // dialog, a fragment; an item that started an activity is never checked for a
            // fragment.
            if (started != null && started.getComponent() != null) {
                // Builds the class named in the intent with that same intent, so any target
                // activity is inflated as the app would start it.
                Activity screen = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
                assertNotNull(name, screen.getWindow().getDecorView().findViewById(android.R.id.content));
            } else if (started != null) {
                assertEquals(name, Intent.ACTION_DIAL, started.getAction());
                assertEquals(name, "tel:+7(800)000-00-00", started.getData().toString());
            } else if (dialog != null) {
                assertNotNull(name, dialog.getDialog());
                // Dismissed so that dialog(activity) for the next item does not find this one
                // still added.
                dialog.dismissAllowingStateLoss();
            } else {
                // Needs a different fragment instance, not just any fragment under the tag; if no
                // fragment holds the tag, this fails, or throws when a fragment was there before.
                assertTrue(name, main != before && main.getView() != null);
            }
        }
    }

    /**
     * Returns the first added DialogFragment in the manager's list, or null when none is added.
     */
    private static DialogFragment dialog(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
