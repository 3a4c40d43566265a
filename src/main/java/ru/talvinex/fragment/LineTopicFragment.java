/*
 * Shows the child categories of one line item, chosen by the nid passed in the arguments, as a
 * list with a banner header on top. When the view is created, the fragment builds a filter string
 * from the nid and the cart, favorites and calendar filters. It stores that string as the shared
 * line filter and broadcasts a request for new line data. The receiver it assigns to the inherited
 * mReceiver field then rebuilds or refreshes the adapter from the latest line. Banner content is
 * subscribed in onResume and released in onPause.
 */
package ru.talvinex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.LineTopicAdapter;
import ru.talvinex.api.model.client.banner.BannerData;
import ru.talvinex.api.model.client.line.Line;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.controller.banner.BannerContentFactory;
import ru.talvinex.di.DI;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSBannerView;

import rx.Subscription;
import rx.functions.Action1;

public class LineTopicFragment extends LineBaseFragment {
    public static final String TAG = "ls_line_topic_fragment";
    private static final String ARG_ID = "arg_nid";
    private static final String ARG_TITLE = "arg_title";

    private Line mCurrentLine;
    private String mNid;
    private String mFilter;

    private final BannerContentFactory mFactory;
    private Subscription mSubscription;
    private LSBannerView mBannerView;

    public LineTopicFragment() {
        // Android recreates fragments through this no-argument constructor, so dependencies come
        // from DI here and parameters travel in the arguments Bundle set by newInstance.
        mFactory = DI.getComponentProvider().getAppComponent().getBannerFactory();
    }

    public static LineTopicFragment newInstance(final String nid, final String title) {
        final Bundle arg = new Bundle();
        arg.putString(ARG_ID, nid);
        arg.putString(ARG_TITLE, title);
        LineTopicFragment fragment = new LineTopicFragment();
        fragment.setArguments(arg);
        // Only phones get an options menu; tablets skip it.
        fragment.setHasOptionsMenu(!LSApplication.getInstance().isTablet());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On tablets the drawer toggle is turned off as soon as the fragment is created; on phones
        // this happens in onViewCreated, along with the action bar setup.
        if (LSApplication.getInstance().isTablet())
            ((MainActivity) getActivity()).setDrawerToggleEnabled(false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyText(getString(R.string.filter_no_item));
        // Keeps a line already held from an earlier view, for example when the view is rebuilt
        // after coming back from the back stack.
        if (mCurrentLine == null)
            mCurrentLine = LSAppHelper.getCurrentLine();

        Bundle b = getArguments();
        if (b != null) {
            if (!LSApplication.getInstance().isTablet()) {
                final ActionBar actionBar =
                        ((AppCompatActivity) getActivity()).getSupportActionBar();

                if (actionBar != null) {
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(b.getString(ARG_TITLE));
                }
                MainActivity a = (MainActivity) getActivity();
                a.setDrawerToggleEnabled(false);
            }

            final ListView listView = getListView();
            // The header check stops a second banner being added. When an adapter survives from an
            // earlier view, it is detached first and reattached after the header, because older
            // ListView versions reject addHeaderView once an adapter is set.
            if (listView.getHeaderViewsCount() == 0) {
                mBannerView = new LSBannerView(getActivity());
                if (mAdapter != null) {
                    listView.setAdapter(null);
                    listView.addHeaderView(mBannerView);
                    listView.setAdapter(mAdapter);
                } else {
                    listView.addHeaderView(mBannerView);
                }
            }

            mNid = b.getString(ARG_ID);
            // For nid "42" this begins "filter=42_1", followed directly by the cart, favorites and
            // calendar filter strings.
            mFilter = "filter=" + mNid + "_1" +
                    LSCartManagerHelper.getCart(LSEventType.Line).getFilter() +
                    LSFavoritesHelper.getFavoriteFilter() +
                    LSCalendarHelper.getInstance().getCalendarFilter();
            if (mCurrentLine != null) {
                Type type = (Type) mCurrentLine.getItemByNid(mNid);
                if (type != null) {
                    // An adapter is built only when the type has children. Otherwise the list
                    // waits for the update broadcast, whose handler can create the adapter later.
                    if (type.hasChildren() && type.getAllChildrenCount() > 0) {
                        mAdapter = new LineTopicAdapter(getActivity(),
                                R.layout.item_line_category, type.getSortedChildren());
                        setListAdapter(mAdapter);
                    }
                    LSAppHelper.setLineFilter(mFilter);
                    // Asks for new line data. The receiver below reacts to the matching
                    // "line.updated" action.
                    getActivity().sendBroadcast(new Intent("ru.talvinex.lslineservice.line.need.update"));
                } else {
                    // A nid that no longer resolves in the current line means the item is gone, so
                    // the list shows the events-deleted text instead of items.
                    setListAdapter(null);
                    setListShown(true);
                    setEmptyText(getString(R.string.events_deleted));
                }
            }
        }

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // Two actions trigger a refresh. Both are ignored once the fragment has no
                // activity.
                if (("ru.talvinex.lslineservice.line.updated".equals(intent.getAction()) ||
                        "ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT"
                                .equals(intent.getAction())) &&
                        getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached between posting this Runnable
                            // and running it, and then getActivity() and the list calls would
                            // fail.
                            if (isAdded()) {
                                // The cart is force-updated before the line is read again.
                                LSCartManagerHelper.getCart(LSEventType.Line)
                                        .forceUpdate(getActivity(), true);

                                mCurrentLine = LSAppHelper.getCurrentLine();
                                if (mCurrentLine == null) {
                                    return;
                                }
                                Type type = (Type) mCurrentLine.getItemByNid(mNid);
                                if (type != null) {
                                    // Unlike onViewCreated, this does not check
                                    // getAllChildrenCount, so a type with children but a zero
                                    // count still gets an adapter.
                                    if (type.hasChildren()) {
                                        if (mAdapter == null) {
                                            mAdapter = new LineTopicAdapter(getActivity(),
                                                    R.layout.item_line_category,
                                                    type.getSortedChildren());
                                            setListAdapter(mAdapter);
                                        } else {
                                            ((LineTopicAdapter) mAdapter)
                                                    .setItems(type.getSortedChildren());
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // When the item has disappeared, the menu is rebuilt as well
                                    // as the list being cleared.
                                    getActivity().invalidateOptionsMenu();
                                    setListAdapter(null);
                                    setListShown(true);
                                    setEmptyText(getString(R.string.events_deleted));
                                }
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores this topic's filter again each time the fragment resumes. mFilter stays null if
        // the fragment had no arguments.
        LSAppHelper.setLineFilter(mFilter);
        if (null != mBannerView) {
            // Subscribing before requestBannerContent lets content emitted in answer to that
            // request reach this subscriber. No banner view means no subscription at all.
            mSubscription = mFactory.subscribeToContent()
                    .subscribe(new Action1<BannerData>() {
                        @Override
                        public void call(BannerData bannerData) {
                            mBannerView.showBanner(bannerData);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            //ignore
                        }
                    });
            mFactory.requestBannerContent();
            mBannerView.startChecking();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mSubscription) {
            // Pairs with the subscription made in onResume, so banners stop arriving while paused.
            // Unsubscribing an already-unsubscribed Rx Subscription has no effect.
            mSubscription.unsubscribe();
        }
        if (null != mBannerView) {
            // Pairs with startChecking in onResume.
            mBannerView.stopChecking();
        }
    }
}
