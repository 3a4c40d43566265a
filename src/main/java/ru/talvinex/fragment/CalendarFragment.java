/*
 * Shows a calendar for choosing one end of a bet-history date range, marks days that have orders,
 * and lists the orders of the selected day. newFragment packs the begin/end flag, the initial date
 * and the dialog flag into arguments. onViewCreated reads them and attaches the calendar header
 * either to the support ActionBar or to the parent dialog's toolbar. Per-day order counts are
 * fetched once and cached in a map, and date changes may start a history request whose result
 * fills the list through a BetAdapter. onPause writes the chosen date back to
 * LSHistoryFilterHelper as the begin or end date and broadcasts an update action.
 */
package ru.talvinex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.devpocket.dpanda.handler.DPStaticHandler;
import com.devpocket.dpanda.handler.DPStaticHandlerFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.adapter.BetAdapter;
import ru.talvinex.api.callback.LSHistoryRequestCallback;
import ru.talvinex.api.callback.LSOrderCountRequestCallback;
import ru.talvinex.api.model.client.history.BetHistory;
import ru.talvinex.helper.LSHistoryFilterHelper;
import ru.talvinex.tablet.dialog.TabletBetFilterCalendarDialogFragment;
import ru.talvinex.ui.common.view.LSCalendarView;

public class CalendarFragment extends Fragment implements LSCalendarView.OnCalendarChangedListener {

    public static final String TAG = AccountMyBetsFilterFragment.class.getSimpleName();

    private static final String ARG_INTERVAL = "ls_arg_cal_interval";
    private static final String ARG_TIME = "ls_arg_cal_time";
    private static final String ARG_ID_DIALOG = "ls_arg_is_dialog";
    /**
     * Turns a millisecond date into a year-month-day key for lookups in mOderCountsByDate, so the
     * count request's keys must use the same form to match.
     */
    private static final DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private LSCalendarView mCalendarView;
    private ListView mHistoryItems;
    private ProgressBar mProgress;
    /**
     * True when this calendar picks the range's begin date and false for the end date; it decides
     * which filter date onPause writes.
     */
    private boolean mIsStartInterval;
    private boolean mIsDialog;
    /**
     * Set while a history request is pending, so updateCalendar knows whether to bring the
     * progress bar back after a rotation.
     */
    private boolean mIsRequesting;
    private Handler mHandler;
    /**
     * Epoch milliseconds of the chosen day; 0 means none, which skips both the initial history
     * request and the write-back in onPause.
     */
    private long mSelectedDate;
    /**
     * Day key to order count, filled by the first successful count request and reused when the
     * view is rebuilt on the same instance.
     */
    private Map<String, Integer> mOderCountsByDate = new HashMap<>();

    /**
     * Arguments are read in onViewCreated; isDialog picks the dialog toolbar instead of the
     * ActionBar as the calendar header.
     */
    public static CalendarFragment newFragment(boolean isStartInterval, long date, boolean isDialog) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_INTERVAL, isStartInterval);
        args.putLong(ARG_TIME, date);
        args.putBoolean(ARG_ID_DIALOG, isDialog);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_filter_date, container, false);
        mCalendarView = (LSCalendarView) view.findViewById(R.id.filterDateCalendarView);
        mProgress = (ProgressBar) view.findViewById(R.id.filterDateProgressView);
        mHistoryItems = (ListView) view.findViewById(R.id.filterDateEventsView);
        return view;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This handler is given to each BetAdapter, which lets the adapter post orientation
        // messages back to mStaticHandler.
        mHandler = DPStaticHandlerFactory.create(mStaticHandler);

        Bundle args = getArguments();
        if (null != args) {
            // The time key is removed after reading, so a later onViewCreated on the same instance
            // keeps the date picked since then instead of resetting to the initial one; the
            // interval flag defaults to begin.
            if (args.containsKey(ARG_TIME)) {
                mSelectedDate = args.getLong(ARG_TIME);
                mIsStartInterval = args.getBoolean(ARG_INTERVAL, true);
                args.remove(ARG_TIME);
            }
            mIsDialog = args.getBoolean(ARG_ID_DIALOG);
        }

        View calendarHeaderView = null;
        if (!mIsDialog) {
            // Get header from custom ActionBar layout
            calendarHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_calendar, null);
            // Get ActionBar and set custom layout
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setCustomView(calendarHeaderView);
                actionBar.setDisplayShowCustomEnabled(true);
            }
        } else {
            // If the parent fragment or its view is missing, the header stays null and all
            // calendar setup below is skipped.
            Fragment fragment = getParentFragmentSupport();
            if (null != fragment && null != fragment.getView()) {
                // Get header from dialog layout if not using ActionBar calendar layout
                calendarHeaderView = fragment.getView().findViewById(R.id.dialog_calendar_toolbar);
                calendarHeaderView.setVisibility(View.VISIBLE);
            }
        }

        if (null != calendarHeaderView) {
            // Set up calendar view widget
            mCalendarView.setCalendarController(calendarHeaderView);
            // Set calendar start date
            mCalendarView.initialize(mSelectedDate);
            // Set calendar changes listener
            mCalendarView.setOnCalendarChangedListener(this);

            // Counts cover the calendar's minimum date through the current date and are requested
            // only when the cache is empty; an error leaves it empty, so the next onViewCreated
            // tries again.
            if (mOderCountsByDate.isEmpty()) {
                LSAppHelper.requestOrderCount(
                        mCalendarView.getMinDateString(),
                        mCalendarView.getCurrentDateString(),
                        new LSOrderCountRequestCallback() {
                            @Override
                            public void onError(String error) {
                                // nothing
                            }

                            @Override
                            public void onComplete(Map<String, Integer> items) {
                                mOderCountsByDate.clear();
                                mOderCountsByDate.putAll(items);
                                mCalendarView.setCalendarEvents(items);
                            }
                        });
            } else {
                mCalendarView.setCalendarEvents(mOderCountsByDate);
            }
        }

        // Loads the orders of a preselected day straight away.
        if (0 != mSelectedDate) {
            requestOrderCount();
        }
    }

    @Override
    public void onResume() {
        // Shows the custom ActionBar view again after onPause hid it.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops updateCalendar from showing the progress bar for a request left
        // over from before the pause.
        mIsRequesting = false;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        // With no chosen date, the filter stays unchanged and no update is broadcast.
        if (0 != mSelectedDate) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ru.talvinex.tablet.dialog.ACTION_UPDATE"));
            if (mIsStartInterval) {
                LSHistoryFilterHelper.setBeginDate(mSelectedDate);
            } else {
                LSHistoryFilterHelper.setEndDate(mSelectedDate);
            }
        }
    }

    @Override
    public void onDateChanged(long date) {
        // The old list is cleared at once, and a new fetch happens only for a day that has a count
        // entry or while counts are not yet loaded; for example, with counts loaded, a day missing
        // from the map is left empty without a request.
        mHistoryItems.setAdapter(null);
        if (mOderCountsByDate.containsKey(FORMAT.format(new Date(date))) || mOderCountsByDate.isEmpty()) {
            requestOrderCount();
        }
        // requestOrderCount reads the date from the calendar view, not from this field, so setting
        // it after the call does not change the request.
        mSelectedDate = date;
    }

    /**
     * Static handler for messages
     */
    private final DPStaticHandler mStaticHandler = new DPStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BetAdapter.MSG_UPDATE_ORIENTATION) {
                // Sent by the adapter; the current configuration decides the layout again.
                updateCalendar(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            }
        }
    };

    private void updateCalendar(boolean isPortrait) {
        // In landscape the list is hidden, and the progress bar shows only in portrait while a
        // request is pending.
        mHistoryItems.setVisibility(isPortrait ? View.VISIBLE : View.INVISIBLE);
        mProgress.setVisibility(isPortrait && mIsRequesting ? View.VISIBLE : View.INVISIBLE);
    }

    private Fragment getParentFragmentSupport() {
        // Below API 17 the dialog is found by its tag in the activity's fragment manager; from API
        // 17 on, the direct parent fragment is used.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? getActivity().getSupportFragmentManager().findFragmentByTag(TabletBetFilterCalendarDialogFragment.TAG) : getParentFragment();
    }

    /**
     * Fetches order history for the selected day only, since start and end are both that day, with
     * the Undefined calculation state.
     */
    private void requestOrderCount() {
        // In landscape the progress bar is GONE rather than invisible.
        mProgress.setVisibility(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        mIsRequesting = true;
        LSAppHelper.requestOrdersHistory(
                AccountMyBetsFragment.CalculationState.Undefined.getId(),
                mCalendarView.getSelectedDateString(),
                mCalendarView.getSelectedDateString(),
                new LSHistoryRequestCallback() {
                    @Override
                    public void onError(String error) {
                        mIsRequesting = false;
                        // Callbacks can arrive after a pause, so views are touched only while
                        // resumed, but the pending flag is always cleared.
                        if (isResumed()) {
                            mProgress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onComplete(BetHistory history) {
                        mIsRequesting = false;
                        if (isResumed()) {
                            mProgress.setVisibility(View.GONE);
                            // The adapter gets mHandler for orientation messages and the dialog
                            // flag.
                            mHistoryItems.setAdapter(new BetAdapter(getActivity(), getFragmentManager(), history.getOrders(), false, mHandler, mIsDialog));
                        }
                    }
                });
    }
}
