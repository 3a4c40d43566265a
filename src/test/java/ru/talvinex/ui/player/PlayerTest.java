package ru.talvinex.ui.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.di.DI;
import ru.talvinex.fragment.LiveListFragment;
import ru.talvinex.srstatistic.LSSRDataType;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSEventTabLayout;
import ru.talvinex.utils.Pair;

/** A live event's stream (IMG, through the token and stream services) played with its match data. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = StandIn.start();
    }

    @Test
    public void liveEventStreamOpensInThePlayerBesideItsMatchData() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.idleUntil("the config", () -> DI.getComponentProvider().getAppComponent().getConfiguration().getAuthApi().startsWith(base));
        DI.getComponentProvider().getAppComponent().getAuthInteractor().login("test@standin.test", "secret1", activity);
        StandIn.idleUntil("sign-in", () -> DI.getComponentProvider().getAppComponent().getAccountManager().getUserAccount() != null);

        // The live screen the app opens with, swiped to its video tab: the event Ростов — Краснодар
        StandIn.idleUntil("the live tabs", () -> activity.findViewById(R.id.pager) != null);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        StandIn.idleUntil("the live event", () -> eventPosition(liveList(activity.getSupportFragmentManager())) >= 0);
        ListView list = liveList(activity.getSupportFragmentManager()).getListView();
        int position = eventPosition(liveList(activity.getSupportFragmentManager()));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

        StandIn.idleUntil("the video tab", () -> {
            LSEventTabLayout tabs = activity.findViewById(R.id.eventStatisticsTabs);
            return tabs != null && tabs.findTab(LSSRDataType.Video) != null;
        });
        ((LSEventTabLayout) activity.findViewById(R.id.eventStatisticsTabs)).findTab(LSSRDataType.Video).performClick();
        String stream = base + "/video/hls/img-6101.m3u8";
        VideoView inline = activity.findViewById(R.id.videoPlayer);
        StandIn.idleUntil("the inline stream", () -> stream.equals(shadowOf(inline).getVideoURIString()));
        shadowOf(inline).getOnPreparedListener().onPrepared(prepared(stream));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoControl).getVisibility());
        activity.findViewById(R.id.videoFullScreenBtn).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals(stream, shadowOf((VideoView) player.findViewById(R.id.playerVideo)).getVideoURIString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.playerMatchPanel).getVisibility());
        assertEquals("Ростов — Краснодар", ((TextView) player.findViewById(R.id.playerTeams)).getText().toString());
        assertEquals("35", ((TextView) player.findViewById(R.id.playerTime)).getText().toString());
    }

    private static LiveListFragment liveList(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof LiveListFragment && f.isResumed() && f.getUserVisibleHint()) return (LiveListFragment) f;
            LiveListFragment inner = f.isAdded() ? liveList(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(url);
        mp.prepare();
        return mp;
    }
}
