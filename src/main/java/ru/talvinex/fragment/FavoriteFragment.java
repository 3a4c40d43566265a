/*
 * Shows the user's favorites as a grouped list with a header, and reloads it when a line-update
 * broadcast arrives while the fragment is resumed. onViewCreated sets up the header, the action
 * bar and the adapter. onResume registers the receiver and joins the cart, favorites and calendar
 * filters into the app-wide line filter, and onPause undoes both. The options menu hides the
 * favorites icon and shows the Live cart count on the basket action view. Tapping the basket opens
 * the coupon tabs on the favorites back stack.
 */
package ru.talvinex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.adapter.FavoriteAdapter;
import ru.talvinex.adapter.LSBaseAdapter;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSGroupListFragment;
import ru.talvinex.ui.coupon.CouponTabsFragment;
import ru.talvinex.utils.MenuTintUtils;

public class FavoriteFragment extends LSGroupListFragment implements LSBaseAdapter.Callbacks {

    /**
     * Other screens use this tag when they put this fragment into the main container;
     * LineCalendarFragment does.
     */
    public static final String TAG = "tag_favoritesfragment";

    /**
     * The adapter and the coupon transaction both use this back-stack name, so entries pushed from
     * this screen can be popped together by name.
     */
    public static final String BACK_STACK_FAVORITES = "ls_favorites_back_stack";

    private FavoriteAdapter mAdapter;

    /**
     * Reacts to two actions: a live-line update and a line "need update"; both are registered in
     * onResume.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ru.talvinex.lsliveservice.line.updated".equals(intent.getAction()) ||
                    "ru.talvinex.lslineservice.line.need.update".equals(intent.getAction())) {

                // The receiver is unregistered in onPause, so this guard drops any broadcast that
                // arrives outside the resumed state.
                if (isResumed()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mAdapter is only set in onViewCreated, so it is checked before use.
                            if (mAdapter != null) {
                                mAdapter.refreshList();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * setHasOptionsMenu is needed so that onCreateOptionsMenu and onOptionsItemSelected are called
     * for this fragment.
     */
    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderView(R.layout.item_topic_header, R.id.headerTitle, R.id.headerImage);

        ((MainActivity) getActivity()).getSlidingMenu().setMenu(R.layout.layout_filter_type_sport);
        ((MainActivity) getActivity()).setDrawerToggleEnabled(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.favorite_title);
        }

        // Registering as callbacks lets the adapter report removals through onRemoveFavorite.
        mAdapter = new FavoriteAdapter(getActivity(), BACK_STACK_FAVORITES);
        mAdapter.setCallbacks(this);
        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // The same receiver is registered twice with different filters; the single
            // unregisterReceiver call in onPause removes every filter registered for it.
            getActivity().registerReceiver(mReceiver, new IntentFilter("ru.talvinex.lsliveservice.line.updated"));
            getActivity().registerReceiver(mReceiver, new IntentFilter("ru.talvinex.lslineservice.line.need.update"));

            // применить фильтр купона, избранного и календаря
            String filter = LSCartManagerHelper.getCart(LSEventType.Line).getFilter()
                    + LSFavoritesHelper.getFavoriteFilter()
                    + LSCalendarHelper.getInstance().getCalendarFilter();

            // substring(1) drops the first character of the joined text, so each non-empty piece
            // is expected to begin with a separator; for example, pieces "", "#a#b" and "" give
            // "a#b". When all three are empty, the line filter is left as it is.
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
        // This runs outside the isAdded check, so the line filter is cleared on every pause.
        LSAppHelper.resetLineFilter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_favorite, menu);

        // скрыть иконку избранного
        MenuItem item = menu.findItem(R.id.menu_live_favorites);
        // findItem returns null if the inflated menu lacks the item, so each lookup is guarded.
        if (item != null) {
            item.setVisible(false);
        }

        // иконка купона
        final MenuItem itemBasket = menu.findItem(R.id.menu_live_basket);
        if (itemBasket != null) {
            // от состояния корзины
            itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
            // Clicks on a custom action view do not reach onOptionsItemSelected, so the listener
            // below sends them there through performIdentifierAction.
            TextView itemBasketView = (TextView) itemBasket.getActionView();
            itemBasketView.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
            // Concatenating with "" turns the numeric count into text for the badge.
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

        switch (item.getItemId()) {
            case R.id.menu_live_basket:
                // The coupon screen replaces this one, and the back stack keeps the favorites name
                // so Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, CouponTabsFragment.newInstance(LSEventType.Live, true), "tag_baskettabsfragment")
                        .addToBackStack(BACK_STACK_FAVORITES)
                        .commit();
                break;
        }

        // The basket case also falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRemoveFavorite() {
        if (mAdapter != null) {
            // Runs after the adapter removes a favorite; the header is hidden once the last item
            // is gone.
            if (mAdapter.getCount() == 0) {
                hideHeader();
            }
        }
    }
}
