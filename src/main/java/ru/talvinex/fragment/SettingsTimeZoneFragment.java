/*
 * Lets the user choose between the default time zone and a manually picked UTC entry, keeping the
 * choice in shared preferences. mIsDefaultSelected mirrors the "pref_tz_use_default" flag and
 * decides which rows the adapter marks with a check drawable. Tapping the second row opens
 * TimeZoneDialog, which stores the chosen list index in "pref_tz_selected"; tapping any other row
 * clears that index. On tablets the options menu also shows a basket button with the live cart
 * count.
 */
package ru.talvinex.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment;
import ru.talvinex.utils.LSDialog;
import ru.talvinex.utils.MenuTintUtils;

public class SettingsTimeZoneFragment extends ListFragment implements AdapterView.OnItemClickListener {

    /**
     * Cached copy of "pref_tz_use_default", read once in onActivityCreated and updated on each row
     * click, so getView can pick the check mark without reading preferences.
     */
    private boolean mIsDefaultSelected;

    public static SettingsTimeZoneFragment newInstance() {
        return new SettingsTimeZoneFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //настройка Actionbar
        if (!LSApplication.getInstance().isTablet()) {
            // The cast requires an AppCompatActivity host; only phones get their action bar title
            // set here.
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar ab = activity.getSupportActionBar();

            if (ab != null) {
                ab.setDisplayShowTitleEnabled(true);
                ab.setTitle(R.string.time_zone_settings);
            }
        }

        // Defaults to true, so a user who never chose anything sees the first row checked.
        mIsDefaultSelected = LSAppHelper.getPreference().getBoolean("pref_tz_use_default", true);

        getListView().setOnItemClickListener(this);
        String[] items = getResources().getStringArray(R.array.time_zone_type);
        setListAdapter(new TimeZoneAdapter(getActivity(), items));
    }

    @Override
    public void onItemClick(@NonNull AdapterView<?> parent, @NonNull View view, int position, long id) {
        // Row 0 means default; tapping row 1 sets this to false, so the check moves from row 0 to
        // every other row on the redraw.
        mIsDefaultSelected = position == 0;
        ((TimeZoneAdapter) getListAdapter()).notifyDataSetChanged();

        LSAppHelper.getPreference()
                .edit()
                .putBoolean("pref_tz_use_default", mIsDefaultSelected)
                .apply();

        // Only row 1 opens the picker; every other position drops the stored index, so a later
        // dialog falls back to its default preselection.
        if (position == 1) {
            new TimeZoneDialog().show(getFragmentManager(), "TimeZoneFragment");
        } else {
            LSAppHelper.getPreference()
                    .edit()
                    .remove("pref_tz_selected")
                    .apply();
        }
    }

    /**
     * Обработчик нажатия пункта меню
     *
     * @param item = пункт меню
     * @return true, если обработал событие
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // R.id.menu_tablet_basket exists only when the tablet branch of onCreateOptionsMenu
        // inflated it; other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_tablet_basket:
                TabletBasketTabDialogFragment.showInstance(getActivity(), getFragmentManager());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (LSApplication.getInstance().isTablet()) {

            inflater.inflate(R.menu.menu_tablet_basket, menu);

            final MenuItem itemBasket = menu.findItem(R.id.menu_tablet_basket);
            if (itemBasket != null) {
                // The action view replaces the plain icon, so taps land on the badge; its listener
                // forwards them through performIdentifierAction so onOptionsItemSelected still
                // gets the basket id.
                itemBasket.setActionView(R.layout.action_bar_basket);
                // Item and badge are both disabled while the live cart is empty.
                itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());

                TextView badge = (TextView) itemBasket.getActionView();

                badge.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
                // Appending "" turns the int count into text, e.g. 3 becomes "3".
                badge.setText(LSCartManagerHelper.getCart(LSEventType.Live).getCartCount() + "");
                badge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        menu.performIdentifierAction(itemBasket.getItemId(), 0);
                    }
                });
            }
        }

        // Runs on phones and tablets alike, tinting whatever icons the menu holds.
        MenuTintUtils.INSTANCE.tintAllIcons(menu, ContextCompat.getColor(getContext(), R.color.color_primaryText));
    }

    public static class TimeZoneDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Preselects the stored position, or 14 when none is stored; the value is an index
            // into time_zone_utc.
            int selectedItem = LSAppHelper.getPreference().getInt("pref_tz_selected", 14);
            String[] items = getResources().getStringArray(R.array.time_zone_utc);

            LSDialog.Builder builder =
                new LSDialog.Builder(getActivity())
                    .title(R.string.time_zone_select)
                    .choice(items, selectedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped position; it is saved and the dialog closes on
                            // that first tap.
                            LSAppHelper.getPreference()
                                    .edit()
                                    .putInt("pref_tz_selected", which)
                                    .apply();
                            dialog.dismiss();
                        }
                    });
            return builder.create();
        }
    }

    /**
     * Non-static so getView can read the outer mIsDefaultSelected and getActivity.
     */
    private class TimeZoneAdapter extends ArrayAdapter<String> {

        public TimeZoneAdapter(Context context, String[] objects) {
            super(context, R.layout.item_time_zone, objects);
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Recycled rows are reused; a fresh one is inflated only when none is offered, and its
            // root must be a TextView for the cast below.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_time_zone, parent, false);
            }

            // first row is the default time zone, every other row stands for a manually selected one
            boolean isEnabled = (mIsDefaultSelected && position == 0) || (!mIsDefaultSelected && position != 0);

            TextView tv = (TextView) convertView;
            tv.setText(getItem(position));
            // Passing 0 clears the right-hand drawable, so a recycled row does not keep a stale
            // check mark.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEnabled ? R.drawable.filter_check : 0, 0);
            return convertView;
        }
    }
}
