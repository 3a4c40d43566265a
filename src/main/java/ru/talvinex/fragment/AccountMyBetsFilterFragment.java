/*
 * Edits the date filter for the bet history, either as one date or as a begin and end pair, and
 * stores every change in LSHistoryFilterHelper. The newFragment factory snapshots the current
 * filter first, so cancel can restore it. The switch picks the mode, and onCheckedChanged rebuilds
 * the list rows from the helper each time it changes. Save pops the fragment only if the helper
 * reports a valid interval; cancel restores the snapshot and pops.
 */
package ru.talvinex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.R;
import ru.talvinex.adapter.BetFilterAdapter;
import ru.talvinex.helper.LSDialogHelper;
import ru.talvinex.helper.LSHistoryFilterHelper;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.utils.MenuTintUtils;
import ru.talvinex.utils.Pair;

public class AccountMyBetsFilterFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    public final static String TAG = AccountMyBetsFilterFragment.class.getSimpleName();
    /**
     * Each row is a label and a date read from the helper; the list is cleared and refilled on
     * every mode change.
     */
    private final List<Pair<String, Long>> mItems = new ArrayList<Pair<String, Long>>();
    private ListView mListView;
    private Switch mToggleView;
    private boolean mIsDialog;
    /**
     * Set once save or cancel starts a pop, so a second tap cannot pop the back stack twice.
     */
    private boolean mIsBackStacked = false;

    public static AccountMyBetsFilterFragment newFragment(final boolean aIsDialog) {
        // The snapshot is taken before any edit so that resetToPrefFilter can return to it on
        // cancel.
        LSHistoryFilterHelper.savePrevFilter();
        AccountMyBetsFilterFragment fragment = new AccountMyBetsFilterFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_dialog", aIsDialog);
        fragment.setArguments(args);
        // The save and cancel menu appears only when the fragment is shown full screen.
        fragment.setHasOptionsMenu(! aIsDialog);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_filter_my_bets, container, false);
        mListView = (ListView) view.findViewById(R.id.betFilterListView);
        mListView.addFooterView(inflater.inflate(R.layout.header_footer_fake, null));
        mToggleView = (Switch) view.findViewById(R.id.betFilterSwitcher);
        mToggleView.setOnCheckedChangeListener(this);
        // setChecked runs the listener only when the state changes, and at this point mIsDialog
        // has not been read yet.
        mToggleView.setChecked(LSHistoryFilterHelper.isUseSingleDate());
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsDialog = getArguments().getBoolean("is_dialog", false);
        // The explicit call builds the rows even when setChecked did not fire, and it gives the
        // adapter the correct dialog flag.
        onCheckedChanged(mToggleView, LSHistoryFilterHelper.isUseSingleDate());
        if (!mIsDialog) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.order_filter));
            }
            ((MainActivity)getActivity()).setDrawerToggleEnabled(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_calendar_filter, menu);
        if (!mIsDialog) {
            menu.findItem(R.id.menu_calendar_save).setIcon(R.drawable.ab_icon_ok);
        }
        MenuTintUtils.tintAllIcons(menu, ContextCompat.getColor(getContext(), R.color.color_primaryText));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        if (!mIsBackStacked && item.getItemId() == R.id.menu_calendar_save) {
            // An invalid interval keeps the user on the screen with an alert; nothing is popped.
            if (LSHistoryFilterHelper.isValidInterval()) {
                mIsBackStacked = true;
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                LSDialogHelper.showAlertCenterText(getActivity(), getString(R.string.error), getString(R.string.calendar_range_incorrect));
            }
        } else if (!mIsBackStacked && item.getItemId() == R.id.menu_calendar_cancel) {
            mIsBackStacked = true;
            // Cancel throws away every edit by restoring the snapshot taken in newFragment.
            LSHistoryFilterHelper.resetToPrefFilter();
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            // Items other than save and cancel, and any tap after a pop has started, go to the
            // default handling.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // The mode is stored in the helper first, so the dates read below match it: single mode
        // gives one row, range mode gives two.
        LSHistoryFilterHelper.setUseSingleDate(b);
        mItems.clear();
        if (b) {
            mItems.add(Pair.create(getString(R.string.order_filter), LSHistoryFilterHelper.getBeginDate()));
        } else {
            mItems.add(Pair.create(getString(R.string.order_filter_begin), LSHistoryFilterHelper.getBeginDate()));
            mItems.add(Pair.create(getString(R.string.order_filter_end), LSHistoryFilterHelper.getEndDate()));
        }
        // A new adapter is created each time so the list reflects the new row count.
        mListView.setAdapter(new BetFilterAdapter(getActivity(), mItems, mIsDialog));
    }

    /**
     * Rebuilds the rows from the helper's current state, so callers can refresh the list after the
     * filter dates change.
     */
    public void updateContent() {
        onCheckedChanged(mToggleView, LSHistoryFilterHelper.isUseSingleDate());
    }

}
