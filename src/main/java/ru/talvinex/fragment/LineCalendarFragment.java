/*
 * Lists the events the user added to the calendar, or shows an empty-calendar text when there are
 * none. The list is rebuilt when a sticky CalendarListChangedEvent arrives. EventBus registration
 * covers onStart to onStop, and the broadcast receiver and combined line filter cover onResume to
 * onPause. On tablets the panel and content toolbar menus are cleared on attach and again once the
 * activity is created. The menu shows the favorites count and the Live cart count, and opens
 * FavoriteFragment or the coupon tabs (a dialog on tablets).
 */
package ru.talvinex.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.LineCalendarAdapter;
import ru.talvinex.event.CalendarListChangedEvent;
import ru.talvinex.event.UpdateAccountEvent;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSGroupListFragment;
import ru.talvinex.ui.coupon.CouponTabsFragment;
import ru.talvinex.utils.MenuTintUtils;

public class LineCalendarFragment extends LSGroupListFragment {

    private LineCalendarAdapter mAdapter;

    /**
     * Listens only for the line "need update" action. Unlike FavoriteFragment it checks isAdded
     * rather than isResumed, so any broadcast delivered while attached refreshes the list.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            if ("ru.talvinex.lslineservice.line.need.update".equals(intent.getAction())) {
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mAdapter stays null when the calendar was empty at creation, so the
                            // refresh is skipped then.
                            if (mAdapter != null) {
                                mAdapter.refreshList();
                            }
                        }
                    });
                }
            }
        }
    };

    public static LineCalendarFragment newInstance() {
        return new LineCalendarFragment();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Clearing both toolbar menus removes items left by the previous screen. The instanceof
        // check keeps the cast from failing for other hosts.
        if (LSApplication.getInstance().isTablet() && activity instanceof MainActivity) {
            ((MainActivity) activity).getPanelToolbar().getMenu().clear();
            ((MainActivity) activity).getContentToolbar().getMenu().clear();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHeaderView(R.layout.item_topic_header_small, R.id.headerTitle, R.id.headerImage);
        // On phones the action bar shows the calendar title and the drawer toggle is turned off.
        // On tablets only the toolbar menus are cleared.
        if (!LSApplication.getInstance().isTablet()) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.calendar_title);
            }
            ((MainActivity) getActivity()).setDrawerToggleEnabled(false);
        } else {
            ((MainActivity) getActivity()).getPanelToolbar().getMenu().clear();
            ((MainActivity) getActivity()).getContentToolbar().getMenu().clear();
        }

        // An adapter is created only when the calendar has items. Otherwise the list is marked
        // shown with the empty text and mAdapter stays null.
        if (!LSCalendarHelper.getInstance().getCalendarItems().isEmpty()) {
            mAdapter = new LineCalendarAdapter(getActivity());
            setListAdapter(mAdapter);
        } else {
            setListShown(true);
            setEmptyText(getString(R.string.calendar_empty_text));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because handleListChanged is sticky, registering here delivers at once the last
        // CalendarListChangedEvent posted while the screen was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Only one action is registered here; FavoriteFragment also listens for the live-line
            // update.
            getActivity().registerReceiver(mReceiver, new IntentFilter("ru.talvinex.lslineservice.line.need.update"));

            // применить фильтр купона, избранного и календаря
            String filter = LSCartManagerHelper.getCart(LSEventType.Line).getFilter()
                    + LSFavoritesHelper.getFavoriteFilter()
                    + LSCalendarHelper.getInstance().getCalendarFilter();

            // This uses the same joining as FavoriteFragment: the first character of the combined
            // text is dropped, and the line filter changes only when the text is non-empty.
            if (!TextUtils.isEmpty(filter)) {
                LSAppHelper.setLineFilter(filter.substring(1));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isAdded()) {
            getActivity().unregisterReceiver(mReceiver);
        }
        // This runs outside the isAdded check, so the filter is cleared on every pause.
        LSAppHelper.resetLineFilter();
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the register call in onStart, so no events are handled while the screen
        // is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // иконка избранного
        final MenuItem item = menu.findItem(R.id.menu_line_calendar_favorites);
        if (item != null) {
            TextView actionView = (TextView) item.getActionView();
            actionView.setEnabled(!"0".equals(LSFavoritesHelper.getFavoritesCount()));
            actionView.setText(LSFavoritesHelper.getFavoritesCount());
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                }
            });
        }

        // иконка купона
        final MenuItem itemBasket = menu.findItem(R.id.menu_line_calendar_basket);
        if (itemBasket != null) {
            // от состояния корзины
            itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
            TextView itemBasketView = (TextView) itemBasket.getActionView();
            itemBasketView.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
            itemBasketView.setText("" + LSCartManagerHelper.getCart(LSEventType.Live).getCartCount());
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
        // Clearing first removes any items already in the menu, so only menu_line_calendar items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_line_calendar, menu);

        // иконка избранного
        final MenuItem item = menu.findItem(R.id.menu_line_calendar_favorites);
        if (item != null) {
            // On tablets the favorites item is hidden instead of getting a count badge.
            if (LSApplication.getInstance().isTablet()) {
                item.setVisible(false);
            } else {
                TextView actionView = (TextView) item.getActionView();
                actionView.setEnabled(!"0".equals(LSFavoritesHelper.getFavoritesCount()));
                actionView.setText(LSFavoritesHelper.getFavoritesCount());
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menu.performIdentifierAction(item.getItemId(), 0);
                    }
                });
            }
        }

        // иконка купона
        final MenuItem itemBasket = menu.findItem(R.id.menu_line_calendar_basket);
        if (itemBasket != null) {
            // от состояния корзины
            itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
            TextView itemBasketView = (TextView) itemBasket.getActionView();
            itemBasketView.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
            itemBasketView.setText("" + LSCartManagerHelper.getCart(LSEventType.Live).getCartCount());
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
        boolean ret = true;

        switch (item.getItemId()) {
            case R.id.menu_line_calendar_favorites:
                // This uses getFragmentManager rather than the activity's support manager, and the
                // entry goes on the back stack unnamed.
                getFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, FavoriteFragment.newInstance(), FavoriteFragment.TAG)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            case R.id.menu_line_calendar_basket:
                // On tablets the basket opens as a dialog; on phones it replaces the main
                // container.
                if (LSApplication.getInstance().isTablet()) {
                    TabletBasketTabDialogFragment.showInstance(getActivity(), getFragmentManager());
                } else {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.mainContainer, CouponTabsFragment.newInstance(LSEventType.Live, true), "tag_baskettabsfragment")
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Sticky delivery means an event posted before registration is still handled. Without the
     * removeStickyEvent call below, the same event would be handled again on every onStart.
     */
    @Subscribe(sticky = true)
    public void handleListChanged(CalendarListChangedEvent event) {
        if (event != null) {
            // This makes the same choice as onActivityCreated: a new adapter when items exist,
            // otherwise the empty text.
            if (!LSCalendarHelper.getInstance().getCalendarItems().isEmpty()) {
                mAdapter = new LineCalendarAdapter(getActivity());
                setListAdapter(mAdapter);
            } else {
                setListShown(true);
                setEmptyText(getString(R.string.calendar_empty_text));
            }
            // The event is removed once it is handled, so the next registration in onStart does
            // not rebuild the list again.
            EventBus.getDefault().removeStickyEvent(event);

            // An UpdateAccountEvent is posted after every handled calendar change.
            EventBus.getDefault().post(new UpdateAccountEvent());
        }
    }
}
