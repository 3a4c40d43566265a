package ru.talvinex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import ru.talvinex.AppSteps;
import ru.talvinex.LSAppHelper;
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
    public void theChosenZoneChangesTheLinesTimes() throws Exception {
        MainActivity activity = AppSteps.start();
        StandIn.idleUntil("the line", () -> LSAppHelper.getCurrentLine() != null);
        String device = lineTime(activity);

        AppSteps.drawer(activity, R.id.drawer_menu_cabinet);
        AppSteps.clickAccountItem(activity, activity.getString(R.string.time_zone_settings));
        ListFragment settings = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        settings.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // UTC−11
        String chosen = lineTime(activity);

        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy H:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        long shown = format.parse(device).getTime();
        assertEquals(TimeZone.getDefault().getOffset(shown) + 11 * 3600_000L, shown - format.parse(chosen).getTime());
    }

    /** The time the line shows for its first event in the first topic of the first sport. */
    private static String lineTime(MainActivity activity) {
        AppSteps.drawer(activity, R.id.drawer_menu_line);
        clickRow(activity, "Футбол");
        clickRow(activity, "Премьер-лига");
        TextView[] time = new TextView[1];
        StandIn.idleUntil("the events' times", () -> (time[0] = find(activity.findViewById(R.id.mainContainer))) != null);
        return time[0].getText().toString();
    }

    private static void clickRow(MainActivity activity, String title) {
        StandIn.idleUntil("the row " + title, () -> {
            ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)).getListView();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                TextView text = row.findViewById(android.R.id.text1);
                if (text != null && title.equals(text.getText().toString())) {
                    row.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return true;
                }
            }
            return false;
        });
    }

    private static TextView find(View view) {
        if (view != null && view.getId() == R.id.eventTimeView && ((TextView) view).length() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
