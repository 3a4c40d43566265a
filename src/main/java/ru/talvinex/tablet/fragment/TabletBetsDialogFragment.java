/*
 * Fills a tablet dialog with "my bets" pages: a ViewPager of AccountMyBetsFragment pages, one per
 * calculation state. The pager is bound to a tab strip found as R.id.dialog_tabs in the parent
 * fragment's view. The parent is resolved in onActivityCreated, and when it or its view is
 * missing, neither the adapter nor the tabs are set up.
 */
package ru.talvinex.tablet.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.fragment.AccountMyBetsFragment;

public class TabletBetsDialogFragment extends Fragment {

    private ViewPager mPager;

    public static TabletBetsDialogFragment newInstance() {
        Bundle args = new Bundle();
        TabletBetsDialogFragment fragment = new TabletBetsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tablet_fragment_tab_bet, container, false);
        if (view != null) {
            mPager = (ViewPager) view.findViewById(R.id.bet_viewpager);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Fragment fragment = getParentFragmentSupport();
        if (fragment != null && fragment.getView() != null) {
            TabLayout tabLayout = (TabLayout) fragment.getView().findViewById(R.id.dialog_tabs);
            tabLayout.setVisibility(View.VISIBLE);
            // Pages go into this fragment's child manager. setupWithViewPager builds one tab per
            // page, labelled through getPageTitle.
            mPager.setAdapter(new TabletAccountFragmentPagerAdapter(getChildFragmentManager()));
            tabLayout.setupWithViewPager(mPager);
        }
    }

    private Fragment getParentFragmentSupport() {
        final String TAG = null;
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                getActivity().getSupportFragmentManager().findFragmentByTag(TAG) :
                getParentFragment();
    }

    private class TabletAccountFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] mTabs;
        private final AccountMyBetsFragment.CalculationState[] mStates;

        public TabletAccountFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

            mTabs = LSApplication.getInstance().getResources().getStringArray(R.array.account_my_bet_tabs);

            // Takes every enum value except the first, with no replacement, so values v0, v1, v2,
            // v3 give v1, v2, v3. The page count comes from mTabs, so the string array must not
            // have more entries than this copy.
            mStates = Arrays.copyOfRange(
                    AccountMyBetsFragment.CalculationState.values(), 1,
                    AccountMyBetsFragment.CalculationState.values().length
            );
        }

        @Override
        public Fragment getItem(int i) {
            // Each page is created on demand and receives its state by enum name.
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

        /**
         * POSITION_NONE makes notifyDataSetChanged rebuild every page rather than reuse the
         * existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
