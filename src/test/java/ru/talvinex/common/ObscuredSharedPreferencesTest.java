/*
 * Writes one value of each supported type through ObscuredSharedPreferences into a plain
 * SharedPreferences file, then reads them back through a second wrapper over the same file. It
 * then scans the raw file. Every raw value, and every item of a stored set, must be a string, and
 * none may be one of the plain values, so even ints, booleans and longs are stored as text.
 * Removing a key through the wrapper must also remove it from the raw file.
 */
package ru.talvinex.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObscuredSharedPreferencesTest {

    @Test
    public void valuesReadBackButAreNotStoredInPlainText() {
        Context context = RuntimeEnvironment.getApplication();
        // raw is the file both wrappers read and write, and the test inspects it directly.
        SharedPreferences raw = context.getSharedPreferences("obscured", Context.MODE_PRIVATE);
        Set<String> filters = new HashSet<>(Arrays.asList("WIN", "TTL"));

        new ObscuredSharedPreferences(context, raw).edit()
                .putString("login", "user@example.org")
                .putString("password", "s3cret-pass")
                .putInt("pref_tz_selected", 14)
                .putBoolean("pref_tz_use_default", false)
                .putLong("last", 1495305000000L)
                .putStringSet("filters", filters)
                .commit();

        // A new instance derives the same key, as after a restart.
        SharedPreferences prefs = new ObscuredSharedPreferences(context, raw);
        assertEquals("user@example.org", prefs.getString("login", null));
        assertEquals("s3cret-pass", prefs.getString("password", null));
        assertEquals(14, prefs.getInt("pref_tz_selected", 0));
        assertFalse(prefs.getBoolean("pref_tz_use_default", true));
        assertEquals(1495305000000L, prefs.getLong("last", 0));
        assertEquals(filters, prefs.getStringSet("filters", null));
        // An absent key still yields the default that was passed in.
        assertNull(prefs.getString("missing", null));

        String[] plain = {"user@example.org", "s3cret-pass", "14", "false", "1495305000000", "WIN", "TTL"};
        for (Map.Entry<String, ?> entry : raw.getAll().entrySet()) {
            Object value = entry.getValue();
            // A stored set is checked item by item, and any other value is checked as a single
            // item.
            Collection<?> items = value instanceof Set ? (Set<?>) value : Arrays.asList(value);
            for (Object item : items) {
                assertTrue(entry.getKey() + " is not a string", item instanceof String);
                for (String text : plain) {
                    // Short values could turn up in the Base64 text by chance, so only equality
                    // is checked for them.
                    String stored = (String) item;
                    assertFalse(entry.getKey() + " holds " + text,
                            text.length() > 5 ? stored.contains(text) : stored.equals(text));
                }
            }
        }

        prefs.edit().remove("password").commit();
        // Removal through the wrapper leaves no password entry in the raw file.
        assertFalse(raw.contains("password"));
    }
}
