/*
 * Opens the live page and the live search, and types two queries into the search field. "красно"
 * must list the Ростов event in SearchFragment's list without Андреева. "зенит" must leave the
 * fragment's list adapter null, which is how that fragment shows that nothing matched.
 */
package ru.talvinex.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.talvinex.AppSteps.shown;

import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void liveSearchFindsAnEventByTeamAndShowsNothingWhenNoneMatches() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        StandIn.idleUntil("the live list", () -> shown(pager).contains("Ростов"));
        shadowOf(activity).clickMenuItem(R.id.menu_live_search);
        // The search field is only added after the menu action, so this waits for it.
        StandIn.idleUntil("the search field", () -> activity.findViewById(R.id.searchEditText) != null);
        TextView field = activity.findViewById(R.id.searchEditText);
        // The same fragment serves both queries, so it is looked up once by TAG.
        ListFragment search = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG);

        field.setText("красно");
        StandIn.idleUntil("the found event", () -> search.getListAdapter() != null
                && shown(search.getListView()).contains("Ростов"));
        assertFalse(shown(search.getListView()).contains("Андреева"));

        field.setText("зенит");
        // The poll ends only when the adapter is null, not when it is merely empty.
        StandIn.idleUntil("the emptied list", () -> search.getListAdapter() == null);
        assertNull(search.getListAdapter());
    }
}
