/*
 * Shows the live line as a grouped list; the ListType and an optional sport nid in the arguments
 * decide its content. updateList reads the current live from LSAppHelper, then either creates the
 * adapter or gives it new items. With no live loaded it only broadcasts a request. While the
 * fragment is resumed, a receiver reposts three broadcast actions to the main thread, each of
 * which rebuilds the list. The handler turns the adapter's favourite messages into an options-menu
 * refresh.
 */
package ru.talvinex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.LiveListAdapter;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Line;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.di.DI;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.srstatistic.LSSRStatistics;
import ru.talvinex.tablet.TabletEventActivity;
import ru.talvinex.ui.common.view.LSGroupListFragment;
import ru.talvinex.ui.event.EventFragment;
import ru.talvinex.utils.Pair;

/**
 * Live events: all of them, only those with a video stream, or those of one sport. The list is
 * rebuilt from the current live on every live update broadcast; a click opens the event.
 */
public class LiveListFragment extends LSGroupListFragment {

    private static final String ARG_CATEGORY = "key_category";
    private static final String ARG_POSITION = "key_position";
    private static final String ARG_NID = "key_nid";

    /**
     * Message the list adapter sends after a favourite toggle.
     */
    private static final int MSG_UPDATE_FAVORITE_MENU = 16;

    public enum ListType {
        List(0),
        Videos(1),
        Topics(2);

        private final int mValue;

        ListType(int aValue) {
            mValue = aValue;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * An unknown value gives List.
         */
        public static ListType fromValue(int aValue) {
            // A linear search: fromValue(1) gives Videos, and fromValue(7) matches nothing and
            // gives List.
            for (ListType type : values()) {
                if (type.mValue == aValue) {
                    return type;
                }
            }
            return List;
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_FAVORITE_MENU && getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    private ListType mListType = ListType.List;
    private String mNid;
    private LiveListAdapter mAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            // isAdded is checked again inside the posted runnable, because the fragment can be
            // removed between the broadcast and the moment the main thread runs it.
            if (isAdded()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            updateList();
                        }
                    }
                });
            }
        }
    };

    public static LiveListFragment newInstance(ListType aType) {
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, aType.getValue());
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The item is a sport of the live; the list shows its tournaments and events.
     */
    public static LiveListFragment newInstance(ListType aType, Ttl aItem) {
        LiveListFragment fragment = newInstance(aType);
        if (aItem != null) {
            // The nid goes into the bundle made by the one-argument newInstance. A null item
            // leaves it out, so a Topics list then shows nothing.
            fragment.getArguments().putString(ARG_NID, aItem.getNid());
        }
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mListType = ListType.fromValue(args.getInt(ARG_CATEGORY, ListType.List.getValue()));
            mNid = args.getString(ARG_NID);
        }
        setEmptyText(getString(R.string.filter_no_item));
        // mAdapter outlives a destroyed view, so a recreated view needs the header and saved
        // position applied again before updateList refreshes the items.
        if (mAdapter != null) {
            setHeaderView(R.layout.item_live_topic_header, R.id.liveHeaderTitle, R.id.liveHeaderImage);
            if (args != null) {
                getListView().setSelection(args.getInt(ARG_POSITION, 0));
            }
        }
        updateList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means updates arrive only while the
        // fragment is resumed. The updateList call below catches up on anything that changed while
        // it was paused.
        IntentFilter filter = new IntentFilter("ru.talvinex.lsliveservice.line.updated");
        filter.addAction("ru.talvinex.lsliveservice.line.updated.failed");
        filter.addAction("ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT");
        getActivity().registerReceiver(mReceiver, filter);
        updateList();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Only rows holding a Pair whose first element is an Event open anything; all other rows
        // are ignored.
        Object item = mAdapter != null ? mAdapter.getItem(position) : null;
        if (item instanceof Pair && ((Pair) item).getFirst() instanceof Event) {
            Event event = (Event) ((Pair) item).getFirst();
            // Tablets open a separate event activity. Phones swap the event into mainContainer,
            // naming the back-stack entry LiveTabsFragment.BACK_STACK_LIVE.
            if (LSApplication.getInstance().isTablet()) {
                TabletEventActivity.startEventActivity(getActivity(), event, LSEventType.Live);
            } else {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.mainContainer, EventFragment.newInstance(event, LSEventType.Live, true), EventFragment.FRAGMENT_TAG)
                        .addToBackStack(LiveTabsFragment.BACK_STACK_LIVE)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Without live data the live service is asked for it; its broadcast calls this again.
     */
    private void updateList() {
        Line live = LSAppHelper.getCurrentLive();
        if (live == null) {
            // Returning here leaves any existing adapter showing its old items. getActivity is not
            // null-checked, so this must only run while the fragment is attached.
            getActivity().sendBroadcast(new Intent("ru.talvinex.lsliveservice.line.need.update"));
            return;
        }
        List<? extends Ttl> items;
        boolean needBuild = true;
        // Only Videos passes needBuild as false, because getVideoItems already returns the flat
        // tournament and event sequence. Topics hands over the one sport found by nid, or nothing,
        // and List hands over the sorted sports.
        switch (mListType) {
            case Topics:
                Ttl item = mNid != null ? live.getItemByNid(mNid) : null;
                items = item != null ? Collections.singletonList(item) : Collections.<Ttl>emptyList();
                break;
            case Videos:
                items = getVideoItems(live);
                needBuild = false;
                break;
            default:
                items = live.getSortedChildren();
                break;
        }
        // The first call creates and installs the adapter, giving it the handler for favourite
        // messages, then applies the header and saved position. Later calls only replace the
        // items.
        if (mAdapter == null) {
            mAdapter = new LiveListAdapter(getActivity(), items, needBuild, mHandler);
            setListAdapter(mAdapter);
            setHeaderView(R.layout.item_live_topic_header, R.id.liveHeaderTitle, R.id.liveHeaderImage);
            if (getArguments() != null) {
                getListView().setSelection(getArguments().getInt(ARG_POSITION, 0));
            }
        } else {
            mAdapter.updateItems(items, needBuild);
        }
    }

    /**
     * Tournaments and, under each, its events that have a video stream.
     */
    private static List<Ttl> getVideoItems(Line aLive) {
        LSSRStatistics statistics = DI.getComponentProvider().getAppComponent().getStatistics();
        List<Ttl> items = new ArrayList<>();
        // Walks sport, tournament and event in sorted order, adding each tournament once, just
        // before its first matching event. Example: events A (live, video), B (no video) and C
        // (live, video) give tournament, A, C. A tournament with no matching event is left out.
        for (Type type : aLive.getSortedChildren()) {
            for (Topic topic : type.getSortedChildren()) {
                boolean topicAdded = false;
                for (Event event : topic.getSortedChildren()) {
                    // hasVideoStream takes the id as a String. An event that is not live is
                    // skipped even if it has a stream.
                    if (event.isLive() && statistics.hasVideoStream(event.getId() + "")) {
                        if (!topicAdded) {
                            items.add(topic);
                            topicAdded = true;
                        }
                        items.add(event);
                    }
                }
            }
        }
        return items;
    }
}
