/*
 * Sets a comment on live event 2101 in the backend state, then starts the app. It waits until the
 * statistics SDK's init request has gone out and SRSDK is not validated. The event screen must
 * then offer a Comment tab but no MatchData or StatisticData tab. The Comment tab must show the
 * set text without any "/ls/" request. tabs casts the tab layout to the type each caller needs.
 */
package ru.talvinex.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import ag.sportradar.android.sdk.SRSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.srstatistic.LSSRDataType;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSEventTabLayout;
import stubs.server.StandInServer;

/** A live event's tabs while the statistics SDK is refused: the comment tab still shows the line's comment. */
@RunWith(RobolectricTestRunner.class)
public class EventTabsTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void commentTabShowsTheLinesCommentWhileTheFeedIsRefused() {
        // Set before the activity starts, so the first load of the event already carries the
        // comment.
        StandInServer.state().updateNode(2101, "Comment", "Матч играется без зрителей");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both are needed: requested shows the init call went out, and an unvalidated SDK after it
        // shows it was refused rather than pending.
        StandIn.idleUntil("the refusal", () -> StandIn.requested("/v2/installations/init") && !SRSDK.isValidated());

        AppSteps.openLiveEvent(activity, 2101);
        StandIn.idleUntil("the event screen", () -> {
            Fragment event = activity.getSupportFragmentManager().findFragmentByTag(EventFragment.FRAGMENT_TAG);
            // The explicit type argument is required because Java does not infer T for a call used
            // as a method receiver.
            return event != null && event.getView() != null
                    && this.<LSEventTabLayout>tabs(event).findTab(LSSRDataType.Comment) != null;
        });
        Fragment event = activity.getSupportFragmentManager().findFragmentByTag(EventFragment.FRAGMENT_TAG);
        LSEventTabLayout tabs = tabs(event);
        // With the SDK refused, the tabs it would fill must be absent.
        assertNull(tabs.findTab(LSSRDataType.MatchData));
        assertNull(tabs.findTab(LSSRDataType.StatisticData));

        AppSteps.tap(tabs.findTab(LSSRDataType.Comment));
        StandIn.idleUntil("the comment", () -> {
            View comment = event.getView().findViewById(R.id.commentView);
            return comment != null && comment.isShown();
        });
        assertEquals("Матч играется без зрителей",
                ((TextView) event.getView().findViewById(R.id.commentView)).getText().toString());
        // The comment must come from the line data, with no request matching "/ls/".
        assertFalse(StandIn.requested("/ls/"));
    }

    @SuppressWarnings("unchecked")
    private <T> T tabs(Fragment event) {
        // Unchecked: a caller asking for the wrong type gets a ClassCastException where it uses
        // the result.
        return (T) event.getView().findViewById(R.id.eventStatisticsTabs);
    }
}
