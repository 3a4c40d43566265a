/*
 * Shows one category of favorites on a tablet, chosen by the FavoriteType passed to newInstance.
 * For Championat, a RecyclerView panel lists the favorite championships, and clicking one fills
 * the child list fragment with that topic's events. Every other type fills the list fragment
 * directly with a TabletFavoriteAdapter. While resumed, non-Live types build a line filter from
 * the cart, favorites and calendar filters, hand it to LSAppHelper and broadcast an update
 * request; incoming update broadcasts refresh the adapter, and onPause undoes both. Event clicks
 * go through a PublishSubject throttled to 500 ms, which is subscribed only between onStart and
 * onStop and opens TabletEventActivity.
 */
package ru.talvinex.tablet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.adapter.LineEventAdapter;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.tablet.TabletEventActivity;
import ru.talvinex.tablet.adapter.TabletFavoriteAdapter;
import ru.talvinex.tablet.adapter.TabletFavoriteTopicAdapter;
import ru.talvinex.ui.common.view.LSGroupListFragment;
import ru.talvinex.ui.event.srevent.SRDividerItemDecoration;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class TabletFavoriteFragment extends Fragment implements TabletFavoriteTopicAdapter.OnItemClickListener, LineEventAdapter.OnItemClickListener {
    /**
     * Bundle key under which newInstance stores the FavoriteType ordinal; onCreate reads it back
     * and defaults to All when the key is absent.
     */
    private static final String ARG_PARAM1 = "ordinal";

    /**
     * Stays null when the fragment has no arguments; every later check compares it with Championat
     * or Live.
     */
    private LSFavoritesHelper.FavoriteType mType;

    /**
     * Panel width in pixels, read once the activity exists and passed to each LineEventAdapter
     * built when a championship is opened.
     */
    private int mPaneWidth;

    private RecyclerView mRecyclePanel;
    private LSGroupListFragment mListFragment;
    private TabletFavoriteAdapter mContentAdapter;

    /**
     * Concatenation of the cart, favorites and calendar filters, rebuilt on every resume for
     * non-Live types.
     */
    private String mLineFilter;

    /**
     * Non-null only between onStart and onStop, so clicks reach TabletEventActivity only while
     * started.
     */
    @Nullable
    private Subscription mSubscription;

    /**
     * Receives every clicked Event; it is final so the same subject outlives each start/stop
     * subscription.
     */
    @NonNull
    private final PublishSubject<Event> mViewPublishSubject = PublishSubject.create();

    /**
     * The enum is stored as its ordinal and turned back into a FavoriteType with fromOrdinal in
     * onCreate.
     */
    public static TabletFavoriteFragment newInstance(LSFavoritesHelper.FavoriteType aType) {
        final TabletFavoriteFragment fragment = new TabletFavoriteFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, aType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = LSFavoritesHelper.FavoriteType.fromOrdinal(getArguments().getInt(ARG_PARAM1, LSFavoritesHelper.FavoriteType.All.ordinal()));
        }
        // Keeps this instance, and so mType and the adapters, across configuration changes; views
        // are still rebuilt, so onCreateView looks them up again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tablet_fragment_favorite, container, false);

        if (view != null) {
            // The divider and the first panel are visible only for Championat; other types use
            // only the list fragment.
            view.findViewById(R.id.favorite_panel_divider).setVisibility(mType != LSFavoritesHelper.FavoriteType.Championat ? View.GONE : View.VISIBLE);

            mRecyclePanel = (RecyclerView) view.findViewById(R.id.favorite_panel_1);
            mRecyclePanel.setVisibility(mType == LSFavoritesHelper.FavoriteType.Championat ? View.VISIBLE : View.GONE);
            // The second panel is a child fragment declared in the layout, so it is found through
            // the child fragment manager, not findViewById.
            mListFragment = (LSGroupListFragment) getChildFragmentManager().findFragmentById(R.id.favorite_panel_2);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDimension returns pixels as a float; the cast drops the fraction.
        mPaneWidth = (int) getResources().getDimension(R.dimen.tablet_panel_width);

        if (mType != LSFavoritesHelper.FavoriteType.Championat) {
            mContentAdapter = new TabletFavoriteAdapter(getActivity(), mType);
            mListFragment.setHeaderView(R.layout.item_topic_header, R.id.headerTitle, R.id.headerImage);
            mListFragment.setListAdapter(mContentAdapter);
        } else {
            mRecyclePanel.addItemDecoration(new SRDividerItemDecoration(getActivity()));
            mRecyclePanel.setHasFixedSize(true);
            mRecyclePanel.setLayoutManager(new LinearLayoutManager(getActivity()));

            TabletFavoriteTopicAdapter adapter = new TabletFavoriteTopicAdapter(LSFavoritesHelper.getFavoritesChampionat());
            adapter.setOnItemClickListener(this);
            mRecyclePanel.setAdapter(adapter);
            // Clears any earlier adapter, so the right-hand list stays empty until a championship
            // is clicked in onItemClick.
            mListFragment.setListAdapter(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // throttleFirst passes the first event in each 500 ms window and drops the rest, so a
        // double tap opens one activity; observeOn then delivers on the main thread before the
        // activity is started.
        mSubscription = mViewPublishSubject
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Event>() {
                    @Override
                    public void call(Event aEvent) {
                        TabletEventActivity.startEventActivity(getActivity(), aEvent, LSEventType.Line);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered before the broadcast below is sent, so this fragment's own
        // update request also reaches it and triggers a refresh.
        IntentFilter intentFilter = new IntentFilter("ru.talvinex.lsliveservice.line.updated");
        intentFilter.addAction("ru.talvinex.lslineservice.line.need.update");
        getActivity().registerReceiver(mReceiver, intentFilter);

        if (mType != LSFavoritesHelper.FavoriteType.Live) {
            mLineFilter = LSCartManagerHelper.getCart(LSEventType.Line).getFilter() + LSFavoritesHelper.getFavoriteFilter() + LSCalendarHelper.getInstance().getCalendarFilter();
            if (!TextUtils.isEmpty(mLineFilter)) {
                // substring(1) drops the first character of the combined string; for example
                // ",a,b" becomes "a,b". The request is sent only when the string is non-empty.
                LSAppHelper.setLineFilter(mLineFilter.substring(1));
                getActivity().sendBroadcast(new Intent("ru.talvinex.lslineservice.line.need.update"));
            }
        }
        // Only non-Championat types have a content adapter, so the championship panel is not
        // refreshed here.
        if (mContentAdapter != null) {
            mContentAdapter.refreshList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mReceiver);
        // Clears the line filter whether or not onResume set one, which includes the Live type.
        LSAppHelper.resetLineFilter();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulling the field after unsubscribing lets the next onStart create a fresh subscription.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            // Broadcasts that arrive while not resumed, or for Championat, which has no content
            // adapter, are ignored.
            if (isResumed() && mContentAdapter != null) {
                mContentAdapter.refreshList();
            }
        }
    };

    @Override
    public void onItemClick(View aView, int aPosition) {
        // Called by the championship panel; only Topic items open a list, replacing the list
        // adapter with that topic's sorted events and this fragment as the event-click listener.
        Ttl item = ((TabletFavoriteTopicAdapter) mRecyclePanel.getAdapter()).getItem(aPosition);
        if (item instanceof Topic) {
            mListFragment.setListAdapter(new LineEventAdapter(getActivity(),
                        ((Topic) item).getSortedChildren(),
                        mPaneWidth,
                        TabletFavoriteFragment.this));
        }
    }

    @Override
    public void onFavoriteClick(int aPosition) {
        Ttl item = ((TabletFavoriteTopicAdapter) mRecyclePanel.getAdapter()).getItem(aPosition);
        if (item instanceof Topic) {
            // After removal, the panel is reloaded from the helper as a whole instead of dropping
            // one row; the right-hand list is left as it is.
            LSFavoritesHelper.removeChampionatFromFavorite((Topic) item);
            ((TabletFavoriteTopicAdapter) mRecyclePanel.getAdapter()).setItems(LSFavoritesHelper.getFavoritesChampionat());
        }
    }

    @Override
    public void onItemClick(@NonNull Event event) {
        // With no subscriber, between onStop and the next onStart, a PublishSubject drops the
        // event, so the click does nothing.
        mViewPublishSubject.onNext(event);
    }
}
