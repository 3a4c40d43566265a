/*
 * Lists the sports of the live line held by LSAppHelper and keeps that list in step with the live
 * update service through broadcasts. The receiver is registered only between onResume and onPause,
 * so updates that arrive while the fragment is paused are not seen. Each received broadcast
 * rebuilds the list on the UI thread. If no live line is held yet, updateList asks the service for
 * one and leaves the list as it is, and a later update broadcast calls it again. A click replaces
 * the main container with that sport's topics and adds the step to the live back stack.
 */
package ru.talvinex.fragment.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.fragment.LiveListFragment;
import ru.talvinex.fragment.LiveTabsFragment;
import ru.talvinex.helper.TypeImageHelper;

/**
 * The sports of the current live with their event counts. A click opens the sport's live events.
 */
public class LiveCategoriesFragment extends ListFragment {

    private ArrayAdapter<Type> mAdapter;

    /**
     * The receiver can fire after the fragment has been detached. isAdded is checked before
     * getActivity is used, and again inside the posted Runnable, because the fragment can be
     * removed between posting and running.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.filter_no_item));
        // Each row reads as the sport title with its total event count, e.g. "Football (12)", with
        // the sport icon on the left. The TextView cast holds because ArrayAdapter, given only a
        // layout id, requires that layout's root to be a TextView.
        mAdapter = new ArrayAdapter<Type>(getActivity(), R.layout.item_line_category) {
            @Override
            @NonNull
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                Type type = getItem(position);
                textView.setText(type.getTitle() + " (" + type.getAllChildrenCount() + ")");
                textView.setCompoundDrawablesWithIntrinsicBounds(TypeImageHelper.getResourceIdByTypeName(type.getName()), 0, 0, 0);
                return textView;
            }
        };
        updateList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update action and its failure action are both handled, and both end in updateList.
        IntentFilter filter = new IntentFilter("ru.talvinex.lsliveservice.line.updated");
        filter.addAction("ru.talvinex.lsliveservice.line.updated.failed");
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This is paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws, so both calls must stay in these callbacks.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Type type = mAdapter.getItem(position);
        // The commit is allowed after the state has been saved, so a click that races
        // onSaveInstanceState does not throw, though the transaction may then be lost.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.mainContainer, LiveListFragment.newInstance(LiveListFragment.ListType.Topics, type))
                .addToBackStack(LiveTabsFragment.BACK_STACK_LIVE)
                .commitAllowingStateLoss();
    }

    private void updateList() {
        if (LSAppHelper.getCurrentLive() == null) {
            getActivity().sendBroadcast(new Intent("ru.talvinex.lsliveservice.line.need.update"));
            return;
        }
        // Notification is switched off so that clear and addAll do not each redraw the list. The
        // single notifyDataSetChanged below redraws it once and turns notification back on.
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        mAdapter.addAll(LSAppHelper.getCurrentLive().getSortedChildren());
        mAdapter.notifyDataSetChanged();
        // The adapter is attached only after the first successful fill. Until then ListFragment
        // shows its progress indicator instead of the empty text.
        if (getListAdapter() == null) {
            setListAdapter(mAdapter);
        }
    }
}
