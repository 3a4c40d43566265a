/*
 * Adds an event that starts one minute from now and opens the prematch line from the drawer. It
 * then applies the "Сегодня" day filter and walks from sport to tournament to event, until the
 * EventFragment is resumed. The filter is expected to hide tournaments and events that are not
 * today, so the seeded Лига чемпионов and Спартак must not show.
 */
package ru.talvinex.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talvinex.AppSteps.click;
import static ru.talvinex.AppSteps.settle;
import static ru.talvinex.AppSteps.shown;
import static ru.talvinex.AppSteps.tap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.event.EventFragment;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PrematchLineTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void sportTournamentEventWithTheDayFilter() {
        // The UTC formatter writes the new event's time in the same pattern as the seed's time
        // strings.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The start time is one minute from now (60000 ms), so the event is still ahead and falls
        // on today.
        String soon = utc.format(new Date(System.currentTimeMillis() + 60000));
        StandInServer.state().addNode(1001, "{\"ttl\":\"SEvent\",\"Id\":2009,\"Team1\":\"Торпедо\",\"Team2\":\"Урал\",\"DateOfMatch\":\""
                + soon + "\",\"FinBetDate\":\"" + soon + "\",\"markets\":[{\"Block\":\"Основные\",\"Group\":\"Основной\",\"Type\":\"WIN\","
                + "\"Outcomes\":[[\"1\",\"1.95\"],[\"X\",\"3.20\"],[\"2\",\"3.70\"]]}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View main = activity.findViewById(R.id.mainContainer);
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_menu_line, 0);
        settle();
        StandIn.idleUntil("the sports", () -> shown(main).contains("Хоккей"));

        shadowOf(activity).clickMenuItem(R.id.menu_line_filter);
        settle();
        // The latest dialog is the filter opened by the menu item; "Сегодня" is chosen, and the
        // positive button applies it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(dialog.getListView(), "Сегодня");
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        click(main, "Футбол");
        // Waits until Премьер-лига is shown and Лига чемпионов is not.
        StandIn.idleUntil("today's tournament alone", () -> shown(main).contains("Премьер-лига") && !shown(main).contains("Лига чемпионов"));
        click(main, "Премьер-лига");
        StandIn.idleUntil("today's event", () -> {
            settle();
            return shown(main).contains("Торпедо");
        });
        // The seeded Спартак event does not pass the today filter.
        assertFalse(shown(main).contains("Спартак"));
        click(main, "Торпедо");
        StandIn.idleUntil("the event's screen", () -> {
            settle();
            // A resumed fragment under FRAGMENT_TAG means the transaction was committed and the
            // event screen is running.
            Fragment event = activity.getSupportFragmentManager().findFragmentByTag(EventFragment.FRAGMENT_TAG);
            return event != null && event.isResumed();
        });
    }

}
