package ru.talvinex.fragment;

import android.os.Looper;
import android.support.v4.view.ViewPager;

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
import ru.talvinex.ui.MainActivity;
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
        pager.setCurrentItem(1);
        StandIn.idleUntil("the live list's events", () -> shown(pager).contains("Ростов") && shown(pager).contains("Андреева"));
        StandInServer.state().addNode(1101, "{\"ttl\":\"SEvent\",\"Id\":2109,\"Team1\":\"Ахмат\",\"Team2\":\"Урал\","
                + "\"DateOfMatch\":\"2026-01-01T12:30:00\",\"MatchTime\":\"5\"}");
        StandInServer.state().removeNode(2102);
        StandIn.idleUntil("the delta in the list", () -> {
            // the list lays out again on the next frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shown(pager).contains("Ахмат") && !shown(pager).contains("Андреева");
        });
        assertTrue(StandIn.requested("/live/DJSON?docid="));
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void onATabletATapOnALiveOrALineRowOpensItsEvent() {
        MainActivity activity = AppSteps.start();
        AppSteps.openLiveEvent(activity, 2101);
        assertEquals(2101, AppSteps.startedActivity(activity).getLongExtra(EventFragment.ARG_E_ID, 0));
        AppSteps.click(AppSteps.lineEvents(activity), "Спартак");
        assertEquals(2001, AppSteps.startedActivity(activity).getLongExtra(EventFragment.ARG_E_ID, 0));
    }
}
