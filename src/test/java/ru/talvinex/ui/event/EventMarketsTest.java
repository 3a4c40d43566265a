package ru.talvinex.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talvinex.AppSteps.click;
import static ru.talvinex.AppSteps.settle;
import static ru.talvinex.AppSteps.shown;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.ui.MainActivity;

/** A line event's markets with the market filter, the favourite and the calendar toggles. */
@RunWith(RobolectricTestRunner.class)
public class EventMarketsTest {

    /** Robolectric has no calendar provider: this one holds one calendar and records the inserted rows. */
    public static class Calendars extends ContentProvider {
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1L, "", "Календарь", ""});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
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
    public void marketsFilterFavouriteAndCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View main = activity.findViewById(R.id.mainContainer);
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_menu_line, 0);
        settle();
        StandIn.idleUntil("the sports", () -> shown(main).contains("Футбол"));
        click(main, "Футбол");
        StandIn.idleUntil("the tournaments", () -> shown(main).contains("Премьер-лига"));
        click(main, "Премьер-лига");
        StandIn.idleUntil("the events", () -> {
            settle();
            return shown(main).contains("Спартак");
        });
        click(main, "Спартак");
        StandIn.idleUntil("the event's markets", () -> {
            settle();
            return blocks(activity).contains("Тотал 2.5 (2.5)");
        });
        assertTrue(blocks(activity).contains("Основной"));

        // The market filter in the sliding menu: unticking totals hides the total group.
        ListView filter = activity.getSlidingMenu().findViewById(R.id.filterTypeSportListView);
        String totals = activity.getString(R.string.filter_event_bet_type_ttl);
        for (int i = 0; i < filter.getAdapter().getCount(); i++) {
            View row = filter.getAdapter().getView(i, null, filter);
            if (shown(row).contains(totals)) {
                row.performClick();
            }
        }
        settle();
        assertFalse(blocks(activity).contains("Тотал 2.5 (2.5)"));
        assertTrue(blocks(activity).contains("Основной"));

        EventFragment fragment = (EventFragment) activity.getSupportFragmentManager().findFragmentByTag(EventFragment.FRAGMENT_TAG);
        Event event = ((EventPresenter) presenter(fragment)).getEvent();
        assertEquals("Спартак", event.getTeam1());
        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        settle();
        assertTrue(LSFavoritesHelper.isFavorite(event));

        shadowOf(activity).clickMenuItem(R.id.menu_calendar);
        settle();
        assertTrue(LSCalendarHelper.getInstance().isCalendarEvent(event));
        assertEquals(event.getTitle(), Calendars.inserted.get(0).getAsString(CalendarContract.Events.TITLE));
    }

    private static Object presenter(Fragment fragment) {
        try {
            java.lang.reflect.Field field = EventFragment.class.getDeclaredField("mPresenter");
            field.setAccessible(true);
            return field.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the event's market blocks as its adapter draws them. */
    private static List<String> blocks(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        Fragment event = activity.getSupportFragmentManager().findFragmentByTag(EventFragment.FRAGMENT_TAG);
        if (event == null || event.getView() == null) {
            return texts;
        }
        ListView list = event.getView().findViewById(R.id.eventBlocksList);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.addAll(shown(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

}
