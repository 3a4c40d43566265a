/*
 * Renders one month as a Monday-first grid of day cells, padded with the last days of the previous
 * month and the first days of the next so it fills whole weeks. refreshDays fills the static
 * mDayString list with a yyyy-MM-dd string for every cell. getView compares those strings with
 * today's date, the selected date and the keys of the per-day counts from setItems. Tapping a cell
 * marks it selected and reports its midnight timestamp to the listener: as a day change inside the
 * month or a month change outside it.
 */
package ru.talvinex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.talvinex.R;

public class CalendarAdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares and overwrites one list; each constructor call resets it.
	 */
	public static List<String> mDayString;

	private final DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	private final OnCalendarChangeListener mListener;

	private final Context mContext;

	private final LayoutInflater mInflator;

	/**
	 * 2dp converted to pixels, applied left and right of each dot.
	 */
	private final int mMargin;

	private Calendar mCurMonth;

	/**
	 * Number of previous-month cells placed before day 1 of the current month.
	 */
	private int mFirstDay;

	private Map<String, Integer> mItems;

	private GregorianCalendar mPrevMonth;

	/**
	 * Currently activated cell; cleared in refreshDays when the grid is rebuilt for a month.
	 */
	private View mPrevSelected;

	private String mCurrentDateString;

	private String mSelectedDateString;

	public CalendarAdapter(final Context context, final GregorianCalendar monthCalendar, final long selectedDate,
						   final OnCalendarChangeListener listener) {
		mListener = listener;
		// Mutates the caller's calendar to Monday-first weeks and day 1, which refreshDays relies
		// on to count leading cells and weeks.
		monthCalendar.setFirstDayOfWeek(Calendar.MONDAY);
		mContext = context;
		mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMargin = (int) (2 * context.getResources().getDisplayMetrics().density);
		mDayString = new ArrayList<>();
		mCurMonth = monthCalendar;
		// 0 means no selection; otherwise only the yyyy-MM-dd form is kept, so the time of day is
		// dropped.
		if (selectedDate != 0) {
			mSelectedDateString = FORMAT.format(new Date(selectedDate));
		}
		mCurrentDateString = FORMAT.format(new Date());
		mCurMonth.set(Calendar.DAY_OF_MONTH, 1);
		mItems = new HashMap<>();

		refreshDays();
	}

	/**
	 * Keys must use the same yyyy-MM-dd form as the cells to match; values are per-day counts.
	 */
	public void setItems(final Map<String, Integer> items) {
		mItems.clear();
		mItems.putAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDayString.size();
	}

	@Override
	public Object getItem(final int position) {
		return mDayString.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.item_calendar, parent, false);
		}

		if (convertView != null) {
			final String date = mDayString.get(position);

			final TextView dayView = (TextView) convertView.findViewById(R.id.calendarItemDate);
			// Day number without leading zeros, e.g. a cell string ending in -05 gives 5.
			String gridvalue = date.split("-")[2].replaceFirst("^0*", "");
			boolean isCurrentMonth = true;
			// A day above 1 before mFirstDay is a previous-month cell, and a day below 7 after
			// position 28 is a next-month cell. Example: with mFirstDay 2 after a 31-day month,
			// cells 0 and 1 hold 30 and 31 and are disabled.
			if ((Integer.parseInt(gridvalue) > 1) && (position < mFirstDay)) {
				dayView.setEnabled(false);
				isCurrentMonth = false;
			} else if ((Integer.parseInt(gridvalue) < 7) && (position > 28)) {
				dayView.setEnabled(false);
				isCurrentMonth = false;
			} else {
				dayView.setEnabled(true);
			}

			// Today gets its own background unless it is also the selected day, where the
			// selector's activated state shows instead.
			if (date.equals(mCurrentDateString) && !mCurrentDateString.equals(mSelectedDateString)) {
				convertView.setBackgroundResource(R.drawable.cal_date_today);
			} else {
				convertView.setBackgroundResource(R.drawable.calendar_selector);
			}

			final View view = convertView;
			if (!TextUtils.isEmpty(mSelectedDateString) && date.equals(mSelectedDateString)) {
				// Activation is posted so it runs after this binding; setSelected then deactivates
				// the previously selected cell.
				convertView.post(new Runnable() {
					@Override
					public void run() {
						setSelected(view);
					}
				});
			} else {
				convertView.setActivated(false);
			}

			dayView.setText(gridvalue);
			convertView.setTag(isCurrentMonth);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					mSelectedDateString = date;
					setSelected(view);
					notifyDataSetChanged();
					// The tag set above tells whether the tapped cell belongs to the shown month.
					final boolean dayChanged = (boolean) view.getTag();

					final OnCalendarChangeListener listener = mListener;
					try {
						if (listener != null) {
							if (dayChanged) {
								// Parsing the cell string yields local midnight of that day; a
								// cell from a neighbouring month reports a month change instead.
								mListener.onDayChanged(FORMAT.parse(date).getTime());
							} else {
								mListener.onMonthChanged(FORMAT.parse(date).getTime());
							}
						}
					} catch (final ParseException e) {
						// Ignore.
					}
				}
			});
			final LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.calendarDotContainer);
			// Dots left from a previous bind of a recycled view are removed first.
			ll.removeAllViews();
			if (mItems.containsKey(date)) {
				// At most five dots per day, e.g. a count of 8 shows five; dots are disabled for
				// out-of-month cells.
				final int count = Math.min(mItems.get(date), 5);
				for (int i = 0; i < count; i++) {
					final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
					);
					layoutParams.setMargins(mMargin, 0, mMargin, 0);
					final ImageView imageView = new ImageView(mContext);
					imageView.setLayoutParams(layoutParams);
					imageView.setBackgroundResource(R.drawable.dot_selector);
					imageView.setEnabled(isCurrentMonth);
					ll.addView(imageView);
				}
			}
		}

		return convertView;
	}

	public View setSelected(final View view) {
		if (mPrevSelected != null) {
			mPrevSelected.setActivated(false);
		}
		mPrevSelected = view;
		view.setActivated(true);
		return view;
	}

	public void refreshDays() {
		mPrevSelected = null;
		mDayString.clear();
		mPrevMonth = (GregorianCalendar) mCurMonth.clone();

		// Converts DAY_OF_WEEK, where Sunday is 1 and Monday 2, into leading cells for a
		// Monday-first week: Sunday gives 6, Wednesday (4) gives 2.
		if (mCurMonth.get(Calendar.DAY_OF_WEEK) == 1) {
			mFirstDay = 6;
		} else {
			mFirstDay = mCurMonth.get(Calendar.DAY_OF_WEEK) - 2;
		}

		// Weeks in the month times seven, e.g. 5 weeks give 35 cells.
		final int mnthlength = mCurMonth.getActualMaximum(Calendar.WEEK_OF_MONTH) * 7;
		// getMaxP must run before the clone below, because it moves mPrevMonth to the previous
		// month. Example: a 31-day previous month and mFirstDay 2 give calMaxP 29, so the grid
		// starts at day 30.
		final int calMaxP = getMaxP() - mFirstDay;

		final GregorianCalendar pmonthmaxset = (GregorianCalendar) mPrevMonth.clone();
		pmonthmaxset.set(Calendar.DAY_OF_MONTH, calMaxP + 1);

		for (int n = 0; n < mnthlength; n++) {
			mDayString.add(FORMAT.format(pmonthmaxset.getTime()));
			pmonthmaxset.add(Calendar.DATE, 1);
		}
	}

	/**
	 * Moves mPrevMonth to the previous month, wrapping January to December of the prior year, and
	 * returns that month's length in days.
	 */
	private int getMaxP() {
		if (mCurMonth.get(Calendar.MONTH) == mCurMonth.getActualMinimum(Calendar.MONTH)) {
			mPrevMonth.set((mCurMonth.get(Calendar.YEAR) - 1), mCurMonth.getActualMaximum(Calendar.MONTH), 1);
		} else {
			mPrevMonth.set(Calendar.MONTH, mCurMonth.get(Calendar.MONTH) - 1);
		}
		return mPrevMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public interface OnCalendarChangeListener {
		void onDayChanged(final long timestamp);

		void onMonthChanged(final long timestamp);
	}
}
