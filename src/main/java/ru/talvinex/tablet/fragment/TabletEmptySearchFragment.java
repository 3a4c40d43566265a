/*
 * Placeholder content fragment for the tablet line section, whose main job is the options menu:
 * search, a day filter, and a basket button showing the line cart count. The menu flag is kept in
 * the arguments, and onCreate reapplies setHasOptionsMenu from them, so instances recreated from
 * saved state, not through newInstance, also get the menu. Selecting an item opens SearchFragment
 * in the main container, opens a single-choice dialog that saves the chosen filter position and
 * refreshes the line panel, or shows the basket dialog.
 */
package ru.talvinex.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.fragment.SearchFragment;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.utils.LSDialog;
import ru.talvinex.utils.MenuTintUtils;

public class TabletEmptySearchFragment
        extends Fragment {

    private static final String ARG_SHOW_SEARCH_MENU = "arg_show_search_menu";

    /**
     * The menu flag is set on the instance and carried in the arguments.
     */
    public static TabletEmptySearchFragment newInstance(boolean aShowSearchMenu) {

        TabletEmptySearchFragment fakeFragment = new TabletEmptySearchFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_SEARCH_MENU, aShowSearchMenu);
        fakeFragment.setArguments(args);

        if (aShowSearchMenu) {
            fakeFragment.setHasOptionsMenu(true);
        }

        return fakeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean returns false when the key is absent, so without the flag no menu is
        // requested.
        if (getArguments() != null && getArguments().getBoolean(ARG_SHOW_SEARCH_MENU)) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes an AppCompatActivity host; the up arrow, title and logo are hidden while this
        // fragment is shown.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is cleared before inflating, so it holds only this fragment's items.
        menu.clear();
        inflater.inflate(R.menu.menu_tablet_line_list, menu);

        final MenuItem itemBasket = menu.findItem(R.id.menu_line_basket);
        if (itemBasket != null) {
            // A custom action view replaces the basket icon; both the item and the view are
            // enabled only when the line cart is not empty.
            itemBasket.setActionView(R.layout.action_bar_basket);
            itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());
            TextView view = (TextView) itemBasket.getActionView();
            view.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());
            // The count is formatted with "%d", so a cart of 3 shows "3".
            view.setText(String.format("%d", LSCartManagerHelper.getCart(LSEventType.Line).getCartCount()));
            // A custom action view does not route its clicks to onOptionsItemSelected by itself,
            // so the click is forwarded through performIdentifierAction to the basket branch.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(itemBasket.getItemId(), 0);
                }
            });
        }

        //tint icons
        MenuTintUtils utils = MenuTintUtils.INSTANCE;
        // Every icon in the menu is tinted to the primary text color.
        MenuTintUtils.tintAllIcons(menu, ContextCompat.getColor(getContext(), R.color.color_primaryText));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_tablet_line_list_search:
                // Put on the back stack so that Back returns from search to this screen.
                getFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, SearchFragment.newInstance(LSEventType.Line), "tag_searchfragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                return true;
            case R.id.menu_tablet_line_list_filter:
                String[] items = getResources().getStringArray(R.array.filter_days);
                // Defaults to position 4 when nothing has been saved yet.
                int idx = LSAppHelper.getPreference().getInt("ls_pref_line_filter_position", 4);

                // The choice list has no listener of its own; the checked position is read only
                // when the complete button is pressed.
                new LSDialog.Builder(getActivity())
                        .choice(items, idx, null)
                        .buttons(new int[]{R.string.complete})
                        .positiveHandler(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                                // The checked row is read from the AlertDialog's list view and
                                // saved as-is under the same preference key, after which
                                // MainActivity is asked to refresh the line panel.
                                int selectedPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                                LSAppHelper.getPreference().edit().putInt("ls_pref_line_filter_position", selectedPosition).apply();
                                ((MainActivity) getActivity()).refreshLinePanel();
                            }
                        })
                        .show();
                return true;
            case R.id.menu_line_basket:
                TabletBasketTabDialogFragment.showInstance(getActivity(), getFragmentManager());
                return true;
        }

        // Items not handled here fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }


}
