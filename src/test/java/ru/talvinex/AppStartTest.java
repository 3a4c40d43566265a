package ru.talvinex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        StandIn.idleUntil("a line request", () -> StandIn.requested("JSON"));
        assertNotNull(activity.findViewById(R.id.mainContainer));
    }
}
