/*
 * Signs in, places a single live bet of 100, has the stub server settle it as won, and then checks
 * the bet history's tabs and its single-date filter in MainActivity. The page, row and empty
 * helpers poll with StandIn.idleUntil until the pager's fragment view, the list's rows or the
 * empty text appear, so no check reads a history that has not loaded yet. The after-method resets
 * LSHistoryFilterHelper's static single-date flag, which this test's filter choice changes.
 */
package ru.talvinex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSHistoryFilterHelper;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.SignInTest;
import ru.talvinex.ui.coupon.SingleBetTest;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BetHistoryFilterTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Starts the stub backend once for the class, before any activity is built.
        StandIn.start();
    }

    /** The filter is the app's static state: give the other tests the default period back. */
    @After
    public void defaultPeriod() {
        LSHistoryFilterHelper.setUseSingleDate(false);
    }

    @Test
    public void theHistoryFiltersByCalculationStateAndByPeriod() {
        // Logging out and emptying the live cart first keeps an earlier test's session or bets
        // from showing up in this history.
        LSUser.getInstance().logout();
        LSCartManagerHelper.getCart(LSEventType.Live).removeAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignInTest.signInFromDrawer(main, "test@standin.test", "secret1");
        Outcome outcome = SingleBetTest.placeSingle(main, "100");
        // The outcome is settled as won (true), so the won tab below has a row; the expected "+155
        // RUB" follows from the stake of 100 placed above.
        StandInServer.bets().settleOutcome(outcome.getId(), true);

        SingleBetTest.drawer(main, R.id.drawer_menu_list_bet);
        TabLayout tabs = SingleBetTest.find(main.findViewById(R.id.mainContainer), TabLayout.class, v -> v.getId() == R.id.accountTabs);
        // Tab 2 must show the settled bet's winnings, and tab 3 must show the empty text.
        tabs.getTabAt(2).select();
        View won = row(page(main, 2));
        assertEquals(main.getString(R.string.order_win) + " +155 RUB", ((TextView) won.findViewById(R.id.myBetWinningAmountView)).getText().toString());
        tabs.getTabAt(3).select();
        assertEquals(main.getString(R.string.my_bets_empty), empty(page(main, 3)));

        tabs.getTabAt(0).select();
        // Waiting for tab 0 to list the bet first means its empty text at the end comes from the
        // saved filter, not from a list that had not loaded.
        row(page(main, 0));
        shadowOf(main).clickMenuItem(R.id.menu_my_bets_filter);
        View filter = SingleBetTest.find(main.findViewById(R.id.mainContainer), ListView.class, v -> v.getId() == R.id.betFilterListView);
        // Switches the filter to one date, whose calendar the next click opens.
        AppSteps.click(main.findViewById(R.id.mainContainer), main.getString(R.string.order_filter_single_date));
        // The one date's calendar is titled with its month and year.
        AppSteps.click(filter, main.getString(R.string.order_filter));
        TextView month = SingleBetTest.find(main.getWindow().getDecorView(), TextView.class, v -> v.getId() == R.id.calendarMonthView && v.isShown());
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(LSHistoryFilterHelper.getBeginDate());
        // The pattern takes one or more letters, a space and the begin date's year, so the title
        // reads as a month name followed by that year.
        assertTrue(month.getText().toString(), month.getText().toString().matches("\\p{L}+ " + begin.get(Calendar.YEAR)));
        // Back closes the calendar, settle runs the pending work, and the save item then applies
        // the one-date period to the history.
        main.onBackPressed();
        AppSteps.settle();
        shadowOf(main).clickMenuItem(R.id.menu_calendar_save);
        assertEquals(main.getString(R.string.my_bets_empty), empty(page(main, 0)));
    }

    /** The history page the tabs hold at this position, once it is shown. */
    private static View page(MainActivity main, int position) {
        ViewPager pager = SingleBetTest.find(main.findViewById(R.id.mainContainer), ViewPager.class, v -> v.getId() == R.id.accountTabsPager);
        // Polls until the pager has moved to the position and the adapter's fragment there has a
        // view, because selecting a tab does not build the page at once.
        StandIn.idleUntil("page " + position, () -> pager.getCurrentItem() == position
                && ((AccountMyBetsFragment) pager.getAdapter().instantiateItem(pager, position)).getView() != null);
        return ((AccountMyBetsFragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The first order row of the page once its history has come. */
    private static View row(View page) {
        ListView list = (ListView) page.findViewById(R.id.myBetsList);
        // The adapter is null or empty until the history request returns, so this waits for at
        // least one row.
        StandIn.idleUntil("an order", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // firstOrder chooses the index, and getView with a null convertView builds a fresh row
        // that the caller can read.
        return list.getAdapter().getView(SingleBetTest.firstOrder(list), null, list);
    }

    /** The page's empty text once its history has come empty. */
    private static String empty(View page) {
        TextView empty = (TextView) page.findViewById(R.id.myBetsEmpty);
        // The empty text turns visible only once the history has loaded with no rows.
        StandIn.idleUntil("the empty history", () -> empty.getVisibility() == View.VISIBLE);
        return empty.getText().toString();
    }
}
