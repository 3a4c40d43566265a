package ru.talvinex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.api.callback.LSCscItemsCallback;
import ru.talvinex.api.model.client.csc.CscItem;

/**
 * Phone screen of the shops of one city: loads them for the city id in the arguments, then shows
 * them in three tabs (in the city, nearest, map), as TabletCSCTabFragment does in the tablet
 * dialog. Unlike there, the tab strip is part of this fragment's layout, and the pages go in the
 * fragment manager that holds the back stack, which a chosen shop pops back to the withdrawal
 * screen.
 */
public class CSCTabsFragment extends Fragment {

    private static final String PARAM_CITY_ID = "ls_param_city_id";

    private TabLayout mTabLayout;
    private ViewPager mPager;
    private ProgressBar mProgress;

    /**
     * Load results are posted through it, so views are only touched on the main thread.
     */
    private final Handler mHandler = new Handler();

    public static CSCTabsFragment newInstance(String aCityId) {
        Bundle args = new Bundle();
        args.putString(PARAM_CITY_ID, aCityId);

        CSCTabsFragment fragment = new CSCTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_csc_tabs, container, false);

        if (view != null) {
            mTabLayout = (TabLayout) view.findViewById(R.id.cscTabs);
            mPager = (ViewPager) view.findViewById(R.id.cscPager);
            mProgress = (ProgressBar) view.findViewById(R.id.cscProgress);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCscInformation(getArguments() != null ? getArguments().getString(PARAM_CITY_ID, null) : null);
    }

    private void loadCscInformation(final String aCityId) {
        mProgress.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                LSAppHelper.requestCscItems(new LSCscItemsCallback() {
                    @Override
                    public void onError(String error) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    mProgress.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete(List<CscItem> items) {
                        // Stored before the pages are made, since they read the shops from
                        // LSAppHelper.
                        LSAppHelper.setCscItems(items);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleSuccessResult();
                            }
                        });
                    }
                }, aCityId);
            }
        }).start();
    }

    private void handleSuccessResult() {
        if (isAdded()) {
            mProgress.setVisibility(View.GONE);
            mPager.setAdapter(new CSCFragmentPagerAdapter(getFragmentManager()));
            mTabLayout.setupWithViewPager(mPager);
        }
    }

    /**
     * One page per title of account_payment_csc_tabs, which must have three entries.
     */
    private class CSCFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private final String[] mTabs;
        private final List<Class<? extends Fragment>> mSpecs = new ArrayList<>();

        CSCFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            mTabs = getResources().getStringArray(R.array.account_payment_csc_tabs);
            mSpecs.add(CSCInCityFragment.class);
            mSpecs.add(CSCNearestFragment.class);
            mSpecs.add(CSCMapFragment.class);
        }

        @Override
        public Fragment getItem(int i) {
            return Fragment.instantiate(getActivity(), mSpecs.get(i).getName());
        }

        @Override
        public int getCount() {
            return mTabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs[position];
        }
    }
}
