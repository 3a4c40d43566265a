/*
 * Shows one month of days in a grid with a month-and-year title and Previous and Next buttons, and
 * reports the picked date in milliseconds to an OnCalendarChangedListener. The constructor records
 * the earliest reachable moment, then initialize builds a fresh calendar and a CalendarAdapter
 * that gets that same calendar object and this view as its change listener. Button taps and the
 * adapter's month callback both go through changeMonth. It moves the shared calendar in place by
 * one month, retitles, refreshes the adapter and enables Previous only while the month before is
 * still after the earliest moment.
 */
package ru.talvinex.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import ru.talvinex.R;
import ru.talvinex.adapter.CalendarAdapter;

/**
 * Class for show calendar
 */
public class LSCalendarView extends RelativeLayout implements CalendarAdapter.OnCalendarChangeListener {

    /**
     * Date format to calendar day
     */
    private final DateFormat FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Selected date
     */
    private long mDate;

    /**
     * Calendar instance
     */
    private GregorianCalendar mCalendar;

    /**
     * Min calendar date to stop changing month
     */
    private final long mMinCalendarDate;

    /**
     * Month title
     */
    private TextView mTitle;

    /**
     * Days text views
     */
    private final GridView mDays;                   // gridView of the days

    /**
     * Months array
     */
    private final String[] mMonths;

    /**
     * Button to previous
     */
    private View mPervButton;

    /**
     * Listener
     */
    private OnCalendarChangedListener mListener;

    /**
     * Adapter for days
     */
    private CalendarAdapter mAdapter;

    public LSCalendarView(Context context) {
        this(context, null);
    }

    public LSCalendarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Builds the earliest reachable month once: the first day of the month six months before now,
     * at 00:00:01 of that day. The Previous button is disabled before going past it.
     */
    public LSCalendarView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        inflate(context, R.layout.view_calendar, this);

        mTitle = (TextView) findViewById(R.id.calendarMonthView);
        mDays = (GridView) findViewById(R.id.calendarDays);
        mCalendar = (GregorianCalendar) GregorianCalendar.getInstance(new Locale("RU-ru"));
        mCalendar.set(Calendar.DATE, 1);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 1);
        // Calendar is lenient, so a negative month rolls back the year: from March the month index
        // 2 - 6 = -4 becomes September of the year before.
        mCalendar.set(Calendar.MONTH, mCalendar.get(Calendar.MONTH) - 6);

        // Only this millisecond value outlives the calendar set up above; initialize at the end of
        // the constructor replaces mCalendar with a new instance.
        mMinCalendarDate = mCalendar.getTimeInMillis();

        // Loaded before initialize runs, since initialize indexes this array by month to build the
        // title.
        mMonths = context.getResources().getStringArray(R.array.calendar_months);
        mPervButton = findViewById(R.id.calendarPrevBtn);

        mPervButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(LSCalendarPosition.Previous);
            }
        });
        findViewById(R.id.calendarNextBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(LSCalendarPosition.Next);
            }
        });

        // With 0, initialize opens on the current month and leaves mDate at 0 until a day or month
        // is picked.
        initialize(0);
    }

    /**
     * Called back by the adapter, which gets this view as its listener in initialize; the value
     * becomes the selected date and is forwarded unchanged.
     */
    @Override
    public void onDayChanged(long value) {
        mDate = value;
        if (mListener != null) {
            mListener.onDateChanged(mDate);
        }
    }

    @Override
    public void onMonthChanged(long date) {
        mDate = date;
        // Only the sign of the month difference matters, since one call moves the view a single
        // month: a date in January 2025 seen while December 2024 is shown gives 1 * 12 + 0 - 11 =
        // 1 and moves to January, but a date three months ahead still moves only one.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(mDate);

        // A positive month difference, counting the year, moves the view one month forward. Zero
        // or a negative difference moves it one month back.
        changeMonth((calendar.get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)) * 12
                + calendar.get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH) > 0 ?
                LSCalendarPosition.Next : LSCalendarPosition.Previous);

        // The listener is told only after the shown month has moved.
        if (mListener != null) {
            mListener.onDateChanged(mDate);
        }
    }

    /**
     * Use external controller. Hide local buttons
     *
     * @param controller View controller
     */
    public void setCalendarController(View controller) {
        // Afterwards changeMonth enables the controller's Previous button and writes the
        // controller's title, so the controller must contain views with the calendarPrevBtn,
        // calendarNextBtn and calendarMonthView ids.
        findViewById(R.id.calendarTitleContainer).setVisibility(GONE);

        mPervButton = controller.findViewById(R.id.calendarPrevBtn);
        mPervButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(LSCalendarPosition.Previous);
            }
        });
        controller.findViewById(R.id.calendarNextBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(LSCalendarPosition.Next);
            }
        });

        // The new title view is not filled here; it first shows a month on the next changeMonth or
        // initialize call.
        mTitle = (TextView) controller.findViewById(R.id.calendarMonthView);
    }

    /**
     * Set new events to calendar
     *
     * @param newItems Map with date and events counter
     */
    public void setCalendarEvents(Map<String, Integer> newItems) {
        // initialize creates a new adapter each time, so these items reach only the adapter built
        // by the latest initialize call.
        mAdapter.setItems(newItems);
    }

    /**
     * Set new listener
     *
     * @param listener OnCalendarChangedListener
     */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        mListener = listener;
    }

    public void initialize(long time) {

        mDate = time;

        // Initialization
        mCalendar = (GregorianCalendar) GregorianCalendar.getInstance(new Locale("RU-ru"));
        // A time of 0 means no selection: the calendar keeps the current moment and opens on this
        // month.
        if (mDate != 0) {
            mCalendar.setTimeInMillis(mDate);
        }

        // The adapter receives the same calendar object that changeMonth later moves in place.
        mAdapter = new CalendarAdapter(getContext(), mCalendar, mDate, this);

        mDays.setAdapter(mAdapter);
        // The month string is used as a format pattern with the year as its argument.
        mTitle.setText(String.format(mMonths[mCalendar.get(Calendar.MONTH)],
                mCalendar.get(Calendar.YEAR)));
    }

    public String getMinDateString() {
        // Gives yyyyMMdd text in the default time zone, so 1 September 2024 becomes 20240901.
        return FORMAT.format(new Date(mMinCalendarDate));
    }

    public String getCurrentDateString() {
        return FORMAT.format(new Date(System.currentTimeMillis()));
    }

    public String getSelectedDateString() {
        // While mDate is still 0 this formats the epoch instant, not today.
        return FORMAT.format(new Date(mDate));
    }

    private void changeMonth(LSCalendarPosition pos) {
        if (pos == LSCalendarPosition.Next) { // Next button pushed
            mCalendar.add(Calendar.MONTH, 1);
        } else {
            mCalendar.add(Calendar.MONTH, -1);
        }
        mTitle.setText(String.format(mMonths[mCalendar.get(Calendar.MONTH)],
                mCalendar.get(Calendar.YEAR)));
        // The adapter holds this same calendar, so it is moved first and then refreshDays and
        // notifyDataSetChanged redraw the grid for it.
        mAdapter.refreshDays();
        mAdapter.notifyDataSetChanged();

        // Checks the month before the shown one against the earliest moment: with 1 September
        // 00:00:01 as earliest, showing 15 October checks 15 September and keeps Previous enabled,
        // while showing 15 September checks 15 August and disables it. Next has no limit, and
        // onMonthChanged can still step back because it calls changeMonth directly.
        GregorianCalendar calendar = (GregorianCalendar) mCalendar.clone();
        calendar.set(Calendar.MONTH, mCalendar.get(Calendar.MONTH) - 1);

        mPervButton.setEnabled(calendar.getTimeInMillis() > mMinCalendarDate);
    }

    private enum LSCalendarPosition {
        Previous, Next
    }

    public interface OnCalendarChangedListener {
        /**
         * Receives the selected date in milliseconds after a day is picked or the adapter reports
         * a month change.
         */
        void onDateChanged(long timeInMillis);
    }
}
