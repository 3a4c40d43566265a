/*
 * Checks the live list and the live event screen against the StandIn stub. The stub server's tree
 * is changed with addNode and removeNode, and the tests poll until the UI shows the change. One
 * test uses a tablet configuration and checks the event id that the started activity's intent
 * carries. outcomeView searches the view tree for the outcome button whose private mOutcome has a
 * given nid.
 */
package ru.talvinex.fragment;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talvinex.AppSteps.shown;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.cart.LSCartManager;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSOutcomeView;
import ru.talvinex.ui.event.EventFragment;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void liveListShowsTheLiveEventsAndFollowsADelta() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Page 1 of the main pager holds the live list.
        pager.setCurrentItem(1);
        StandIn.idleUntil("the live list's events", () -> shown(pager).contains("Ростов") && shown(pager).contains("Андреева"));
        // Adds event 2109 under node 1101 and removes node 2102, and the poll then expects Ахмат
        // to appear and Андреева to disappear.
        StandInServer.state().addNode(1101, "{\"ttl\":\"SEvent\",\"Id\":2109,\"Team1\":\"Ахмат\",\"Team2\":\"Урал\","
                + "\"DateOfMatch\":\"2026-01-01T12:30:00\",\"MatchTime\":\"5\"}");
        StandInServer.state().removeNode(2102);
        StandIn.idleUntil("the delta in the list", () -> {
            // the list lays out again on the next frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shown(pager).contains("Ахмат") && !shown(pager).contains("Андреева");
        });
        // Confirms the app fetched a /live/DJSON document, which is how the change reached the
        // list.
        assertTrue(StandIn.requested("/live/DJSON?docid="));
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void onATabletATapOnALiveOrALineRowOpensItsEvent() {
        MainActivity activity = AppSteps.start();
        AppSteps.openLiveEvent(activity, 2101);
        // getLongExtra falls back to 0, so a missing ARG_E_ID fails the comparison with 2101.
        assertEquals(2101, AppSteps.startedActivity(activity).getLongExtra(EventFragment.ARG_E_ID, 0));
        AppSteps.click(AppSteps.lineEvents(activity), "Спартак");
        assertEquals(2001, AppSteps.startedActivity(activity).getLongExtra(EventFragment.ARG_E_ID, 0));
    }

    @Test
    public void aDeltaOpensAndClosesAMarketAndAddsAScoreUnderTheShownLiveEvent() throws Exception {
        StandIn.start(); // the seed's event, whatever an earlier run added
        MainActivity activity = AppSteps.start();
        AppSteps.openLiveEvent(activity, 2101);
        View screen = activity.findViewById(R.id.mainContainer);
        // "Основной" is a market group that the event already has, and waiting for it means the
        // screen has loaded before the changes are made.
        StandIn.idleUntil("the event screen", () -> shown(screen).contains("Основной"));
        // Adds a block with one TTL group of two outcomes, each with AdValue 5.5; the poll expects
        // its title as "Тотал матча (5.5)".
        StandInServer.state().addNode(2101, "{\"ttl\":\"Block\",\"Id\":210150,\"Title\":\"Тоталы\",\"Part\":\"FULLTIME\","
                + "\"nsub\":[{\"ttl\":\"Group\",\"Id\":210151,\"Title\":\"Тотал матча\",\"Type\":\"TTL\",\"nsub\":["
                + "{\"ttl\":\"Outcome\",\"Id\":210152,\"Title\":\"Больше\",\"Value\":\"1.91\",\"AdValue\":\"5.5\",\"FacId\":\"210152\"},"
                + "{\"ttl\":\"Outcome\",\"Id\":210153,\"Title\":\"Меньше\",\"Value\":\"1.87\",\"AdValue\":\"5.5\",\"FacId\":\"210153\"}]}]}");
        // Adds a live score; the poll below expects the shown event to hold two scores once it
        // arrives.
        StandInServer.state().addNode(2101, "{\"ttl\":\"Score\",\"Id\":210191,\"ScoreTeam1\":\"1\",\"ScoreTeam2\":\"0\","
                + "\"Part\":\"PERIOD1\",\"Type\":\"live\"}");
        StandIn.idleUntil("the opened market", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shown(screen).contains("Тотал матча (5.5)") && AppSteps.shownEvent(activity).getScores().size() == 2;
        });
        // Tapping outcome 210152's button must put that outcome first in the cart.
        AppSteps.tap(outcomeView(screen, "210152"));
        assertEquals("210152", LSCartManager.getInstance().getCartContent().get(0).getNid());

        // Removing block 210150 closes the market, and the market's title must then leave the
        // screen.
        StandInServer.state().removeNode(210150);
        StandIn.idleUntil("the closed market", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !shown(screen).contains("Тотал матча (5.5)");
        });
        // The rest of the event stays: the main group is still shown and the score count is still
        // 2.
        assertTrue(shown(screen).contains("Основной"));
        assertEquals(2, AppSteps.shownEvent(activity).getScores().size());
    }

    /** The event screen's button of this outcome. */
    private static View outcomeView(View view, String nid) throws ReflectiveOperationException {
        // A match is an LSOutcomeView whose mOutcome has this nid, while an outcome view with
        // another nid or no outcome yields null.
        if (view instanceof LSOutcomeView) {
            Field outcome = LSOutcomeView.class.getDeclaredField("mOutcome");
            outcome.setAccessible(true);
            Outcome shown = (Outcome) outcome.get(view);
            return shown != null && nid.equals(shown.getNid()) ? view : null;
        }
        // Searches the children depth-first and returns the first match; the loop does not run for
        // a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = outcomeView(((ViewGroup) view).getChildAt(i), nid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
