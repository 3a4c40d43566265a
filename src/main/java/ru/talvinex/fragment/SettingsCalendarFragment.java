/*
 * A calendar settings list where the user picks a calendar type and, when Google accounts exist,
 * an account. Rows are built once in the constructor as (text, isHeader) pairs: a header, the
 * calendar types from resources, then an account header and the account names. onActivityCreated
 * loads the current choice from LSCalendarHelper into two fields; clicks write the choice back and
 * refresh the adapter, which draws headers and a check mark from those fields. On tablets the menu
 * also shows a basket button with the Live cart count.
 */
package ru.talvinex.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment;
import ru.talvinex.utils.MenuTintUtils;
import ru.talvinex.utils.Pair;

public class SettingsCalendarFragment extends ListFragment {

    /**
     * Loaded in onActivityCreated and changed by clicks; getView calls equals on it for each
     * account row.
     */
    private String mSelectedAccount;
    /**
     * True puts the check on row 1, false on row 2.
     */
    private boolean mIsDefaultSelected;

    /**
     * The second value marks header rows; the same list backs the adapter, which also reads it
     * directly.
     */
    private final List<Pair<String, Boolean>> mItems = new ArrayList<>();

    /**
     * Rows are built from the application context, not an activity. Example: two calendar types
     * and accounts a and b give header 0, types 1 and 2, header 3, a at 4 and b at 5; position
     * checks elsewhere treat rows 1 and 2 as the type rows.
     */
    public SettingsCalendarFragment() {
        Context context = LSApplication.getInstance();
        mItems.add(Pair.create(context.getString(R.string.calendar_select_type), true));
        for (String item : context.getResources().getStringArray(R.array.calendar_type)) {
            mItems.add(Pair.create(item, false));
        }
        // The account header and names are added only when at least one "com.google" account
        // exists.
        Account[] accounts = AccountManager.get(LSApplication.getInstance()).getAccountsByType("com.google");
        if (accounts.length > 0) {
            mItems.add(Pair.create(context.getString(R.string.calendar_select_account), true));
            for (Account account : accounts) {
                mItems.add(Pair.create(account.name, false));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On tablets the action bar title is left unchanged.
        if (!LSApplication.getInstance().isTablet()) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.calendar_settings);
            }
        }
        mIsDefaultSelected = LSCalendarHelper.getInstance().isDefaultCalendar();
        mSelectedAccount = LSCalendarHelper.getInstance().getAccountName();
        setListAdapter(new SettingsCalendarAdapter(getActivity(), mItems));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The basket item is enabled only while the Live cart has items, and its action view shows
        // the cart count.
        if (LSApplication.getInstance().isTablet()) {
            inflater.inflate(R.menu.menu_tablet_basket, menu);
            final MenuItem itemBasket = menu.findItem(R.id.menu_tablet_basket);
            if (itemBasket != null) {
                itemBasket.setActionView(R.layout.action_bar_basket);
                itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
                TextView view = (TextView) itemBasket.getActionView();
                view.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
                view.setText(LSCartManagerHelper.getCart(LSEventType.Live).getCartCount()+"");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        // A tap on the custom action view is forwarded to the menu item so
                        // onOptionsItemSelected handles it.
                        menu.performIdentifierAction(itemBasket.getItemId(), 0);
                    }
                });
            }
        }

        MenuTintUtils.INSTANCE.tintAllIcons(menu, ContextCompat.getColor(getContext(), R.color.color_primaryText));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.menu_tablet_basket:
                TabletBasketTabDialogFragment.showInstance(getActivity(), getFragmentManager());
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Within rows 0 to 2, only row 1 selects the default calendar; any other row there turns
        // it off. Below them, only account rows, not their header, select an account.
        if (position <= 2) {
            mIsDefaultSelected = (position == 1);
            LSCalendarHelper.getInstance().setIsDefaultCalendar(mIsDefaultSelected);
        } else if (!mItems.get(position).getSecond()) {
            mSelectedAccount = mItems.get(position).getFirst();
            LSCalendarHelper.getInstance().setAccountName(mSelectedAccount);
        }
        ((SettingsCalendarAdapter) getListAdapter()).notifyDataSetChanged();
    }

    private class SettingsCalendarAdapter extends ArrayAdapter<Pair<String, Boolean>> {

        public SettingsCalendarAdapter(Context context, List<Pair<String, Boolean>> objects) {
            super(context, R.layout.item_time_zone, objects);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a header and 1 an option; positions past mItems count as headers.
            return position < mItems.size() ? (mItems.get(position).getSecond() ? 0 : 1) : 0;
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_banking_header, parent, false);
                }
                ((TextView) convertView).setText(getItem(position).getFirst());
            } else {
                String title = getItem(position).getFirst();
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_time_zone, parent, false);
                }
                boolean showFilter = true;
                // Example: with mIsDefaultSelected false only row 2 of the type rows is checked;
                // account rows are checked when their title equals mSelectedAccount.
                if (position <= 2) {
                    showFilter = (mIsDefaultSelected && (position == 1) || (!mIsDefaultSelected && (position == 2)));
                } else {
                    showFilter = mSelectedAccount.equals(title);
                }
                ((TextView) convertView).setText(title);
                ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, 0, showFilter ? R.drawable.filter_check : 0, 0);
            }
            return convertView;
        }
    }

}
