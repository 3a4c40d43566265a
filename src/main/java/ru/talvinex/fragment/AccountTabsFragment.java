/*
 * Hosts the phone bet-history pager and its options menu. onCreateView only looks up the pager and
 * tab strip, and onActivityCreated sets the title and attaches the adapter. The menu reflects the
 * Line cart as it is when the menu is built. Each handled menu item replaces the whole main
 * container with a new screen and adds that step to the activity's back stack.
 */
package ru.talvinex.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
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

import ru.talvinex.R;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.ui.coupon.CouponTabsFragment;
import ru.talvinex.utils.MenuTintUtils;

/**
 * The phone's bet history: a tab per calculation state (all, calculated, won, lost), titled by
 * account_my_bet_tabs, and a menu with the period filter, favourites and the coupon.
 */
public class AccountTabsFragment extends Fragment {

    private ViewPager mPager;
    private TabLayout mTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_tabs, container, false);
        mPager = (ViewPager) view.findViewById(R.id.accountTabsPager);
        mTabLayout = (TabLayout) view.findViewById(R.id.accountTabs);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.account_my_bet);
        }

        // The child fragment manager scopes the page fragments to this fragment.
        // setupWithViewPager then takes the tab titles from getPageTitle.
        mPager.setAdapter(new AccountTabsPagerAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mPager);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items put there by the activity or other fragments, so only
        // menu_my_bets is shown, with logout hidden.
        menu.clear();
        inflater.inflate(R.menu.menu_my_bets, menu);

        MenuItem itemLogout = menu.findItem(R.id.menu_logout);
        if (itemLogout != null) {
            itemLogout.setVisible(false);
        }

        final MenuItem itemBasket = menu.findItem(R.id.menu_basket);
        if (itemBasket != null) {
            // A custom action view does not reach onOptionsItemSelected by itself.
            itemBasket.setActionView(R.layout.action_bar_basket);
            // The enabled state and the badge count are read from the Line cart only here, so they
            // change only when the menu is created again.
            itemBasket.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());

            TextView view = (TextView) itemBasket.getActionView();
            view.setEnabled(!LSCartManagerHelper.getCart(LSEventType.Line).isCartEmpty());
            view.setText(LSCartManagerHelper.getCart(LSEventType.Line).getCartCount() + "");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the action-view click through the menu as if the item itself were
                    // chosen, so it reaches the menu_basket case of onOptionsItemSelected.
                    menu.performIdentifierAction(itemBasket.getItemId(), 0);
                }
            });
        }

        MenuTintUtils.tintAllIcons(menu, ContextCompat.getColor(getContext(), R.color.color_primaryText));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        String tag = null;
        switch (item.getItemId()) {
            case R.id.menu_my_bets_filter:
                fragment = AccountMyBetsFilterFragment.newFragment(false);
                tag = AccountMyBetsFilterFragment.TAG;
                break;
            case R.id.menu_favorites:
                fragment = FavoriteFragment.newInstance();
                tag = "tag_favoritesfragment";
                break;
            case R.id.menu_basket:
                fragment = CouponTabsFragment.newInstance(LSEventType.Line, true);
                tag = CouponTabsFragment.TAG;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // This uses the activity's manager and mainContainer, so the chosen screen replaces this
        // whole fragment rather than one page. Allowing state loss keeps a tap after
        // onSaveInstanceState from throwing.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.mainContainer, fragment, tag)
                // The filter's entry is named by its tag, as MainActivity's up button expects.
                .addToBackStack(fragment instanceof AccountMyBetsFilterFragment ? AccountMyBetsFilterFragment.TAG : null)
                .commitAllowingStateLoss();
        return true;
    }

    /**
     * Tab 0 shows every order (Undefined); tab i > 0 shows values()[i + 1], as on tablets, so
     * NotCalculated orders appear in the first tab.
     */
    private class AccountTabsPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] mTabs;
        private final AccountMyBetsFragment.CalculationState[] mStates;

        AccountTabsPagerAdapter(FragmentManager fm) {
            super(fm);
            mTabs = getResources().getStringArray(R.array.account_my_bet_tabs);
            // Traced with the five states: copyOfRange(values, 1, 5) gives [NotCalculated,
            // AllCalculated, Won, Lose]. Overwriting slot 0 then gives [Undefined, AllCalculated,
            // Won, Lose].
            mStates = Arrays.copyOfRange(AccountMyBetsFragment.CalculationState.values(), 1,
                    AccountMyBetsFragment.CalculationState.values().length);
            mStates[0] = AccountMyBetsFragment.CalculationState.Undefined;
        }

        @Override
        public Fragment getItem(int i) {
            // Each call makes a new page from the state's enum name, which AccountMyBetsFragment
            // turns back into the enum with valueOf.
            return AccountMyBetsFragment.newInstance(mStates[i].name(), false);
        }

        @Override
        public int getCount() {
            // The count comes from the string array, so account_my_bet_tabs must have at most four
            // entries, one per mStates slot.
            return mTabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs[position];
        }
    }
}
