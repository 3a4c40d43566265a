/*
 * Shows a progress bar, fetches CSC items for one city on a background thread, then fills a
 * three-page tabbed pager once the request succeeds. The city id travels from newInstance in the
 * arguments, is read in onActivityCreated and passed to LSAppHelper.requestCscItems. The callback
 * posts its result through mHandler, and the UI work runs in handleSuccessResult or
 * failedToLoadCsc. The tab strip lives in the parent dialog's view rather than in this fragment's
 * layout, so it is looked up there and linked to the pager only after a successful load.
 */
package ru.talvinex.tablet.fragment;

import android.os.Build;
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
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.callback.LSCscItemsCallback;
import ru.talvinex.api.model.client.csc.CscItem;
import ru.talvinex.fragment.CSCInCityFragment;
import ru.talvinex.fragment.CSCMapFragment;
import ru.talvinex.fragment.CSCNearestFragment;
import ru.talvinex.tablet.dialog.TabletCscTabDialogFragment;

public class TabletCSCTabFragment
        extends Fragment {

    private static final String PARAM_CITY_ID = "ls_param_city_id";

    private String mCityId;
    private TabLayout mTabLayout;
    private ViewPager mPager;
    private ProgressBar mProgress;

    /**
     * Bound to the thread that constructs the fragment, normally the main thread, so runnables
     * posted from the request callback touch views on that thread.
     */
    private final Handler mHandler = new Handler();

    public static TabletCSCTabFragment newInstance(String aCityId) {

        Bundle args = new Bundle();
        args.putString(PARAM_CITY_ID, aCityId);

        TabletCSCTabFragment fragment = new TabletCSCTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tablet_fragment_tab, container,
                false);

        // The pager and progress bar are looked up only when inflation returned a view.
        if (view != null) {
            mPager = (ViewPager) view.findViewById(R.id.fragment_viewpager);
            mProgress = (ProgressBar) view.findViewById(R.id.fragment_progress);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Fragment fragment = getParentFragmentSupport();
        // The tabs are found by id dialog_tabs in the parent's view and made visible; mTabLayout
        // stays null if there is no parent or it has no view yet.
        if (fragment != null && fragment.getView() != null) {
            mTabLayout = (TabLayout) fragment.getView().findViewById(R.id.dialog_tabs);
            mTabLayout.setVisibility(View.VISIBLE);
        }

        // Null when no arguments were set, in which case null is passed on as the city id.
        mCityId = getArguments() != null ?
                getArguments().getString(PARAM_CITY_ID, null)
                : null;

        // Must come after mCityId is assigned, because the worker thread reads the field when it
        // starts the request.
        loadCscInformation();
    }

    private Fragment getParentFragmentSupport() {

        // Below API 17 the parent is found in the activity's fragment manager by
        // TabletCscTabDialogFragment.TAG; from API 17 on getParentFragment is used.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                getActivity().getSupportFragmentManager().findFragmentByTag(TabletCscTabDialogFragment.TAG)
                : getParentFragment();
    }

    private void loadCscInformation() {

        // Stays visible until either the success or the error path hides it.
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

                                failedToLoadCsc();
                            }
                        });
                    }

                    @Override
                    public void onComplete(List<CscItem> items) {

                        // Items are stored in LSAppHelper before the UI update is posted, so they
                        // are already in place when the pager pages are built.
                        LSAppHelper.setCscItems(items);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                handleSuccessResult();
                            }
                        });
                    }
                }, mCityId);
            }
        }).start();
    }

    private void handleSuccessResult() {

        // The response can arrive after the fragment was removed; without this guard the views and
        // child fragment manager would be used on a detached fragment.
        if (isAdded()) {
            mProgress.setVisibility(View.GONE);

            // The child fragment manager nests the pages inside this fragment.
            TabletCSCFragmentPagerAdapter adapter = new TabletCSCFragmentPagerAdapter(getChildFragmentManager());
            mPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mPager);
        }
    }

    private void failedToLoadCsc() {

        if (isAdded()) {
            mProgress.setVisibility(View.GONE);
        }
    }

    private class TabletCSCFragmentPagerAdapter
            extends FragmentStatePagerAdapter {

        private final String[] mTabs;
        private final List<Class<? extends Fragment>> mSpecs;

        public TabletCSCFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

            mSpecs = new ArrayList<>();
            // getCount uses this array's length, so it must not have more entries than mSpecs
            // holds (three), or getItem throws IndexOutOfBoundsException.
            mTabs = LSApplication.getInstance().getResources().getStringArray(R.array.account_payment_csc_tabs);
            mSpecs.add(CSCInCityFragment.class);
            mSpecs.add(CSCNearestFragment.class);
            mSpecs.add(CSCMapFragment.class);
        }

        @Override
        public Fragment getItem(int i) {

            // A fresh page is built from its class name on each call, which requires the page
            // class to have a public no-argument constructor.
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

        @Override
        public int getItemPosition(Object object) {

            // Returning POSITION_NONE makes the pager drop and recreate every page whenever the
            // adapter reports a data change.
            return POSITION_NONE;
        }
    }
}
