/*
 * Shows the tablet "my bets" screen as a ViewPager of AccountMyBetsFragment pages keyed by
 * calculation state, with a TabLayout labelled from a string array. On attach it retitles the
 * MainActivity panel toolbar and clears both toolbars' menus. It then builds its own options menu
 * with a filter entry and a basket entry that shows the Line cart count. Both entries open dialogs
 * through this fragment's own manager.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.fragment.AccountMyBetsFragment;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment;
import ru.talvinex.tablet.dialog.TabletBetFilterDialogFragment;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.utils.MenuTintUtils;

public class TabletAccountTabFragment extends Fragment {
    public static final String BACK_STACK_BETS = "ls_line_back_stack";

    private ViewPager mPager;

    private TabLayout mTabLayout;

    public static TabletAccountTabFragment newInstance() {
        Bundle args = new Bundle();
        TabletAccountTabFragment fragment = new TabletAccountTabFragment();
        fragment.setArguments(args);
        // Without this flag the host never calls onCreateOptionsMenu or onOptionsItemSelected on
        // this fragment.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The toolbars are only touched when the host is a MainActivity; any other host skips this
        // step.
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            activity.getPanelToolbar().setTitle(R.string.account_my_bet);
            activity.getPanelToolbar().getMenu().clear();
            activity.getContentToolbar().getMenu().clear();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tablet_fragment_bets, container, false);
        if (view != null) {
            mPager = (ViewPager) view.findViewById(R.id.fragment_viewpager);
            mTabLayout = (TabLayout) view.findViewById(R.id.fragment_tabs);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MainActivity) getActivity()).getPanelToolbar().getMenu().clear();

        // The up arrow and the title display are switched off, while the title text is still set
        // on the bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle(R.string.account_my_bet);
        }

        // Pages go into this fragment's child manager, not the activity's fragment manager.
        mPager.setAdapter(new TabletAccountFragmentPagerAdapter(getChildFragmentManager()));

        // setupWithViewPager builds one tab per adapter page, labels it through getPageTitle and
        // keeps the selected tab and page in sync.
        mTabLayout.setupWithViewPager(mPager);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops any items already in the menu, so only the items from menu_my_bets
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_my_bets, menu);

        MenuItem itemFavorites = menu.findItem(R.id.menu_favorites);
        if (itemFavorites != null) {
            itemFavorites.setVisible(false);
        }

        final MenuItem itemBasket = menu.findItem(R.id.menu_basket);
        if (itemBasket != null) {
            itemBasket.setActionView(R.layout.action_bar_basket);
            // The basket item and its label are enabled only while the Line cart holds something.
            // The label shows the count as text, so 3 becomes "3".
            itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());

            TextView view = (TextView) itemBasket.getActionView();
            view.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());
            view.setText(LSCartManagerHelper.getCart(LSEventType.Line).getCartCount() + "");
            // A custom action view takes the clicks itself, so this forwards them to the menu
            // item. They then reach onOptionsItemSelected like a normal tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(itemBasket.getItemId(), 0);
                }
            });
        }

        MenuItem itemLogout = menu.findItem(R.id.menu_logout);
        if (itemLogout != null) {
            itemLogout.setVisible(false);
        }

        MenuTintUtils.tintAllIcons(menu, ContextCompat.getColor(getContext(), R.color.color_primaryText));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_my_bets_filter:
                // getFragmentManager is the manager this fragment belongs to, so the dialogs are
                // shown there and not among the pager's child pages.
                TabletBetFilterDialogFragment.showInstance(getFragmentManager());
                result = true;
                break;
            case R.id.menu_basket:
                TabletBasketTabDialogFragment.showInstance(getActivity(), getFragmentManager());
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private class TabletAccountFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Both arrays are indexed by the same page position. The page count comes from mTabs, so
         * the string array must not have more entries than mStates.
         */
        private final String[] mTabs;
        private final AccountMyBetsFragment.CalculationState[] mStates;

        public TabletAccountFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

            mTabs = LSApplication.getInstance().getResources().getStringArray(R.array.account_my_bet_tabs);

            // Copies every enum value except the first, then overwrites the first slot with
            // Undefined. Values v0, v1, v2, v3 give v1, v2, v3, and then Undefined, v2, v3.
            mStates = Arrays.copyOfRange(AccountMyBetsFragment.CalculationState.values(), 1,
                    AccountMyBetsFragment.CalculationState.values().length);
            mStates[0] = AccountMyBetsFragment.CalculationState.Undefined;
        }

        @Override
        public Fragment getItem(int i) {
            return AccountMyBetsFragment.newInstance(mStates[i].name(), true);
        }

        @Override
        public int getCount() {
            return mTabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page instead of
            // keeping the existing ones.
            return POSITION_NONE;
        }
    }
}
