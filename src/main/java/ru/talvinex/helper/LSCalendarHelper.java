/*
 * Keeps the events the user has put into the device calendar as a map from each Event to the row
 * id of the event it created through CalendarContract, and persists that map to a file as nid → id
 * pairs. Adding inserts an event with a reminder, records the returned id, posts a sticky count
 * event and saves; removing deletes the row by its stored id and saves again. init and
 * addAllOnLogin read stored nids back and turn them into Event objects by requesting a line
 * filtered to those nids. The target calendar is either the account's first matching calendar or a
 * dedicated local calendar created on demand, chosen by the PREF_USE_SYSTEM preference.
 */
package ru.talvinex.helper;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.callback.LineCallback;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Line;
import ru.talvinex.event.CalendarListChangedEvent;
import ru.talvinex.ui.OnRequestPermission;

public final class LSCalendarHelper {
    private static final String PREF_ACCOUNT = "pref_calendar_account";
    /**
     * Defaults to true, so the account's own calendar is used until the user turns this off;
     * isLocalCalendar reads the same key inverted.
     */
    private static final String PREF_USE_SYSTEM = "pref_calendar_use_system";
    /**
     * File holding the current user's list; per-login copies are written under a sanitized login
     * name instead.
     */
    private static final String FILE_CALENDAR = "ls_calendar";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LSCalendarHelper INSTANCE;

    /**
     * Event → row id of the event in the calendar provider, kept as a string; this id is what
     * removeFomSystemCalendar deletes by.
     */
    private final Map<Event, String> mItems = new HashMap<>();
    private final AtomicBoolean mIsInitialized = new AtomicBoolean(false);
    /**
     * Cached account name; empty or null means the preference and the Google account lookup still
     * need to be tried.
     */
    private String mAccountName;

    // Projection array.
    private static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
            CalendarContract.Calendars.OWNER_ACCOUNT                  // 3
    };

    // The indices for the projection array above.
    private static final int PROJECTION_ID_INDEX = 0;
    /**
     * Only the id and display-name columns are read; the other two projected columns exist for the
     * selection.
     */
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
    /**
     * Both placeholders get the same account name, so only calendars the account both belongs to
     * and owns match.
     */
    private static final String SELECTION = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" + CalendarContract.Calendars.OWNER_ACCOUNT + " = ?))";

    private LSCalendarHelper() {

    }

    public static LSCalendarHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (LSCalendarHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LSCalendarHelper();
                }
            }
        }
        return INSTANCE;
    }

    public boolean isInitialized() {
        return mIsInitialized.get();
    }

    /**
     * The flag is set before any work, so isInitialized reports true even while the stored list is
     * still loading. The account falls back from the cache to the saved preference to the first
     * Google account; with none of these the name stays empty.
     */
    public void init() {
        mIsInitialized.set(true);
        if (TextUtils.isEmpty(mAccountName)) {
            mAccountName = LSAppHelper.getPreference().getString(PREF_ACCOUNT, "");
            if (TextUtils.isEmpty(mAccountName)) {
                Account[] accounts = AccountManager.get(LSApplication.getInstance()).getAccountsByType("com.google");
                if (accounts.length > 0) {
                    mAccountName = accounts[0].name;
                }
            }
        }
        loadCalendar(FILE_CALENDAR);
    }

    /**
     * Builds one "&filter=<nid>_0" per stored event, e.g. nids 12 and 34 give
     * "&filter=12_0&filter=34_0" in HashMap order; an empty map gives "".
     */
    public String getCalendarFilter() {
        String filter = "";
        if (!mItems.isEmpty()) {
            for (Map.Entry<Event, String> eventCalendar : mItems.entrySet()) {
                filter += "&filter=" + eventCalendar.getKey().getNid() + "_0";
            }
        }
        return filter;
    }

    /**
     * Returns the live key view of mItems, so it reflects later adds and removals.
     */
    public Set<Event> getCalendarItems() {
        return mItems.keySet();
    }

    public int getCalendarCount() {
        return mItems.size();
    }

    public boolean isCalendarEvent(Event aEvent) {
        return mItems.containsKey(aEvent);
    }

    public boolean isDefaultCalendar() {
        return LSAppHelper.getPreference().getBoolean(PREF_USE_SYSTEM, true);
    }

    public void setIsDefaultCalendar(boolean aDefault) {
        LSAppHelper.getPreference().edit().putBoolean(PREF_USE_SYSTEM, aDefault).apply();
    }

    /**
     * Same fallback chain as init, run lazily for callers that reach here first.
     */
    public String getAccountName() {
        if (TextUtils.isEmpty(mAccountName)) {
            mAccountName = LSAppHelper.getPreference().getString(PREF_ACCOUNT, "");
            if (TextUtils.isEmpty(mAccountName)) {
                Account[] accounts = AccountManager.get(LSApplication.getInstance()).getAccountsByType("com.google");
                if (accounts.length > 0) {
                    mAccountName = accounts[0].name;
                }
            }
        }
        return mAccountName;
    }

    /**
     * Changes only the in-memory name; PREF_ACCOUNT is not written here.
     */
    public void setAccountName(String aName) {
        mAccountName = aName;
    }

    /**
     * An event that is already stored is ignored. The sticky count is posted after the event is
     * stored, so it includes this add.
     */
    public void addToCalendar(Event aEvent, Activity aActivity) {
        if (!mItems.containsKey(aEvent)) {

            // Without WRITE_CALENDAR nothing is stored; an activity implementing
            // OnRequestPermission is handed the event so it can ask and retry, any other activity
            // gets no response.
            if (ContextCompat.checkSelfPermission(LSApplication.getInstance(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                if (aActivity instanceof OnRequestPermission) {
                    ((OnRequestPermission) aActivity).onRequestCalendarPermission(aEvent);
                }
            } else {
                // Both null (no calendar found) and "" (insert failed) fail the isEmpty check
                // below, so the event is stored only when the provider returned a row id.
                String id = addToSystemCalendar(aEvent, mAccountName);
                if (!TextUtils.isEmpty(id)) {
                    mItems.put(aEvent, id);
                    // Replacing the sticky event means subscribers registering later receive only
                    // the latest count.
                    EventBus.getDefault().removeStickyEvent(CalendarListChangedEvent.class);
                    EventBus.getDefault().postSticky(new CalendarListChangedEvent(getCalendarCount()));
                    saveCalendar(mItems);
                }
            }
        }
    }

    /**
     * Matches by nid rather than by Event equality, so a freshly loaded Event object with the same
     * nid still finds the stored entry and its calendar row id.
     */
    public void removeFromCalendar(Event event) {
        if (!mItems.isEmpty()) {
            Event calendarItem = null;

            for (Event eventCalendar : mItems.keySet()) {
                if (event.getNid().equals(eventCalendar.getNid())) {
                    calendarItem = eventCalendar;
                    break;
                }
            }

            if (calendarItem != null) {
                removeFomSystemCalendar(mItems.get(calendarItem));
                mItems.remove(calendarItem);
                EventBus.getDefault().removeStickyEvent(CalendarListChangedEvent.class);
                EventBus.getDefault().postSticky(new CalendarListChangedEvent(getCalendarCount()));
                saveCalendar(mItems);
            }
        }
    }

    public void removeAllOnLogout(String aLogin) {
        saveCalendarForLogin(mItems, aLogin.replaceAll("[^a-zA-Z0-9.-]", "_"));
        mItems.clear();
        saveCalendar(mItems);
    }

    public void addAllOnLogin(String aLogin) {
        // Uses the same sanitizing as removeAllOnLogout so the name matches the file written at
        // logout.
        loadCalendar(aLogin.replaceAll("[^a-zA-Z0-9.-]", "_"));
        // Writes whatever mItems holds at this moment; the loadCalendar callback saves again after
        // it has added the loaded events.
        saveCalendar(mItems);
    }

    private synchronized void loadCalendar(String aFileName) {
        // The file holds nid → calendar row id pairs as written by saveCalendar or
        // saveCalendarForLogin; a missing or empty file leaves mItems unchanged and sends no
        // request.
        final Map<String, String> calendarNids = (Map<String, String>) LSAppHelper.loadFromFile(aFileName);
        if (calendarNids != null && !calendarNids.isEmpty()) {
            StringBuilder filter = new StringBuilder();
            for (Map.Entry<String, String> pairs : calendarNids.entrySet()) {
                filter.append("&filter=").append(pairs.getKey());
            }
            // Narrows the next line request to the stored nids, e.g. "&filter=12&filter=34"; the
            // filter is reset in both callbacks so later requests are not narrowed.
            LSAppHelper.setLineFilter(filter.toString());
            LSAppHelper.requestLine(new LineCallback() {
                @Override
                public void onComplete(Line line) {
                    LSAppHelper.resetLineFilter();
                    // Nids the line no longer returns, or that resolve to a non-Event item, are
                    // dropped, and the following save writes the shorter list.
                    for (String nid : calendarNids.keySet()) {
                        Ttl item = line.getItemByNid(nid);
                        if (item != null) {
                            if (item instanceof Event) {
                                mItems.put((Event) item, calendarNids.get(nid));
                            }
                        }
                    }

                    saveCalendar(mItems);
                }

                @Override
                public void onError(String error) {
                    LSAppHelper.resetLineFilter();
                }
            });
        }
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * True only when the user has switched the system-calendar preference off.
     */
    private boolean isLocalCalendar() {
        return !LSAppHelper.getPreference().getBoolean(PREF_USE_SYSTEM, true);
    }


    /**
     * Copies the passed map on the caller's thread, then writes that snapshot on a new thread.
     * Entries are copied to nid → id in iteration order.
     */
    private static void saveCalendar(final Map<Event, String> aItems) {
        final Map<String, String> calendarNids = new LinkedHashMap<>();
        for (Map.Entry<Event, String> item : aItems.entrySet()) {
            calendarNids.put(item.getKey().getNid(), item.getValue());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LSAppHelper.saveToFile(FILE_CALENDAR, calendarNids);
            }
        }).start();
    }

    /**
     * Unlike saveCalendar this writes on the caller's thread, so the file exists before
     * removeAllOnLogout clears the map.
     */
    private static void saveCalendarForLogin(Map<Event, String> aFavorites, String aFileName) {
        Map<String, String> calendarNids = new LinkedHashMap<>();
        for (Map.Entry<Event, String> item : aFavorites.entrySet()) {
            calendarNids.put(item.getKey().getNid(), item.getValue());
        }
        LSAppHelper.saveToFile(aFileName, calendarNids);
    }

    /**
     * Returns null when no calendar id can be found, "" when the event insert returns no Uri,
     * otherwise the new event's row id taken from the last path segment.
     */
    private static String addToSystemCalendar(Event aEvent, String aAccountName) {
        String value = null;
        ContentResolver cr = LSApplication.getInstance().getContentResolver();
        ContentValues values = new ContentValues();
        TimeZone timeZone = TimeZone.getDefault();
        String calId = getCalendarId(cr, aAccountName);

        if (!TextUtils.isEmpty(calId)) {
            // Start and end are both the event's getFinBetDate, giving a zero-length entry at that
            // instant.
            long time = aEvent.getFinBetDate().getTime();

            values.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calId));
            values.put(CalendarContract.Events.TITLE, aEvent.getTitle());
            values.put(CalendarContract.Events.DTSTART, time);
            values.put(CalendarContract.Events.DTEND, time);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
            values.put(CalendarContract.Events.HAS_ALARM, true);
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, LSApplication.getInstance().getPackageName());
                values.put(CalendarContract.Events.CUSTOM_APP_URI, "talvinex://event/" + aEvent.getNid());
            }


            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri != null) {
                ContentValues reminderValues = new ContentValues();
                reminderValues.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
                reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                // An alert reminder 120 minutes before the start, attached to the row id just
                // inserted; it is added only when the event insert succeeded.
                reminderValues.put(CalendarContract.Reminders.MINUTES, 120);
                cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
            }

            value = uri != null ? uri.getLastPathSegment() : "";
        }

        return value;
    }

    /**
     * An empty or null id is skipped; otherwise the id is parsed as a long and appended to the
     * Events Uri.
     */
    private static void removeFomSystemCalendar(String aId) {
        if (!TextUtils.isEmpty(aId)) {
            ContentResolver cr = LSApplication.getInstance().getContentResolver();
            Uri deleteUri;
            deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(aId));
            cr.delete(deleteUri, null, null);
        }
    }

    private static String getCalendarId(ContentResolver aContentResolver, String aAccountName) {
        String value = null;

        String[] selectionArgs = new String[]{aAccountName, aAccountName};
        Cursor cur = null;
        try {
            cur = aContentResolver.query(CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION, SELECTION, selectionArgs, null);

            while (cur.moveToNext()) {
                String displayName = cur.getString(PROJECTION_DISPLAY_NAME_INDEX);

                // In system mode the first matching calendar wins; in local mode only the one
                // whose display name equals the app's calendar_liga_stavok string is used.
                if (!LSCalendarHelper.getInstance().isLocalCalendar() || displayName.equals(LSApplication.getInstance().getString(R.string.calendar_liga_stavok))) {
                    value = "" + cur.getLong(PROJECTION_ID_INDEX);
                    break;
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // Only local mode creates a calendar, so in system mode with no match this returns null
        // and addToSystemCalendar stores nothing.
        if (TextUtils.isEmpty(value) && LSCalendarHelper.getInstance().isLocalCalendar()) {
            value = addLocalCalendar(aContentResolver, aAccountName);
        }

        return value;
    }

    /**
     * Creates an owner-level, visible, synced calendar under the LOCAL account type, named with
     * the app's calendar string so getCalendarId finds it next time.
     */
    private static String addLocalCalendar(ContentResolver aContentResolver, String aAccountName) {
        ContentValues values = new ContentValues();

        values.put(CalendarContract.Calendars.ACCOUNT_NAME, aAccountName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, LSApplication.getInstance().getString(R.string.calendar_liga_stavok));
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, aAccountName);
        values.put(CalendarContract.Calendars.DIRTY, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#156C12"));

        Uri calUri = CalendarContract.Calendars.CONTENT_URI;
        // Calendars can only be inserted as a sync adapter, so the Uri carries
        // CALLER_IS_SYNCADAPTER together with the account name and type.
        calUri = calUri.buildUpon()
                .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, aAccountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL")
                .build();

        Uri uri = null;
        try {
            uri = aContentResolver.insert(calUri, values);
        } catch (IllegalArgumentException ignored) {
        }

        // A rejected insert (IllegalArgumentException) or a null Uri both give "", which
        // getCalendarId's caller treats as no calendar.
        return uri != null ? uri.getLastPathSegment() : "";
    }
}
