/*
 * Drives a live event from the live list into the video player and back while the match data
 * changes at the backend. MainActivity is set up, the config is awaited and a user signs in, then
 * event 2101 is opened on the video tab of the live screen. Robolectric's VideoView does not play,
 * so the test calls the prepared listener itself. Started activities are only recorded, so
 * PlayerActivity is built from the recorded intent and the lifecycles of both screens are paused
 * and resumed by hand. After StandInServer.state() changes the score and the match time, the test
 * waits for the new values in the player, the event header and the live list row. The helpers find
 * the visible live list and the event's row in it.
 */
package ru.talvinex.ui.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.di.DI;
import ru.talvinex.fragment.LiveListFragment;
import ru.talvinex.srstatistic.LSSRDataType;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSEventTabLayout;
import ru.talvinex.utils.Pair;
import stubs.server.StandInServer;

/**
 * A live event's stream (IMG, through the token and stream services) played with its match data;
 * a score and a match time changed at the backend show in the player, on the event screen and in
 * the live list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * The address returned by StandIn.start, used both to tell that the config has arrived and to
     * build the expected stream URL.
     */
    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = StandIn.start();
    }

    @Test
    public void liveEventStreamOpensInThePlayerAndItsMatchDataFollowsTheBackend() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // Sign-in runs only after the auth API address points at base, because the app must talk
        // to the started backend.
        StandIn.idleUntil("the config", () -> DI.getComponentProvider().getAppComponent().getConfiguration().getAuthApi().startsWith(base));
        DI.getComponentProvider().getAppComponent().getAuthInteractor().login("test@standin.test", "secret1", activity);
        StandIn.idleUntil("sign-in", () -> DI.getComponentProvider().getAppComponent().getAccountManager().getUserAccount() != null);

        // The live screen the app opens with, turned past «Все события» to its video tab: the event Ростов — Краснодар
        StandIn.idleUntil("the live tabs", () -> activity.findViewById(R.id.pager) != null
                && AppSteps.find(activity.findViewById(R.id.pager), activity.getString(R.string.live_list)) != null);
        AppSteps.click(activity.findViewById(R.id.pager), activity.getString(R.string.live_list));
        AppSteps.openLiveEvent(activity, R.string.live_video, 2101);

        // Both the tab layout and its Video tab may still be missing, so both are checked for
        // null.
        StandIn.idleUntil("the video tab", () -> {
            LSEventTabLayout tabs = activity.findViewById(R.id.eventStatisticsTabs);
            return tabs != null && tabs.findTab(LSSRDataType.Video) != null;
        });
        AppSteps.tap(((LSEventTabLayout) activity.findViewById(R.id.eventStatisticsTabs)).findTab(LSSRDataType.Video));
        // The stream the inline player must be given, e.g. base followed by
        // /video/hls/img-6101.m3u8.
        String stream = base + "/video/hls/img-6101.m3u8";
        VideoView inline = activity.findViewById(R.id.videoPlayer);
        StandIn.idleUntil("the inline stream", () -> stream.equals(shadowOf(inline).getVideoURIString()));
        // The prepared() player has a 60000 ms stream loaded, and once the listener receives it
        // the video controls must be visible.
        shadowOf(inline).getOnPreparedListener().onPrepared(prepared(stream));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoControl).getVisibility());
        AppSteps.settle(); // lays the shown controls out
        AppSteps.tap(activity.findViewById(R.id.videoFullScreenBtn));

        // Robolectric records the intent instead of starting the activity; it must have been
        // started for a result and name PlayerActivity.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        main.pause(); // the player comes over the app's screen
        ActivityController<PlayerActivity> playerScreen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = playerScreen.get();
        // The full-screen player must get the same stream and show the match panel with the teams
        // and the match time 35 from before the change.
        assertEquals(stream, shadowOf((VideoView) player.findViewById(R.id.playerVideo)).getVideoURIString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.playerMatchPanel).getVisibility());
        assertEquals("Ростов — Краснодар", ((TextView) player.findViewById(R.id.playerTeams)).getText().toString());
        assertEquals("35", text(player.findViewById(R.id.playerTime)));

        // a goal and the clock at the backend while the player shows
        StandInServer.state().updateNode(210190, "ScoreTeam1", "2");
        // ScoreTeam1 going to 2 is expected to show as "2:0", and MatchTime 36 as "36".
        StandInServer.state().updateNode(2101, "MatchTime", "36");
        StandIn.idleUntil("the change in the player", () -> "2:0".equals(text(player.findViewById(R.id.playerScore)))
                && "36".equals(text(player.findViewById(R.id.playerTime))));
        // The player is paused and the main screen resumed, as when the user returns from the
        // player, before the event header is checked.
        playerScreen.pause();
        main.resume();
        StandIn.idleUntil("the change on the event screen", () -> "2:0".equals(text(activity.findViewById(R.id.eventHeaderScore)))
                && "36".equals(text(activity.findViewById(R.id.eventHeaderTime))));
        // Back leaves the event screen for the live list, where the event's row must show the same
        // change.
        activity.onBackPressed();
        StandIn.idleUntil("the change in the live list", () -> {
            // Each check moves the main looper's clock by 100 ms so that pending list updates can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ListView rows = liveList(activity.getSupportFragmentManager()).getListView();
            // getChildAt counts only the rows on screen, so the adapter position is shifted by the
            // first visible one: position 5 with row 3 first on screen is child 2. A -1 or
            // off-screen position gives null here, and the wait goes on.
            View row = rows.getChildAt(eventPosition(liveList(activity.getSupportFragmentManager())) - rows.getFirstVisiblePosition());
            return row != null && "2".equals(text(row.findViewById(R.id.eventScoreTeam1View)))
                    && "36".equals(text(row.findViewById(R.id.eventTimeView)));
        });
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Searches the fragments depth first, going into the child fragments of added ones only, and
     * returns the first LiveListFragment that is both resumed and user-visible, or null. The
     * visibility check picks the page shown in the pager.
     */
    private static LiveListFragment liveList(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof LiveListFragment && f.isResumed() && f.getUserVisibleHint()) return (LiveListFragment) f;
            LiveListFragment inner = f.isAdded() ? liveList(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Gives the adapter index of the Pair whose first element is the Event with id 2101, or -1
     * when there is no fragment, no adapter or no such row.
     */
    private static int eventPosition(LiveListFragment fragment) {
        if (fragment == null || fragment.getListAdapter() == null) return -1;
        for (int i = 0; i < fragment.getListAdapter().getCount(); i++) {
            Object item = fragment.getListAdapter().getItem(i);
            if (item instanceof Pair && ((Pair<?, ?>) item).getFirst() instanceof Event
                    && ((Event) ((Pair<?, ?>) item).getFirst()).getId() == 2101) return i;
        }
        return -1;
    }

    /** A media player that has prepared the stream, as the VideoView's own does. */
    private static MediaPlayer prepared(String url) throws Exception {
        // The media info, with a 60000 ms duration and no preparation delay, is registered for the
        // URL so the shadow player can prepare that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(url);
        // prepare runs synchronously, so the player is already prepared when it is handed to the
        // listener.
        mp.prepare();
        return mp;
    }
}
