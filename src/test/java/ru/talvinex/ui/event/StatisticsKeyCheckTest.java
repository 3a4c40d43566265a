/*
 * Checks what the app does when the statistics SDK's key check is refused, with SRSDK left neither
 * validated nor initialized. The first test starts MainActivity and waits for the SDK's
 * /v2/installations/init request and then for the refusal. It then opens live event 2101 and
 * expects no statistics tab other than Comment and Video, and no request under /ls/. The second
 * test stores a clientId and serviceId in the "backend.properties" preferences first, then starts
 * SRSDK itself and expects its callback to report only false. Both tests depend on the single
 * StandIn.start call made before them and use StandIn.idleUntil to run the app until a condition
 * holds.
 */
package ru.talvinex.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.v4.app.Fragment;

import ag.sportradar.android.sdk.SRSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.di.DI;
import ru.talvinex.srstatistic.LSSRDataType;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSEventTabLayout;

@RunWith(RobolectricTestRunner.class)
public class StatisticsKeyCheckTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before both tests, so they share one started backend; the returned base
        // address is not needed here.
        StandIn.start();
    }

    @Test
    public void refusedKeyLeavesTheLiveEventWithoutFeedTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the init request first means the next condition is judged only after the key
        // check has been sent.
        StandIn.idleUntil("the SDK's key check", () -> StandIn.requested("/v2/installations/init"));
        StandIn.idleUntil("the refusal reported", () -> !SRSDK.isValidated());
        assertFalse(SRSDK.isInitialized());

        AppSteps.openLiveEvent(activity, 2101);
        // The fragment can be found by its tag before its view is created, so a second wait covers
        // getView.
        StandIn.idleUntil("the event screen", () ->
                activity.getSupportFragmentManager().findFragmentByTag(EventFragment.FRAGMENT_TAG) != null);
        Fragment event = activity.getSupportFragmentManager().findFragmentByTag(EventFragment.FRAGMENT_TAG);
        StandIn.idleUntil("the event shown", () -> event.getView() != null);

        LSEventTabLayout tabs = event.getView().findViewById(R.id.eventStatisticsTabs);
        // Comment and Video are left out of the check; every other data type must have no tab, and
        // the failure message names the type.
        for (LSSRDataType type : LSSRDataType.values()) {
            if (type != LSSRDataType.Comment && type != LSSRDataType.Video) {
                assertNull("tab " + type, tabs.findTab(type));
            }
        }
        // Besides hiding the tabs, the app must not have asked the backend for anything under
        // /ls/.
        assertFalse(StandIn.requested("/ls/"));
    }

    @Test
    public void feedSettingsCachedByAnEarlierRunDoNotOutweighTheRefusal() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes the values synchronously, so they are in the preferences before
        // SRSDK.start reads anything.
        app.getSharedPreferences("backend.properties", Context.MODE_PRIVATE).edit()
                .putString("clientId", "1").putString("serviceId", "2").commit();
        List<Boolean> results = new ArrayList<>();
        // The configuration is the one the app's own statistics component holds, and each call of
        // the callback appends its success flag.
        SRSDK.start(app, DI.getComponentProvider().getAppComponent().getStatistics().getConfiguration(),
                (success, exception) -> results.add(success));
        StandIn.idleUntil("the SDK's answer", () -> !results.isEmpty());
        // A list of exactly one false shows that, at this point, the callback ran once and
        // reported failure.
        assertEquals(Collections.singletonList(false), results);
        assertFalse(SRSDK.isValidated());
    }
}
