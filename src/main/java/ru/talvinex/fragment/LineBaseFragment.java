/*
 * Base screen for line (pre-match) lists. Subclasses supply the receiver and the adapter, and this
 * class manages the receiver lifecycle, the options menu and a day-range filter. onStart clears
 * the line filter and registers mReceiver for three actions; onStop clears the filter again and
 * unregisters it. onResume starts a background load of search data, at most once per process
 * unless the cache asks for a reload, and afterwards refreshes the menu so the search icon can be
 * enabled. The menu opens search, the basket (a dialog on tablets), About, or a dialog that picks
 * a day range, stores it in preferences and reapplies it to the adapter.
 */
package ru.talvinex.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.LineBaseAdapter;
import ru.talvinex.api.callback.LineCallback;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Line;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment;
import ru.talvinex.ui.common.view.LSGroupListFragment;
import ru.talvinex.ui.coupon.CouponTabsFragment;
import ru.talvinex.utils.LSDialog;
import ru.talvinex.utils.MenuTintUtils;

public class LineBaseFragment extends LSGroupListFragment {

    /**
     * Preference key for the chosen index in the filter_days array; 4 is used when it is unset.
     */
    public static final String PREF_LINE_FILTER = "ls_pref_line_filter_position";

    /**
     * This class never assigns it, so a subclass must set it before onStart registers it.
     */
    protected BroadcastReceiver mReceiver;

    /**
     * Subclasses assign this; the filter dialog and refreshContent call it only when it is
     * non-null.
     */
    protected LineBaseAdapter<? extends Ttl> mAdapter;

    /**
     * The flag is static, so it is shared by every instance and outlives fragment recreation
     * within the process. It is set before the request starts, and onError does not clear it, so a
     * failed load is retried only when needLoadSearchCache asks for it.
     */
    private static boolean mIsLineSearchLoaded = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.all_bkg));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clears any line filter left by an earlier screen before this list is shown.
        LSAppHelper.resetLineFilter();

        // One filter holds all three actions, so the single unregisterReceiver in onStop removes
        // them all.
        IntentFilter intentFilter = new IntentFilter("ru.talvinex.lslineservice.line.updated");
        intentFilter.addAction("ru.talvinex.lslineservice.line.updated.failed");
        intentFilter.addAction("ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT");
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsLineSearchLoaded || LSAppHelper.needLoadSearchCache()) {
            mIsLineSearchLoaded = true;

            // requestSearchLine is called on a new worker thread, off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LSAppHelper.requestSearchLine(new LineCallback() {
                        @Override
                        public void onComplete(Line response) {
                            // The fragment may be detached by the time the callback arrives.
                            // getActivity is checked again on the UI thread because detachment can
                            // happen between the two checks.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only phones have a search icon that depends on the
                                        // loaded data, so tablets skip the menu refresh.
                                        if (getActivity() != null && !LSApplication.getInstance().isTablet()) {
                                            getActivity().invalidateOptionsMenu();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // This mirrors onStart: the filter is cleared and the receiver is unregistered when the
        // screen stops.
        LSAppHelper.resetLineFilter();

        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // invalidateOptionsMenu leads here, so the search icon becomes enabled once getSearchLine
        // is non-null.
        if (!LSApplication.getInstance().isTablet()) {
            // иконка поиска
            MenuItem item = menu.findItem(R.id.menu_line_search);
            if (item != null) {
                item.setEnabled(LSAppHelper.getSearchLine() != null);
            }
        }

        // иконка купона
        final MenuItem itemBasket = menu.findItem(R.id.menu_line_basket);
        if (itemBasket != null) {
            // от состояния корзины
            itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());
            // The click is forwarded to the menu item so it reaches onOptionsItemSelected, the
            // same way a plain menu item click would.
            TextView itemBasketView = (TextView) itemBasket.getActionView();
            itemBasketView.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());
            itemBasketView.setText("" + LSCartManagerHelper.getCart(LSEventType.Line).getCartCount());
            itemBasketView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(itemBasket.getItemId(), 0);
                }
            });
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The state set in onPrepareOptionsMenu is also applied here, so the menu is correct the
        // first time it is created.
        inflater.inflate(R.menu.menu_line, menu);

        if (!LSApplication.getInstance().isTablet()) {
            // иконка поиска
            MenuItem item = menu.findItem(R.id.menu_line_search);
            if (item != null) {
                item.setEnabled(LSAppHelper.getSearchLine() != null);
            }
        }

        // иконка купона
        final MenuItem itemBasket = menu.findItem(R.id.menu_line_basket);
        if (itemBasket != null) {
            // от состояния корзины
            itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());
            TextView itemBasketView = (TextView) itemBasket.getActionView();
            itemBasketView.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());
            itemBasketView.setText("" + LSCartManagerHelper.getCart(LSEventType.Line).getCartCount());
            itemBasketView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(itemBasket.getItemId(), 0);
                }
            });
        }

        MenuTintUtils.tintAllIcons(menu, ContextCompat.getColor(getContext(), R.color.color_primaryText));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case handled below counts as consumed; only the default branch asks the
        // superclass.
        boolean ret = true;

        switch (item.getItemId()) {
            case R.id.menu_line_search:
                // commitAllowingStateLoss lets the transaction commit even after the activity has
                // saved its state; in that case it may not be restored.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, SearchFragment.newInstance(LSEventType.Line), "tag_searchfragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            case R.id.menu_line_basket:
                // On tablets the basket opens as a dialog over the current screen instead of
                // replacing the main container.
                if (LSApplication.getInstance().isTablet()) {
                    TabletBasketTabDialogFragment.showInstance(getActivity(), getFragmentManager());
                } else {
                    // The entry is named "ls_line_back_stack" only when the back stack is empty,
                    // so the name marks the first step away from the root line screen; later
                    // entries stay unnamed.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.mainContainer, CouponTabsFragment.newInstance(LSEventType.Line, true), "tag_baskettabsfragment")
                            .addToBackStack(getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0 ? "ls_line_back_stack" : null)
                            .commitAllowingStateLoss();
                }
                break;
            case R.id.menu_line_about:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, AboutFragment.newInstance(), "tag_aboutfragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            case R.id.menu_line_filter:
                String[] items = getResources().getStringArray(R.array.filter_days);
                // Used as the preselected index; it is read when the menu item is tapped, so the
                // dialog always shows the stored choice.
                final int pos = LSAppHelper.getPreference().getInt(PREF_LINE_FILTER, 4);

                new LSDialog
                        .Builder(getActivity())
                        .choice(items, pos, null)
                        .buttons(new int[]{R.string.complete})
                        .positiveHandler(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The selection is read from the dialog's list when the positive
                                // button is pressed, not when an item is tapped, so only a
                                // confirmed choice is saved.
                                int position = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                                // commit writes synchronously, so the new value is stored before
                                // the adapter is updated below.
                                LSAppHelper.getPreference().edit().putInt(PREF_LINE_FILTER, position).commit();

                                // обновить список
                                if (mAdapter != null) {
                                    // The range is recomputed before notifyDataSetChanged, so the
                                    // list redraws with the new days.
                                    mAdapter.updateFilterRange();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }).show();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Lets other code reapply the stored day range, the same way the filter dialog does after a
     * change.
     */
    public void refreshContent() {
        if (mAdapter != null) {
            mAdapter.updateFilterRange();
            mAdapter.notifyDataSetChanged();
        }
    }
}
