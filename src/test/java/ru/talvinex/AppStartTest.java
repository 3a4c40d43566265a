package ru.talvinex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.event.UpdateAppEvent;
import ru.talvinex.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void configFromTheStandInLetsTheAppLoadItsLine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandIn.requested("/mobile/config/"));
        // MainActivity takes the sticky UpdateAppEvent and asks for the banner it names
        StandIn.idleUntil("the config's banner request", () -> StandIn.requested("/mobile/banners"));
        assertNull(EventBus.getDefault().getStickyEvent(UpdateAppEvent.class));
        // the live line (whole, or its delta when an earlier test left one) from the URL the config named
        StandIn.idleUntil("a line request", () -> StandIn.requested("/live/"));
        assertNotNull(activity.findViewById(R.id.mainContainer));
    }
}
