/*
 * Registers a fake calendar ContentProvider and two Google accounts, then picks the second
 * account's calendar in the calendar settings. It then adds a line event to the calendar from the
 * event's menu and checks the inserted row's calendar id and title. Finally, it starts
 * MainActivity with ACTION_HANDLE_CUSTOM_EVENT and the row's custom app URI, and expects the event
 * with the same nid to open. Calendars.events is static, so rows inserted by the provider add up
 * across the class, and the test expects exactly one.
 */
package ru.talvinex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.talvinex.AppSteps.click;
import static ru.talvinex.AppSteps.settle;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;

/** The calendar chosen in the calendar settings gets the event; its entry opens the event in the app. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Each address serves as the device account, the calendar's account name and its owner, which
     * query matches against.
     */
    private static final String FIRST = "first@standin.test";
    private static final String SECOND = "second@standin.test";

    /** Robolectric has no calendar provider: this one holds a calendar per account and records the event rows. */
    public static class Calendars extends ContentProvider {
        /**
         * Holds the ContentValues of each insert into the events URI, in order.
         */
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and each row has four values, so the
            // projection must have four columns in the order id, account name, display name,
            // owner.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {{1L, FIRST, "Первый", FIRST}, {2L, SECOND, "Второй", SECOND}};
            for (Object[] row : rows) {
                // Null args return both calendars; otherwise args[0] must equal the account name
                // and args[1] the owner, so args {SECOND, SECOND} return only the row with id 2.
                if (args == null || (row[1].equals(args[0]) && row[3].equals(args[1]))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only inserts into the events URI are recorded, and other URIs still get an id back.
            if (uri.equals(CalendarContract.Events.CONTENT_URI)) {
                events.add(values);
            }
            // The id is 100 plus the number of recorded events, so the first event gets 101.
            return ContentUris.withAppendedId(uri, 100 + events.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void chosenCalendarGetsTheEventAndItsEntryOpensIt() {
        // Grants both calendar permissions, so the app reaches the provider without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account(FIRST, "com.google"));
        shadowOf(accounts).addAccount(new Account(SECOND, "com.google"));
        // Registers the fake under CalendarContract.AUTHORITY, so the app's calendar queries and
        // inserts go to it.
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        MainActivity activity = AppSteps.start();

        // Личный кабинет → calendar settings → the second account's calendar.
        AppSteps.drawer(activity, R.id.drawer_menu_cabinet);
        AppSteps.clickAccountItem(activity, activity.getString(R.string.calendar_settings));
        settle();
        // Clicking the second address chooses the calendar with id 2.
        click(activity.findViewById(R.id.mainContainer), SECOND);
        // the accounts' header picks nothing
        click(activity.findViewById(R.id.mainContainer), activity.getString(R.string.calendar_select_account));

        // A line event's calendar menu.
        click(AppSteps.lineEvents(activity), "Спартак");
        StandIn.idleUntil("the event", () -> {
            settle();
            return AppSteps.shownEvent(activity) != null && "Спартак".equals(AppSteps.shownEvent(activity).getTeam1());
        });
        // Keeps the shown event's nid to compare with the event that the calendar entry opens.
        String nid = AppSteps.shownEvent(activity).getNid();
        shadowOf(activity).clickMenuItem(R.id.menu_calendar);
        settle();
        assertEquals(1, Calendars.events.size());
        ContentValues row = Calendars.events.get(0);
        // Calendar id 2 is the second account's calendar that was chosen in the settings.
        assertEquals(Long.valueOf(2), row.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("Спартак — Динамо", row.getAsString(CalendarContract.Events.TITLE));

        // The calendar app opens the entry's custom app URI in the app.
        Intent intent = new Intent(CalendarContract.ACTION_HANDLE_CUSTOM_EVENT)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(CalendarContract.EXTRA_CUSTOM_APP_URI, row.getAsString(CalendarContract.Events.CUSTOM_APP_URI));
        // The new activity must find the event from the custom app URI alone.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StandIn.idleUntil("the calendar's event", () -> {
            settle();
            return AppSteps.shownEvent(opened) != null && "Спартак".equals(AppSteps.shownEvent(opened).getTeam1());
        });
        assertEquals(nid, AppSteps.shownEvent(opened).getNid());
    }

}
