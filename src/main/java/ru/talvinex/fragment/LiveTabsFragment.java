/*
 * Shows live events in a three-tab pager (categories, the live list and live video), where each
 * tab is described by a title, a fragment class and an optional argument bundle. The pager adapter
 * is attached in onResume and removed in onPause, and the selected tab is remembered in between.
 * When the pager destroys a tab, the adapter records how far its list was scrolled, and the tab
 * gets that value back as "key_position" the next time it is built. The options menu opens search,
 * the live basket (with its item count) or favorites, each replacing the main container on the
 * BACK_STACK_LIVE back stack.
 */
package ru.talvinex.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.fragment.live.LiveCategoriesFragment;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.ui.coupon.CouponTabsFragment;
import ru.talvinex.utils.MenuTintUtils;
import ru.talvinex.utils.Triplet;

public class LiveTabsFragment extends Fragment {
    public static final String BACK_STACK_LIVE = "ls_live_back_stack";

    /**
     * Saved first-visible list row for each tab, indexed by pager position, so it needs one slot
     * per entry in mFragments (three).
     */
    private final int[] mPositions = new int[]{0, 0, 0};

    /**
     * Per tab: page title, fragment class to instantiate and argument bundle; the categories tab
     * has no bundle.
     */
    private List<Triplet<String, Class<?>, Bundle>> mFragments;

    /**
     * Tab index captured in onPause and restored in onResume; it starts at 0, the categories tab.
     */
    private int mLastTab;

    private ViewPager mPagerView;

    public static LiveTabsFragment newInstance() {
        Bundle args = new Bundle();
        LiveTabsFragment fragment = new LiveTabsFragment();
        fragment.setArguments(args);
        // Without setHasOptionsMenu(true) the options-menu callbacks below would not be called for
        // this fragment.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_live_tabs, container, false);
        mFragments = new ArrayList<>();
        mFragments.add(new Triplet(getString(R.string.live_categories), LiveCategoriesFragment.class, null));
        Bundle listArgs = new Bundle();
        // Both list tabs use LiveListFragment and differ only in the "key_category" value, List or
        // Videos.
        listArgs.putInt("key_category", LiveListFragment.ListType.List.getValue());
        mFragments.add(new Triplet(getString(R.string.live_list), LiveListFragment.class, listArgs));
        Bundle videoArgs = new Bundle();
        videoArgs.putInt("key_category", LiveListFragment.ListType.Videos.getValue());
        mFragments.add(new Triplet(getString(R.string.live_video), LiveListFragment.class, videoArgs));
        mPagerView = (ViewPager) view.findViewById(R.id.pager);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.live_title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null both on the first resume and after onPause has cleared it, so a new
        // adapter is built each time the fragment comes back.
        if (mPagerView.getAdapter() == null) {
            // From API 17 the tabs live in the child fragment manager; on older versions they go
            // into the host's manager.
            if (Build.VERSION.SDK_INT >= 17) {
                mPagerView.setAdapter(new LSLiveFragmentPager(getChildFragmentManager()));
            } else {
                mPagerView.setAdapter(new LSLiveFragmentPager(getFragmentManager()));
            }
            mPagerView.setCurrentItem(mLastTab);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mLastTab = mPagerView.getCurrentItem();
        // Clearing the adapter makes the ViewPager destroy every page it holds, which runs
        // destroyItem below and saves each list's scroll position.
        mPagerView.setAdapter(null);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem searchItem = menu.findItem(R.id.menu_live_search);
        if (null != searchItem) {
            // Search is enabled only while a current live event exists.
            searchItem.setEnabled(LSAppHelper.getCurrentLive() != null);
        }
        final MenuItem itemBasket = menu.findItem(R.id.menu_live_basket);

        if (itemBasket != null) {
            itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
            // The basket item uses a TextView action view that shows the live cart's item count
            // and is disabled while the cart is empty.
            final TextView view = (TextView) itemBasket.getActionView();
            view.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
            view.setText("" + LSCartManagerHelper.getCart(LSEventType.Live).getCartCount());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // An action view does not route its clicks to the menu on its own, so the
                    // click is forwarded to onOptionsItemSelected through performIdentifierAction.
                    menu.performIdentifierAction(itemBasket.getItemId(), 0);
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_live, menu);
        final MenuItem itemSearch = menu.findItem(R.id.menu_live_search);
        if (null != itemSearch) {
            itemSearch.setEnabled(LSAppHelper.getCurrentLive() != null);
        }
        MenuTintUtils.INSTANCE.tintAllIcons(menu, ContextCompat.getColor(getContext(), R.color.color_primaryText));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.menu_live_search:
                // commitAllowingStateLoss lets the transaction go ahead even after the activity
                // has saved its state.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, SearchFragment.newInstance(LSEventType.Live), "tag_searchfragment").addToBackStack(BACK_STACK_LIVE).commitAllowingStateLoss();
                break;
            case R.id.menu_live_basket:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, CouponTabsFragment.newInstance(LSEventType.Live, true), "tag_baskettabsfragment").addToBackStack(BACK_STACK_LIVE).commitAllowingStateLoss();
                break;
            case R.id.menu_live_favorites:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, FavoriteFragment.newInstance(), "tag_favoritesfragment").addToBackStack(BACK_STACK_LIVE).commitAllowingStateLoss();
                break;
            default:
                // Unhandled items fall through to the default handling, whose result is returned
                // instead of true.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private class LSLiveFragmentPager extends FragmentPagerAdapter {

        public LSLiveFragmentPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A position past the list yields null.
            if (position < mFragments.size()) {
                Bundle args = mFragments.get(position).getThird();
                if (args != null) {
                    // The position is written into the stored bundle itself, so it is updated on
                    // every rebuild; the categories tab has no bundle and gets none.
                    args.putInt("key_position", mPositions[position]);
                }
                fragment = Fragment.instantiate(getActivity(), mFragments.get(position).getSecond().getName(), mFragments.get(position).getThird());
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragments.get(position).getFirst();
        }

        /**
         * Does not call super: the fragment is removed, not detached, so the adapter cannot find
         * it by tag later and getItem builds a fresh one that receives the saved position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < getCount()) {
                ListFragment fragment = (ListFragment) object;
                // getListView needs the fragment's view to exist, so the scroll position is read
                // only while the view is still present.
                if (fragment != null && fragment.getView() != null) {
                    // Save current tab position
                    mPositions[position] = fragment.getListView().getFirstVisiblePosition();
                }
                if (fragment != null) {
                    FragmentManager manager = fragment.getFragmentManager();
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.remove(fragment);
                    trans.commitAllowingStateLoss();
                }
            }
        }
    }
}
