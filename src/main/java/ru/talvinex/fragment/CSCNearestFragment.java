/*
 * Lists the cached CSC items through an adapter given the stored location, and refreshes the list
 * when an ACTION_LOCATION_CHANGED broadcast arrives while the fragment is resumed. A tap stores
 * the item as selected and returns to the withdrawal screen, by popping the back stack on phones
 * or posting update and hide events on tablets. Both the cached items and a location must be
 * present; otherwise an empty list is shown and mAdapter stays null.
 */
package ru.talvinex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import org.greenrobot.eventbus.EventBus;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.adapter.CscNearestAdapter;
import ru.talvinex.api.model.client.csc.CscItem;
import ru.talvinex.event.TabletDialogHideEvent;
import ru.talvinex.event.UpdateWithdrawalEvent;
import ru.talvinex.utils.Pair;

/**
 * Fragment for building list of nearest CSC apart user from last request location
 */
public class CSCNearestFragment extends ListFragment implements AdapterView.OnItemClickListener {
    /**
     * Action that the receiver filters on; a broadcast Intent with this action triggers a list
     * refresh.
     */
    public static final String ACTION_LOCATION_CHANGED = "ru.talvinex.fragment.cscfragment.location.changed";
    private BaseAdapter mAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh is skipped when the fragment is detached or when no adapter was built
            // because data was missing.
            if (CSCNearestFragment.ACTION_LOCATION_CHANGED.equals(intent.getAction()) && isAdded() && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Pair<Double, Double> location = LSAppHelper.getLocation();
        if (LSAppHelper.getCscItems() != null && location != null) {
            mAdapter = new CscNearestAdapter(getActivity(), LSAppHelper.getCscItems(), location);
            setListAdapter(mAdapter);
            getListView().setOnItemClickListener(this);
        } else {
            setListShown(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Registered here and unregistered in onPause, so the receiver is active only while
            // the fragment is resumed.
            getActivity().registerReceiver(mReceiver, new IntentFilter(ACTION_LOCATION_CHANGED));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isAdded()) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() != null) {
            // The adapter's items are CscItem objects, so the generic getItem result is cast
            // directly.
            CscItem item = (CscItem) parent.getAdapter().getItem(position);
            LSAppHelper.setSelectedScs(item);
            if (!LSApplication.getInstance().isTablet()) {
                getFragmentManager().popBackStack("ru.talvinex.fragment.AccountWithdrawalMoneyFragment",
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                // As in the other CSC screens, the update event goes out before the hide event.
                EventBus.getDefault().post(new UpdateWithdrawalEvent());
                EventBus.getDefault().post(new TabletDialogHideEvent());
            }
        }
    }
}
