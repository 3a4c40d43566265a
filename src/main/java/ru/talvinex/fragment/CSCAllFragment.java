/*
 * Shows the CSC countries as a list, loading them once and caching them in LSAppHelper. With no
 * cache it hides the list and requests countries on a background thread, sorts them by name, then
 * requests the cities of each country. Each city reply sorts its cities by name and adds them to
 * that country. When the reply count equals the request count and no error occurred, the filled
 * list is cached and the adapter is set through the Handler. Any error sets mFailed, which stops
 * further requests and additions and empties the collected list.
 */
package ru.talvinex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.CscAllAdapter;
import ru.talvinex.api.callback.LSCscCitiesCallback;
import ru.talvinex.api.callback.LSCscCountriesCallback;
import ru.talvinex.api.model.client.csc.CscCity;
import ru.talvinex.api.model.client.csc.CscCountry;

/**
 * Fragment for building list of loaded CSC cities
 */
public class CSCAllFragment extends ListFragment {

    /**
     * Bound to the looper of the thread that creates the fragment; handleSuccessResult posts
     * through it so the adapter is set there, not on the callback thread.
     */
    private final Handler mHandler = new Handler();
    private final List<CscCountry> mItems = new ArrayList<>();
    /**
     * Counts city requests issued, while mRequestCompleted counts replies; with 3 countries
     * mCounter reaches 3, and the third reply brings mRequestCompleted to 3, which triggers
     * caching.
     */
    private int mCounter;
    private int mRequestCompleted;
    /**
     * Set once on the first error and never reset, so a failed load is not resumed by this
     * fragment instance.
     */
    private boolean mFailed;

    private static final Comparator<CscCity> CITY_COMPARATOR = new Comparator<CscCity>() {
        @Override
        public int compare(CscCity lhs, CscCity rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    public static CSCAllFragment newInstance() {
        Bundle args = new Bundle();
        CSCAllFragment f = new CSCAllFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!LSApplication.getInstance().isTablet()) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.account_payment_csc_title));
            }
        }

        // A cached list is reused directly, so the network load runs only when LSAppHelper holds
        // none.
        if (LSAppHelper.getCscCities() == null) {
            // Hides the list, showing progress, until either the adapter is set or a failure shows
            // the list again.
            setListShown(false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    LSAppHelper.requestCscCountries(new LSCscCountriesCallback() {
                        @Override
                        public void onError(String message) {
                            failedToLoadCsc();
                        }

                        @Override
                        public void onComplete(List<CscCountry> items) {
                            // Countries are sorted before their city requests are issued, so
                            // mItems is filled in name order.
                            Collections.sort(items, new Comparator<CscCountry>() {
                                @Override
                                public int compare(CscCountry lhs, CscCountry rhs) {
                                    return lhs.getName().compareTo(rhs.getName());
                                }
                            });
                            // we need to retrieve all data  to sort the countries and the cities
                            for (final CscCountry item : items) {
                                // Checked before each request so that no further city requests are
                                // issued after an error.
                                if (!mFailed) {
                                    mItems.add(item);
                                    mCounter++;
                                    LSAppHelper.requestCscCities(new LSCscCitiesCallback() {
                                        @Override
                                        public void onError(String message) {
                                            failedToLoadCsc();
                                        }

                                        @Override
                                        public void onComplete(List<CscCity> cities, CscCountry country) {
                                            // Counted before the failure check, so replies that
                                            // arrive after an error still advance the count.
                                            mRequestCompleted++;
                                            Collections.sort(cities, CITY_COMPARATOR);
                                            for (CscCity city : cities) {
                                                if (!mFailed) {
                                                    country.addCity(city);
                                                }
                                            }
                                            // Caching happens only on the reply that makes both
                                            // counters equal, and only if no request failed.
                                            if (!mFailed && mCounter == mRequestCompleted) {
                                                LSAppHelper.setCscCities(mItems);
                                                handleSuccessResult();
                                            }
                                        }
                                    }, item);
                                }
                            }
                        }
                    });
                }
            }).start();
        } else {
            setListAdapter(new CscAllAdapter(getActivity(), LSAppHelper.getCscCities()));
        }
    }

    private void handleSuccessResult() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The post may run after the fragment has been removed, when getActivity would be
                // null, so the adapter is set only while it is added.
                if (isAdded()) {
                    setListAdapter(new CscAllAdapter(getActivity(), LSAppHelper.getCscCities()));
                }
            }
        });
    }

    private void failedToLoadCsc() {
        // The UI is touched only while attached, but mFailed is set regardless so pending
        // callbacks stop adding data.
        if (isAdded()) {
            setListShown(true);
            mItems.clear();
        }
        mFailed = true;
    }
}
