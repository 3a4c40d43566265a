/*
 * Lists the CSC items cached in LSAppHelper for the chosen city and, on a tap, stores the tapped
 * item as the selected one and returns to the withdrawal screen. On phones that return pops the
 * back stack through the entry named after AccountWithdrawalMoneyFragment; on tablets it posts
 * events that refresh the withdrawal view and hide the dialog.
 */
package ru.talvinex.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;

import org.greenrobot.eventbus.EventBus;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.CscInCityAdapter;
import ru.talvinex.api.model.client.csc.CscItem;
import ru.talvinex.event.TabletDialogHideEvent;
import ru.talvinex.event.UpdateWithdrawalEvent;

/**
 * Fragment for building list of CSC within the selected city
 */
public class CSCInCityFragment extends ListFragment implements AdapterView.OnItemClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (LSAppHelper.getCscItems() != null) {
            setListAdapter(new CscInCityAdapter(getActivity(), R.layout.item_csc_item, LSAppHelper.getCscItems()));
            getListView().setOnItemClickListener(this);
        } else {
            // Without cached items the list is shown empty instead of staying in the progress
            // state, and no click listener is set.
            setListShown(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() != null) {
            CscItem item = ((CscInCityAdapter) parent.getAdapter()).getItem(position);
            LSAppHelper.setSelectedScs(item);
            if (!LSApplication.getInstance().isTablet()) {
                // POP_BACK_STACK_INCLUSIVE removes the named entry itself as well as everything
                // above it.
                getFragmentManager().popBackStack("ru.talvinex.fragment.AccountWithdrawalMoneyFragment",
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                // The update event is posted before the hide event, so the withdrawal view is
                // refreshed before the dialog closes.
                EventBus.getDefault().post(new UpdateWithdrawalEvent());
                EventBus.getDefault().post(new TabletDialogHideEvent());
            }
        }
    }
}
