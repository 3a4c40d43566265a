/*
 * Opens the line event with "Спартак" and waits for its market blocks. The sliding-menu filter
 * then unticks totals, and the total block must go while the main block stays. The totals row's
 * info button must open a dialog whose web page explains totals. The favourite menu item must mark
 * the shown event through LSFavoritesHelper. blocks rebuilds the texts of every adapter row on
 * each call, so checks follow the adapter's data whether or not rows are on screen.
 */
package ru.talvinex.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talvinex.AppSteps.click;
import static ru.talvinex.AppSteps.settle;
import static ru.talvinex.AppSteps.shown;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.ui.MainActivity;

/** A line event's markets with the market filter and the favourite toggle (the calendar one: CalendarTest). */
@RunWith(RobolectricTestRunner.class)
public class EventMarketsTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void marketsFilterAndFavourite() throws Exception {
        MainActivity activity = AppSteps.start();
        View main = AppSteps.lineEvents(activity);
        click(main, "Спартак");
        StandIn.idleUntil("the event's markets", () -> {
            // settle inside the poll lets pending main-looper work run between checks.
            settle();
            return blocks(activity).contains("Тотал 2.5 (2.5)");
        });
        assertTrue(blocks(activity).contains("Основной"));

        // The market filter in the sliding menu: unticking totals hides the total group.
        shadowOf(activity).clickMenuItem(R.id.menu_line_filter);
        settle();
        ListView filter = activity.getSlidingMenu().findViewById(R.id.filterTypeSportListView);
        String totals = activity.getString(R.string.filter_event_bet_type_ttl);
        // Clicking the totals row unticks it; the open event's blocks must change without
        // reopening the event.
        click(filter, totals);
        assertFalse(blocks(activity).contains("Тотал 2.5 (2.5)"));
        assertTrue(blocks(activity).contains("Основной"));

        // The totals' info button opens the help for their bet type in a dialog.
        View help = null;
        // Only rows currently laid out as children are searched, and the last one whose texts
        // contain the totals title wins.
        for (int i = 0; i < filter.getChildCount(); i++) {
            if (shown(filter.getChildAt(i)).contains(totals)) {
                help = filter.getChildAt(i).findViewById(R.id.itemFilterInfoBtn);
            }
        }
        AppSteps.tap(help);
        // The info button shows a DialogFragment found by this tag; its web view's last loaded URL
        // is rendered through StandIn.page with no POST body.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bet_dailog");
        WebView page = dialog.getView().findViewById(R.id.betInfoWebView);
        assertTrue(StandIn.page(shadowOf(page).getLastLoadedUrl(), null).contains("Тотал: ставка на то"));

        Event event = AppSteps.shownEvent(activity);
        assertEquals("Спартак", event.getTeam1());
        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        settle();
        // The favourite state is checked through the helper rather than the menu icon.
        assertTrue(LSFavoritesHelper.isFavorite(event));
    }

    /** The texts of the event's market blocks as its adapter draws them. */
    private static List<String> blocks(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        Fragment event = activity.getSupportFragmentManager().findFragmentByTag(EventFragment.FRAGMENT_TAG);
        // An empty list before the event fragment or its view exists lets callers keep polling.
        if (event == null || event.getView() == null) {
            return texts;
        }
        ListView list = event.getView().findViewById(R.id.eventBlocksList);
        // The adapter null check sits in the loop condition, so a list not yet bound yields no
        // texts instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position, including
            // ones off screen.
            texts.addAll(shown(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

}
