/*
 * Hosts the tablet favorites screen as a ViewPager with one TabletFavoriteFragment per tab, driven
 * by a TabLayout that belongs to MainActivity's content toolbar. On attach it sets the panel
 * toolbar title and clears both toolbar menus. Its own options menu then adds only a basket item
 * that shows the Line cart count and opens the basket dialog. The selected tab is saved with the
 * instance state and restored once the pager is set up again.
 */
package ru.talvinex.tablet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.utils.MenuTintUtils;

public class TabletFavoriteTabFragment extends Fragment {
    /**
     * Bundle key for the selected tab index, written in onSaveInstanceState and read in
     * onActivityCreated.
     */
    public static String POSITION = "POSITION";

    private ViewPager mPager;
    private TabLayout mTabLayout;

    public static TabletFavoriteTabFragment newInstance() {
        final TabletFavoriteTabFragment fragment = new TabletFavoriteTabFragment();
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Toolbar setup happens only when the host is MainActivity; leftover items from other
        // screens are cleared from both toolbars.
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity)context;
            mainActivity.getPanelToolbar().setTitle(R.string.favorite_title);
            mainActivity.getPanelToolbar().getMenu().clear();
            mainActivity.getContentToolbar().getMenu().clear();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tablet_fragment_tab_favorite, container, false);

        if (view != null) {
            mPager = (ViewPager) view.findViewById(R.id.favorite_viewpager);
            // The TabLayout lives in the activity's toolbar, not in this fragment's layout, so it
            // is shared with whatever else uses that toolbar.
            mTabLayout = (TabLayout) ((MainActivity)getActivity()).getContentToolbar().findViewById(R.id.mainTabs);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager nests the tab fragments under this one; setupWithViewPager
        // builds the tabs from getPageTitle.
        mPager.setAdapter(new TabletFavoriteFragmentPagerAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mPager);

        if (savedInstanceState != null) {
            // Restores the saved tab, then invalidates the menu so the basket item is rebuilt with
            // the current cart state.
            mPager.setCurrentItem(savedInstanceState.getInt(POSITION));
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The TabLayout tracks the pager after setupWithViewPager, so its selected position equals
        // the current page.
        outState.putInt(POSITION, mTabLayout.getSelectedTabPosition());
    }

    /**
     * Position i pairs the i-th title from the string array with the i-th FavoriteType in
     * declaration order. The count comes from the titles, so the array order must match the enum
     * order.
     */
    private class TabletFavoriteFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] mTabs;
        private final LSFavoritesHelper.FavoriteType[] mTypes;

        public TabletFavoriteFragmentPagerAdapter(FragmentManager aFm) {
            super(aFm);

            mTabs = LSApplication.getInstance().getResources().getStringArray(R.array.tablet_favorite);
            mTypes = LSFavoritesHelper.FavoriteType.values();
        }

        @Override
        public int getCount() {
            return mTabs.length;
        }

        @Override
        public Fragment getItem(int position) {
            return TabletFavoriteFragment.newInstance(mTypes[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager recreate its fragments whenever the
            // data set changes.
            return POSITION_NONE;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first leaves the basket item as the only entry, whatever was added before.
        menu.clear();
        inflater.inflate(R.menu.menu_tablet_basket, menu);

        final MenuItem itemBasket = menu.findItem(R.id.menu_tablet_basket);
        if (itemBasket != null) {
            // The item is shown as a custom TextView that holds the count. Taps on a custom action
            // view do not reach onOptionsItemSelected on their own, so the click listener below
            // forwards them by id.
            itemBasket.setActionView(R.layout.action_bar_basket);
            itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());

            final TextView view = (TextView) itemBasket.getActionView();
            view.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());
            // Shows the raw cart count, for example 3 items gives "3", and is disabled when the
            // Line cart is empty.
            view.setText(String.format("%d", LSCartManagerHelper.getCart(LSEventType.Line).getCartCount()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(itemBasket.getItemId(), 0);
                }
            });

        }

        // Tints every icon in the menu with the primary text color.
        MenuTintUtils.INSTANCE.tintAllIcons(menu, ContextCompat.getColor(getContext(), R.color.color_primaryText));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case R.id.menu_tablet_basket:
                // Opens the basket dialog; other ids fall through to the default handling.
                TabletBasketTabDialogFragment.showInstance(getActivity(), getFragmentManager());
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
