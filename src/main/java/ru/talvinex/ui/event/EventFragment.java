/*
 * Shows one event and its statistics, driven by an EventPresenter that is bound in onCreate and
 * unbound in onDestroy. Because of that, it outlives each view, and the EventView callbacks check
 * for a view or a content view before touching widgets. The presenter pushes the event through
 * showEvent, showComment and showEventDeleted, and the statistic state through
 * onStatisticInitialized and onStatisticReceived. At most one statistic content fragment lives
 * under CONTENT_TAG. Tab clicks replace it through showContent, and updateContent feeds it
 * whatever data matches mCurrentContent. Filter changes and block adapter messages both go through
 * mHandler to redraw the market list. Global layout listeners size the content after the first
 * layout and after each configuration change.
 */
package ru.talvinex.ui.event;

import ag.sportradar.android.sdk.models.SRLiveTableItem;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRTeamTennis;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

import kotlin.Pair;
import kotlin.Triple;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Score;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.common.SlidingActivity;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.srstatistic.LSSRContentInfo;
import ru.talvinex.srstatistic.LSSRDataType;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.base.BaseViewFragment;
import ru.talvinex.ui.common.view.LSEventTabLayout;
import ru.talvinex.ui.event.srevent.SRBaseFragment;
import ru.talvinex.video.VideoInfo;

/**
 * One event: its header (teams, score, time), the statistic tabs with their content above and the
 * markets below, filtered by the sliding market filter. Driven by EventPresenterImpl, which this
 * fragment passes its arguments and lifecycle to.
 */
public class EventFragment extends BaseViewFragment implements EventView {

    public static final String FRAGMENT_TAG = "tag_eventfragment";

    /**
     * Argument keys written by newInstance. The event type is stored as an ordinal and read back
     * in onViewCreated, and the same bundle goes to the presenter.
     */
    public static final String ARG_ID = "arg_nid";
    public static final String ARG_E_ID = "arg_e_id";
    public static final String ARG_EXT_ID = "arg_ext_id";
    public static final String ARG_SPORT_ID = "arg_sport_id";
    public static final String ARG_ORDINAL = "arg_ordinal";

    /**
     * Content height to width in portrait (16:9).
     */
    public static final float PORT_RATIO = 0.5625f;
    /**
     * Content width to height in landscape, phone and tablet.
     */
    public static final float LAND_RATIO = 1.2f;
    public static final float LAND_RATIO_TABLET = 0.9f;

    /**
     * The one statistic content child fragment is found by this tag in showEvent, showContent,
     * updateContent and onConfigurationChanged.
     */
    private static final String CONTENT_TAG = "tag_event_statistic_content";

    /**
     * Created and bound in onCreate, so it survives the view being destroyed and recreated.
     */
    private EventPresenter mPresenter;

    /**
     * Line until onViewCreated reads the argument; showEvent later replaces it with the type the
     * presenter reports.
     */
    private LSEventType mEventType = LSEventType.Line;
    /**
     * Null until the first showEvent with an event. It is kept across view recreation, which is
     * why onCreateView puts it back on the new list and the other uses check for null.
     */
    private EventBlockAdapter mBlockAdapter;
    private EventFilterAdapter mFilterAdapter;
    @Nullable
    private LSSRContentInfo mCurrentContent;
    /**
     * Last value from showEvent; it decides in onStatisticInitialized whether the video tab is
     * offered.
     */
    private boolean mHasVideo;

    private ImageView mHeaderImageView;
    private TextView mTeam1View;
    private TextView mTeam2View;
    private TextView mScoreView;
    private TextView mTimeView;
    private TextView mStatusView;
    private View mVideoView;
    private LinearLayout mBodyView;
    private View mContentView;
    private LSEventTabLayout mTabLayout;
    private ListView mBlocksView;
    private TextView mEmptyView;

    /**
     * Message 257 comes from the market filter and from the block adapter: redraw the markets.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive before the first showEvent has built the adapter, so they are
            // dropped then.
            if (msg.what == EventBlockAdapter.MSG_UPDATE_BLOCK && mBlockAdapter != null) {
                mBlockAdapter.notifyDataSetChanged();
            }
        }
    };

    public static EventFragment newInstance(Event aEvent, LSEventType aEventType, boolean aHasOptionsMenu) {
        Bundle args = new Bundle();
        args.putString(ARG_ID, aEvent.getNid());
        args.putLong(ARG_E_ID, aEvent.getId());
        args.putInt(ARG_EXT_ID, aEvent.getExtId());
        Ttl type = aEvent.getParent(Type.class);
        // -1 when the event has no Type parent.
        args.putLong(ARG_SPORT_ID, type != null ? type.getId() : -1);
        args.putInt(ARG_ORDINAL, aEventType.ordinal());
        EventFragment fragment = new EventFragment();
        fragment.setArguments(args);
        // Whether this fragment adds menu_event to the menu is up to the caller.
        fragment.setHasOptionsMenu(aHasOptionsMenu);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new EventPresenterImpl();
        // Bound before any view exists, so the presenter may call EventView methods while
        // getView() is still null.
        mPresenter.bind(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        mHeaderImageView = (ImageView) view.findViewById(R.id.eventHeaderImage);
        mTeam1View = (TextView) view.findViewById(R.id.eventHeaderTeam1);
        mTeam2View = (TextView) view.findViewById(R.id.eventHeaderTeam2);
        mScoreView = (TextView) view.findViewById(R.id.eventHeaderScore);
        mTimeView = (TextView) view.findViewById(R.id.eventHeaderTime);
        mStatusView = (TextView) view.findViewById(R.id.eventHeaderStatus);
        mVideoView = view.findViewById(R.id.eventHeaderVideo);
        mBodyView = (LinearLayout) view.findViewById(R.id.eventBody);
        mContentView = view.findViewById(R.id.eventStatisticsContent);
        mTabLayout = (LSEventTabLayout) view.findViewById(R.id.eventStatisticsTabs);
        mBlocksView = (ListView) view.findViewById(R.id.eventBlocksList);
        mEmptyView = (TextView) view.findViewById(R.id.eventEmptyView);
        // On a recreated view, the adapter kept from earlier showEvent calls is attached again
        // with its blocks.
        if (mBlockAdapter != null) {
            mBlocksView.setAdapter(mBlockAdapter);
        }

        // The clicked tab's content replaces the open one; a null item closes the content.
        mTabLayout.setOnTabClickListener(new LSEventTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(@Nullable LSSRContentInfo item) {
                showContent(item);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        mEventType = LSEventType.fromOrdinal(args.getInt(ARG_ORDINAL));

        // On phones the drawer toggle is switched off while this fragment's view exists.
        if (getActivity() instanceof MainActivity && !LSApplication.getInstance().isTablet()) {
            ((MainActivity) getActivity()).setDrawerToggleEnabled(false);
        }
        initFilterMenu();

        // The presenter reads the same arguments bundle that newInstance filled.
        mPresenter.onViewCreated(args);
        // Registered on the body's view tree so it runs after layout, when the body has a measured
        // size.
        mBodyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewCreatedLayoutListener(mBodyView, this));
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbound here, matching the bind in onCreate, not in onDestroyView.
        mPresenter.unbind();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the market rows are redrawn and an open Sportradar content
        // is told of the new orientation. The body is measured again by another layout listener
        // once the new layout is done.
        if (mBlockAdapter != null) {
            mBlockAdapter.notifyDataSetChanged();
        }
        Fragment content = getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
        if (content instanceof SRBaseFragment) {
            ((SRBaseFragment) content).updateLayoutOnOrientationChanged(newConfig);
        }
        mBodyView.getViewTreeObserver().addOnGlobalLayoutListener(new ConfigurationLayoutListener(mBodyView, this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so only menu_event's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_event, menu);

        menu.findItem(R.id.menu_favorite).setChecked(mPresenter.isFavorite());
        MenuItem calendarItem = menu.findItem(R.id.menu_calendar);
        // The calendar item is only shown for line events.
        calendarItem.setVisible(mPresenter.isLine());
        calendarItem.setChecked(mPresenter.isCalendar());

        MenuItem basketItem = menu.findItem(R.id.menu_basket);
        // The pair's first value is the count on the badge; when the second is true, the basket
        // item and its view are disabled. For example, (3, false) shows "3" and can be tapped.
        Pair<Integer, Boolean> cartInfo = mPresenter.getCartInfo();
        basketItem.setEnabled(!cartInfo.getSecond());
        TextView basketView = (TextView) basketItem.getActionView();
        basketView.setEnabled(!cartInfo.getSecond());
        basketView.setText(String.valueOf(cartInfo.getFirst()));
        // Taps on an item's custom action view do not reach onOptionsItemSelected, so the basket
        // view gets its own listener.
        basketView.setOnClickListener(new BasketClickListener(basketItem, this, inflater, menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter handles the item first; only an item it rejects goes to the default
        // handling.
        return mPresenter.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public void openCart() {
        mPresenter.openCart();
    }

    /**
     * Sizes the statistic content: portrait keeps the full width and takes the height, landscape
     * puts the content beside the markets with the given width.
     */
    public void changeContentLayout(int width, int height, int orientation) {
        // Landscape lays the content panel beside the markets at the given width, while portrait
        // stretches the panel across. The content always fills the panel's width at the given
        // height. For example, landscape with 600 and 500 gives a panel 600 wide and content 500
        // high. Markets are shown expanded only in landscape with the content visible.
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        mBodyView.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        View panel = getView() != null ? getView().findViewById(R.id.eventStatisticsPanel) : null;
        if (panel != null) {
            LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) panel.getLayoutParams();
            panelParams.width = landscape ? width : ViewGroup.LayoutParams.MATCH_PARENT;
            panel.setLayoutParams(panelParams);
        }
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        mContentView.setLayoutParams(params);
        if (mBlockAdapter != null) {
            mBlockAdapter.setExpanded(landscape && mContentView.getVisibility() == View.VISIBLE);
        }
    }

    // EventView

    @Override
    public void showEvent(@Nullable Event event, @NonNull LSEventType eventType, @Nullable String time, boolean hasVideo, int icon) {
        if (getView() == null) {
            return;
        }
        // The type and video flag are stored even when the event is null, so a later
        // onStatisticInitialized uses the current video flag.
        mEventType = eventType;
        mHasVideo = hasVideo;
        if (event == null) {
            return;
        }
        Ttl topic = event.getParent(Topic.class);
        // The action bar title is the event's topic, when the event has a Topic parent.
        if (topic != null && getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(topic.getTitle());
            }
        }

        mHeaderImageView.setImageResource(icon);
        mTeam1View.setText(event.getTeam1());
        mTeam2View.setText(event.getTeam2());
        // The second team is hidden for single-team events and for an empty name.
        mTeam2View.setVisibility(event.hasSingleTeam() || TextUtils.isEmpty(event.getTeam2()) ? View.GONE : View.VISIBLE);
        Score score = event.getFullTimeScore();
        // "team1:team2" from the full-time score, or empty when there is none.
        mScoreView.setText(score != null ? score.getScoreTeam1() + ":" + score.getScoreTeam2() : "");
        mTimeView.setText(time);
        mVideoView.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        mStatusView.setText(R.string.event_bet_suspended);
        // The suspended label shows whenever live betting is not enabled for the event.
        mStatusView.setVisibility(event.isLiveEnabled() ? View.GONE : View.VISIBLE);

        List<Block> blocks = event.getSortedBlocks();
        // The event type is given to the adapter only when it is first built; later events only
        // replace its blocks.
        if (mBlockAdapter == null) {
            mBlockAdapter = new EventBlockAdapter(getActivity(), R.layout.item_event_block, blocks, eventType);
            mBlocksView.setAdapter(mBlockAdapter);
        } else {
            mBlockAdapter.updateItems(blocks);
        }
        // Hides the deleted message left by showEventDeleted if an event arrives again.
        mEmptyView.setVisibility(View.GONE);

        Fragment content = getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
        // An open content whose view exists gets the new event too.
        if (content instanceof SRBaseFragment && content.getView() != null) {
            ((SRBaseFragment) content).onUpdateEvent(event);
        }
    }

    @Override
    public void showComment(@Nullable Event event) {
        if (event != null && event.hasComment() && getView() != null) {
            // A comment adds its tab here as well as in onStatisticInitialized; addTab ignores a
            // tab that is already there.
            addTab(LSSRContentInfo.CommentContent);
        }
        // An open comment content is refreshed even when the comment tab was not added.
        if (mCurrentContent == LSSRContentInfo.CommentContent) {
            updateContent(mCurrentContent);
        }
    }

    @Override
    public void showEventDeleted() {
        if (getView() == null) {
            return;
        }
        if (mBlockAdapter != null) {
            // The markets are emptied but the adapter is kept, so a later showEvent refills it.
            mBlockAdapter.clear();
        }
        mStatusView.setVisibility(View.GONE);
        mEmptyView.setText(R.string.events_deleted);
        mEmptyView.setVisibility(View.VISIBLE);
        // The content is closed before its tabs are removed, so no content stays open without a
        // tab.
        showContent(null);
        mTabLayout.removeAllViews();
        mTabLayout.setVisibility(View.GONE);
    }

    /**
     * Only the tabs with something to show: Sportradar tabs with a match, the video tab with a
     * stream, the comment tab with a comment.
     */
    @Override
    public void onStatisticInitialized(@NonNull List<? extends LSSRContentInfo> tabs) {
        if (getView() == null) {
            return;
        }
        // The tabs are rebuilt from scratch. For example, a video tab in the list with mHasVideo
        // false is left out, and an open video content is then closed.
        mTabLayout.removeAllViews();
        Event event = mPresenter.getEvent();
        for (LSSRContentInfo info : tabs) {
            boolean available;
            switch (info) {
                case VideoContent:
                    available = mHasVideo;
                    break;
                case CommentContent:
                    available = event != null && event.hasComment();
                    break;
                default:
                    available = mPresenter.getMatch() != null;
                    break;
            }
            if (available) {
                addTab(info);
            }
        }
        // An open content whose tab was not added again is closed.
        if (mCurrentContent != null && mTabLayout.findTab(mCurrentContent.getContentDataType()) == null) {
            showContent(null);
        }
    }

    @Override
    public void onStatisticReceived(@NonNull LSSRDataType type, @Nullable SRMatch srMatch) {
        // Only data of the open content's type refreshes it; other data waits until its tab is
        // opened.
        if (mCurrentContent != null && mCurrentContent.getContentDataType() == type) {
            updateContent(mCurrentContent);
        }
    }

    // helpers

    private void addTab(LSSRContentInfo info) {
        // There is at most one tab per data type, but the tab strip is made visible either way.
        if (mTabLayout.findTab(info.getContentDataType()) == null) {
            mTabLayout.addTab(mTabLayout.newTab().setIcon(info.getIcon()).setContent(info));
        }
        mTabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Null closes the content.
     */
    private void showContent(@Nullable LSSRContentInfo info) {
        // Before the fragment is added, the child fragment manager cannot be used, so nothing
        // changes.
        if (!isAdded()) {
            return;
        }
        // Set before the transaction, and to null when closing, so later data goes to the right
        // content.
        mCurrentContent = info;
        Fragment current = getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
        if (info == null) {
            if (current != null) {
                // Committed now so the content is gone at once; allowing state loss keeps the
                // commit from throwing after the state is saved.
                getChildFragmentManager().beginTransaction().remove(current).commitNowAllowingStateLoss();
            }
            mContentView.setVisibility(View.GONE);
        } else {
            // A new content fragment is made on every call, even for the tab already open.
            Fragment fragment = Fragment.instantiate(getActivity(), info.getContentClass().getName());
            // The synchronous commit lets updateContent right after find the new fragment by its
            // tag.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.eventStatisticsContent, fragment, CONTENT_TAG)
                    .commitNowAllowingStateLoss();
            mContentView.setVisibility(View.VISIBLE);
            updateContent(info);
        }
        if (mBlockAdapter != null) {
            // The markets are expanded only when content is open and the screen is in landscape.
            mBlockAdapter.setExpanded(info != null
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Hands the shown content the data of its type.
     */
    private void updateContent(@NonNull LSSRContentInfo info) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
        // Content whose view does not exist yet is skipped; it gets data on the next matching
        // update.
        if (!(fragment instanceof SRBaseFragment) || fragment.getView() == null) {
            return;
        }
        SRBaseFragment content = (SRBaseFragment) fragment;
        // The match may be null and is passed on as is to the match-based updates.
        SRMatch match = mPresenter.getMatch();
        switch (info.getContentDataType()) {
            case Comment:
                Event event = mPresenter.getEvent();
                if (event != null) {
                    content.onUpdateEvent(event);
                }
                break;
            case Video:
                Triple<VideoInfo, String, String> videoInfo = mPresenter.getVideoInfo();
                if (videoInfo != null) {
                    content.onUpdateVideo(videoInfo.getFirst(), videoInfo.getSecond(), videoInfo.getThird());
                }
                break;
            case MatchData:
                content.onUpdateMatchData(match);
                break;
            case StatisticData:
                content.onUpdateStatisticsData(match);
                break;
            case LineupData:
                content.onUpdateLineupsData(match);
                break;
            case TournamentData:
                Triple<Boolean, ? extends List<SRLiveTableItem>, ? extends List<SRTeamTennis>> teams = mPresenter.getTeamsInfo();
                // The first value selects tennis, which uses the third list; otherwise the second
                // list is used.
                if (teams.getFirst()) {
                    content.onUpdateTennisTournamentData((List<SRTeamTennis>) teams.getThird(), match);
                } else {
                    content.onUpdateTournamentData((List<SRLiveTableItem>) teams.getSecond(), match);
                }
                break;
        }
    }

    /**
     * The market filter lives in the sliding menu of the host activity.
     */
    private void initFilterMenu() {
        // Without a SlidingActivity host, a sliding menu or the filter list, the screen has no
        // market filter and mFilterAdapter stays null.
        if (!(getActivity() instanceof SlidingActivity)) {
            return;
        }
        SlidingMenu slidingMenu = ((SlidingActivity) getActivity()).getSlidingMenu();
        if (slidingMenu == null) {
            return;
        }
        // The sliding menu's content is replaced with the filter layout.
        slidingMenu.setMenu(R.layout.layout_filter_type_sport);
        ListView filterView = (ListView) slidingMenu.findViewById(R.id.filterTypeSportListView);
        if (filterView == null) {
            return;
        }
        mFilterAdapter = new EventFilterAdapter(getActivity());
        // The adapter reports filter changes through mHandler, the same path the block adapter
        // uses.
        mFilterAdapter.setHandler(mHandler);

        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.event_filter_footer, filterView, false);
        footer.findViewById(R.id.eventFilterSelectAllBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onFilterSelectAll();
                onFilterChanged();
            }
        });
        footer.findViewById(R.id.eventFilterInvertBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onFilterInvertAll();
                onFilterChanged();
            }
        });
        // The footer is added before setAdapter, as older ListView versions require.
        filterView.addFooterView(footer);
        filterView.setAdapter(mFilterAdapter);
    }

    private void onFilterChanged() {
        // The filter list is redrawn at once, while the markets are redrawn from a message queued
        // on mHandler after this click returns.
        if (mFilterAdapter != null) {
            mFilterAdapter.notifyDataSetChanged();
        }
        mHandler.sendEmptyMessage(EventBlockAdapter.MSG_UPDATE_BLOCK);
    }
}
