/*
 * Fills a tablet basket dialog with three pager pages (single, express and system), each a
 * BasketFragment keyed by a fixed string. The tab strip is not in this fragment's layout. It is
 * looked up as R.id.dialog_tabs in the parent dialog's view, made visible and bound to the pager.
 * The listener given to setOnDismissListener is passed to each page as it is created.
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

import ru.talvinex.R;
import ru.talvinex.fragment.BasketFragment;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment;
import ru.talvinex.tablet.dialog.TabletDismissListener;

public class TabletBasketFragment extends Fragment {
    private ViewPager mPager;
    private TabletDismissListener mListener;

    public static TabletBasketFragment newInstance() {
        Bundle args = new Bundle();
        TabletBasketFragment fragment = new TabletBasketFragment();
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

        // When no parent or parent view is found, nothing is set up and the pager keeps no
        // adapter.
        Fragment fragment = getParentFragmentSupport();
        if (fragment != null && fragment.getView() != null) {
            TabLayout tabLayout = (TabLayout) fragment.getView().findViewById(R.id.dialog_tabs);
            tabLayout.setVisibility(View.VISIBLE);
            mPager.setAdapter(new TabletBasketFragmentPagerAdapter(getChildFragmentManager()));
            tabLayout.setupWithViewPager(mPager);

            // Opens on the first tab when the Live cart holds 0 or 1 items, and on the second
            // otherwise. With 2 items, the pager starts at index 1.
            mPager.setCurrentItem(
                    LSCartManagerHelper.getCart(LSEventType.Live).getCartCount() <= 1 ? 0 : 1
            );
        }
    }

    /**
     * Below API 17 the parent is looked up by the dialog's TAG in the activity's support fragment
     * manager. From API 17 on, it comes from getParentFragment.
     */
    private Fragment getParentFragmentSupport() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                getActivity().getSupportFragmentManager().findFragmentByTag(TabletBasketTabDialogFragment.TAG) :
                getParentFragment();
    }

    private class TabletBasketFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The adapter is built in onActivityCreated while the fragment is attached, so getString
         * can resolve these labels. Page i uses mTabs[i] as its title and mStates[i] as its key,
         * so both arrays must keep the same order and length.
         */
        private final String[] mTabs = {
                getString(R.string.basket_odinar),
                getString(R.string.basket_express),
                getString(R.string.basket_system)
        };

        private final String[] mStates = {
                "arg_basket_odinar",
                "arg_basket_express",
                "arg_basket_system"
        };

        public TabletBasketFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            BasketFragment fragment = BasketFragment.newInstance(mStates[i]);
            // The listener is read as each page is created, so setOnDismissListener must run
            // before the pages are built. Pages created earlier keep the old value.
            fragment.setOnDismissListener(mListener);
            return fragment;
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
            return POSITION_NONE;
        }
    }

    public void setOnDismissListener(TabletDismissListener aListener) {
        mListener = aListener;
    }
}
