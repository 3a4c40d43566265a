/*
 * Reads the start time that the line shows for the Спартак event, chooses UTC+5 by hand in the
 * time zone settings, and reads the time again. The two readings must differ. eventTime climbs
 * from the matched text to the row that holds eventTimeView.
 */
package ru.talvinex.fragment;

import static org.junit.Assert.assertNotEquals;
import static ru.talvinex.AppSteps.find;
import static ru.talvinex.AppSteps.settle;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TimeZoneTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void theChosenZoneShiftsTheLinesEventTimes() {
        MainActivity activity = AppSteps.start();
        String before = eventTime(activity);

        AppSteps.drawer(activity, R.id.drawer_menu_cabinet);
        AppSteps.clickAccountItem(activity, activity.getString(R.string.time_zone_settings));
        // Polls until the main container's fragment is the time zone screen, whose list is then
        // used.
        StandIn.idleUntil("the time zone screen", () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)
                instanceof SettingsTimeZoneFragment);
        ListView zones = ((SettingsTimeZoneFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)).getListView();
        // "Выбрать вручную" opens the dialog that lists the UTC offsets.
        AppSteps.click(zones, "Выбрать вручную");
        ListView utc = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // Moves the dialog's list to position 16 and settles, so that the UTC+5 row is laid out
        // when click looks for its text.
        utc.setSelection(16);
        settle();
        AppSteps.click(utc, "UTC+5");

        String after = eventTime(activity);
        assertNotEquals(before, after);
    }

    /** The time the line's events list shows for Спартак – Динамо (drawer → line → sport → tournament). */
    private static String eventTime(MainActivity activity) {
        View row = find(AppSteps.lineEvents(activity), "Спартак");
        // Climbs from the team's text to the first ancestor that holds eventTimeView.
        while (row.findViewById(R.id.eventTimeView) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.eventTimeView)).getText().toString();
    }

}
