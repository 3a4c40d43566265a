/*
 * Shows the tablet live-sports pane as a ListFragment: a banner header followed by
 * TabletLiveAdapter rows built from LSAppHelper.getCurrentLive(). While resumed, it listens for
 * live-service broadcasts and a local dialog broadcast. On an update it refreshes the list on the
 * main thread and reloads the Live and Vfl carts. Banner content comes from a subscription held
 * only while resumed. Tapping a row replaces the main content container with a LiveListFragment
 * for the whole list, the videos, or one topic.
 */
package ru.talvinex.tablet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.banner.BannerData;
import ru.talvinex.controller.banner.BannerContentFactory;
import ru.talvinex.di.DI;
import ru.talvinex.fragment.LiveListFragment;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.adapter.TabletLiveAdapter;
import ru.talvinex.tablet.common.TabletSearchImpl;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSBannerView;

import rx.Subscription;
import rx.functions.Action1;

public class TabletLiveFragment extends ListFragment implements AdapterView.OnItemClickListener {
    /**
     * Created when the fragment is constructed; receiver work is posted through it instead of
     * running inside onReceive.
     */
    private final Handler mHandler = new Handler();

    /**
     * Taken from the app component at construction; its content stream feeds the banner header.
     */
    private final BannerContentFactory mFactory = DI.getComponentProvider().getAppComponent().getBannerFactory();
    private Subscription mSubscription;
    private LSBannerView mBannerView;

    /**
     * Created on the first updateLiveList call that finds live data and reused afterwards.
     */
    private TabletLiveAdapter mAdapter;


    public static TabletLiveFragment newInstance() {
        return new TabletLiveFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Adds the banner only if the list has no header yet, so there is at most one. It is added
        // before updateLiveList sets the adapter.
        if (getListView().getHeaderViewsCount() == 0) {
            mBannerView = new LSBannerView(getActivity());
            getListView().addHeaderView(mBannerView);
        }

        getListView().setOnItemClickListener(this);
        updateLiveList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Service broadcasts go through the activity, while the dialog's content update arrives as
        // a local broadcast; the same receiver handles both.
        IntentFilter intentFilter = new IntentFilter("ru.talvinex.lsliveservice.line.updated");
        intentFilter.addAction("ru.talvinex.lsliveservice.line.updated.failed");
        getActivity().registerReceiver(mReceiver, intentFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT"));

        if (mBannerView != null) {
            // The empty error handler keeps a failing banner stream from raising
            // OnErrorNotImplementedException.
            mSubscription = mFactory.subscribeToContent().subscribe(
                    new Action1<BannerData>() {
                        @Override
                        public void call(BannerData aBannerData) {
                            mBannerView.showBanner(aBannerData);
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable aThrowable) {
                        }
                    }
            );

            // Banner content is requested only after the subscription above is in place.
            mFactory.requestBannerContent();

            // Paired with stopChecking in onPause, so banner checking runs only while resumed.
            mBannerView.startChecking();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);

        if (mSubscription != null) {
            // The reference is kept after unsubscribing; the next onResume replaces it.
            mSubscription.unsubscribe();
        }

        if (mBannerView != null) {
            mBannerView.stopChecking();
        }
    }


    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            // A successful update and the dialog's content update are handled the same way.
            if ("ru.talvinex.lsliveservice.line.updated".equals(intent.getAction()) ||
                    "ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT".equals(intent.getAction())) {
                if (isAdded()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isAdded is checked again because the fragment can be detached
                            // between posting the runnable and running it.
                            if (isAdded()) {
                                updateLiveList();
                                Activity activity = getActivity();
                                // Both carts are reloaded after the list update, passing the
                                // current activity.
                                LSCartManagerHelper.getCart(LSEventType.Live).loadCartAndNotifyAboutRemovals(activity);
                                LSCartManagerHelper.getCart(LSEventType.Vfl).loadCartAndNotifyAboutRemovals(activity);
                            }
                        }
                    });
                }
            } else if ("ru.talvinex.lsliveservice.line.updated.failed".equals(intent.getAction())) {
                if (isAdded()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                // On a failed update, a fragment that never built an adapter gets
                                // a null adapter. One that has an adapter refreshes it from the
                                // current live data.
                                if (mAdapter == null) {
                                    setListAdapter(null);
                                } else {
                                    updateLiveList();
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Passes the pane's open state to the adapter; it does nothing before the adapter exists.
     */
    public void updateSlidingPane(boolean aIsOpened) {
        if (mAdapter != null) {
            mAdapter.setIsPaneOpened(aIsOpened);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TabletSearchImpl.resetLiveSearch();
        ((MainActivity)getActivity()).hideKeyboard();

        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Offset by the banner header view of the list
        int adapterPos = position - 1;
        // Example: tapping list position 1 gives adapterPos 0 and opens the full list, and
        // position 2 gives 1 and opens videos. Positions from 3 on open the topic
        // mAdapter.getItem(adapterPos). commitAllowingStateLoss lets the replacement go through
        // even after state has been saved.
        if (adapterPos == 0) {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.main_content_container, LiveListFragment.newInstance(LiveListFragment.ListType.List))
                    .commitAllowingStateLoss();
        } else if(adapterPos == 1) {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.main_content_container, LiveListFragment.newInstance(LiveListFragment.ListType.Videos))
                    .commitAllowingStateLoss();
        } else {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.main_content_container, LiveListFragment.newInstance(LiveListFragment.ListType.Topics, mAdapter.getItem(adapterPos)))
                    .commitAllowingStateLoss();
        }
    }

    private void updateLiveList() {
        // Does nothing while there is no live data. The first call with data creates the adapter,
        // using the session's saved pane-open flag; later calls update its items in place.
        if (LSAppHelper.getCurrentLive() != null) {
            if (mAdapter == null) {
                mAdapter = new TabletLiveAdapter(getActivity(), LSAppHelper.getCurrentLive().getSortedChildren(), LSApplication.getInstance().getSessionSettings().isLivePaneOpened());
                setListAdapter(mAdapter);
            } else {
                mAdapter.updateItems(LSAppHelper.getCurrentLive().getSortedChildren());
            }
        }
    }
}
