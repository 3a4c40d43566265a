/*
 * Builds a list of bet orders for a ListView, putting a Date header before the first order of each
 * calendar day, and binds each order row to its first event, amount, order number, time and
 * result. The constructor and addItems walk the orders in the given sequence. They compare each
 * order's year and day-of-year with the last header date, so orders are expected to arrive grouped
 * by day. getView also tracks the device orientation and sends a message to the supplied Handler
 * when it changes. Clicking an order row opens its details as a fragment in a container or, in
 * dialog mode, as a tablet dialog.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.history.BetEvent;
import ru.talvinex.api.model.client.history.BetOrder;
import ru.talvinex.fragment.AccountMyBetFragment;
import ru.talvinex.tablet.dialog.TabletBetDialogFragment;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.utils.LSTimeZoneUtils;

public final class BetAdapter extends BaseAdapter {

	/**
	 * Message code sent to mHandler when getView finds that the orientation differs from the last
	 * one recorded.
	 */
	public static final int MSG_UPDATE_ORIENTATION = 66050;

	/**
	 * Time-of-day pattern for order rows, while HEADER_FORMAT gives weekday and full date for
	 * header rows; both are static and so shared by all instances.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

	private static final SimpleDateFormat HEADER_FORMAT =
			new SimpleDateFormat("EE dd MMMM yyyy", Locale.getDefault());

	private final Handler mHandler;

	private final ColorStateList mLoseColor;

	private final ColorStateList mWaitingColor;

	private final ColorStateList mWinColor;

	/**
	 * Mixed rows: Date objects are day headers and BetOrder objects are order rows, told apart by
	 * type in getItemViewType.
	 */
	private final List<Object> mItems;

	private final Activity mActivity;

	/**
	 * When true, clicks open TabletBetDialogFragment instead of replacing a container fragment,
	 * and the tablet tab strip is left alone.
	 */
	private final boolean mIsDialog;

	private final FragmentManager mFragmentManager;

	/**
	 * Orientation seen at construction or at the last detected change, compared in getView to
	 * notice rotation.
	 */
	private int mCurrentOrientation;

	public BetAdapter(final Activity activity, FragmentManager fm, final BetOrder[] orders,
					  final boolean showDates, Handler handler, boolean isDialog) {
		mFragmentManager = fm;
		mIsDialog = isDialog;
		mActivity = activity;
		mHandler = handler;

		final Resources resources = activity.getResources();
		mWaitingColor = resources.getColorStateList(R.drawable.text_grey_selector);
		mWinColor = resources.getColorStateList(R.drawable.text_green_2_selector);
		mLoseColor = resources.getColorStateList(R.color.text_live_selector);

		mItems = new ArrayList<>();
		// Seeded to a fixed early date so that any order not created on that exact day starts a
		// new group.
		Calendar prevCalendar = Calendar.getInstance();
		prevCalendar.set(1970, 1, 1);
		Calendar currCalendar = Calendar.getInstance();
		for (final BetOrder order : orders) {
			currCalendar.setTime(order.getCreatedDate());
			// Example: orders created Mon 10:00, Mon 09:00 and Tue 18:00 give [Mon date, order,
			// order, Tue date, order] when showDates is true, or just the three orders when it is
			// false; prevCalendar advances either way, so only a change of day matters.
			if (prevCalendar.get(Calendar.YEAR) != currCalendar.get(Calendar.YEAR)
					|| prevCalendar.get(Calendar.DAY_OF_YEAR) != currCalendar.get(Calendar.DAY_OF_YEAR)) {
				if (showDates) {
					mItems.add(order.getCreatedDate());
				}
				prevCalendar.setTime(order.getCreatedDate());
			}
			mItems.add(order);
		}
		mCurrentOrientation = resources.getConfiguration().orientation;
	}

	/**
	 * Appends a further page of orders; the last Date header already in mItems seeds the day
	 * comparison, so an order on that same day continues the group without a new header, and with
	 * no header present the comparison starts from the current time. Headers are added here
	 * whether or not showDates was passed to the constructor.
	 */
	public void addItems(final BetOrder[] items) {
		final Calendar prevCalendar = Calendar.getInstance();
		for (final Object item : mItems) {
			if (item instanceof Date) {
				prevCalendar.setTime((Date) item);
			}
		}

		final Calendar currCalendar = Calendar.getInstance();
		for (final BetOrder order : items) {
			currCalendar.setTime(order.getCreatedDate());
			if (prevCalendar.get(Calendar.YEAR) != currCalendar.get(Calendar.YEAR)
					|| prevCalendar.get(Calendar.DAY_OF_YEAR) != currCalendar.get(Calendar.DAY_OF_YEAR)) {
				mItems.add(order.getCreatedDate());
				prevCalendar.setTime(order.getCreatedDate());
			}
			mItems.add(order);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(final int location) {
		return mItems.get(location);
	}

	@Override
	public long getItemId(final int location) {
		// Every row reports id 0, so ids cannot identify rows.
		return 0;
	}

	@Override
	public int getItemViewType(final int position) {
		// 0 for Date headers and 1 for orders, matching the two layouts inflated below;
		// getViewTypeCount has to stay at 2 for this.
		return !(mItems.get(position) instanceof BetOrder) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
		// With no Handler, orientation changes are not tracked. The stored orientation is updated
		// before sending, so the message goes out once per change rather than once per row.
		if (mHandler != null) {
			if (mCurrentOrientation != mActivity.getResources().getConfiguration().orientation) {
				mCurrentOrientation = mActivity.getResources().getConfiguration().orientation;
				mHandler.sendEmptyMessage(MSG_UPDATE_ORIENTATION);
			}
		}

		// A recycled convertView comes from the same view-type bucket, so when it is non-null it
		// already has the layout for this position.
		if (convertView == null && getItemViewType(position) == 0) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_my_bet_header, parent, false);
		} else if (convertView == null && getItemViewType(position) == 1) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_my_bet, parent, false);
		}

		if (convertView != null) {
			if (mItems.get(position) instanceof BetOrder) {
				final BetOrder order = (BetOrder) mItems.get(position);
				// Order rows hide the fog view; header rows never reach this line.
				convertView.findViewById(R.id.myBetHeaderFogView).setVisibility(View.GONE);

				try {
					// Only the first event of the first topic of the first item of the first bet
					// is shown. A missing level stops the binding and the row's fields are cleared.
					final BetEvent betEvent = order.getBets()[0].getItems()[0].getTopics()[0].getEvents()[0];

					((TextView) convertView.findViewById(R.id.myBetTeam1View)).setText(betEvent.getTeam1());
					((TextView) convertView.findViewById(R.id.myBetTeam2View)).setText(betEvent.getTeam2());

					((TextView) convertView.findViewById(R.id.myBetTypeView)).setText(order.getBets()[0].getTitle());
					((TextView) convertView.findViewById(R.id.myBetAmountView)).setText(order.getOrderAmount());
					((TextView) convertView.findViewById(R.id.myBetOrderView))
							.setText(mActivity.getString(R.string.order_num, order.getBarCode()));
					((TextView) convertView.findViewById(R.id.myBetTimeView))
							.setText(LSTimeZoneUtils.format(FORMAT, order.getCreatedDate()));

					// The winning view is null-checked, so a layout without it still binds the
					// other fields.
					final TextView tvWinnig = (TextView) convertView.findViewById(R.id.myBetWinningAmountView);
					convertView.findViewById(R.id.myBetOrderFreebetView)
							.setVisibility(order.isFreebet() ? View.VISIBLE : View.GONE);

					if (tvWinnig != null) {
						// Not yet calculated shows the waiting text in grey; calculated and won
						// shows the win label plus the amount in green, e.g. win label then +150;
						// any other calculated order shows the lose label.
						if (!order.isCalculated()) {
							tvWinnig.setText(R.string.order_waiting);
							tvWinnig.setTextColor(mWaitingColor);
						} else if (order.isWinned()) {
							tvWinnig.setText(String.format("%s +%s",
									mActivity.getString(R.string.order_win), order.getWinningAmount()));
							tvWinnig.setTextColor(mWinColor);
						} else {
							tvWinnig.setText(mActivity.getString(R.string.order_lose));
							tvWinnig.setTextColor(mLoseColor);
						}
					}
				} catch (final NullPointerException | ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
					// Clears every text field so a recycled row does not keep another order's
					// data.
					for (final int id : new int[] {R.id.myBetTeam1View, R.id.myBetTeam2View, R.id.myBetTypeView,
							R.id.myBetAmountView, R.id.myBetOrderView, R.id.myBetTimeView, R.id.myBetWinningAmountView}) {
						final TextView tv = (TextView) convertView.findViewById(id);
						if (tv != null) {
							tv.setText("");
						}
					}
					convertView.findViewById(R.id.myBetOrderFreebetView).setVisibility(View.GONE);
				}

				// A new listener is set on every bind and captures this row's order, so a recycled
				// view opens the order it now shows.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(@NonNull final View view) {
						// On tablets outside dialog mode the activity must be a MainActivity,
						// whose tab strip is emptied before the details fragment replaces the
						// content.
						if (!mIsDialog && LSApplication.getInstance().isTablet()) {
							((MainActivity) mActivity).getTabLayout().removeAllTabs();
						}
						if (!mIsDialog) {
							FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
							// Phones and tablets use different container ids; both add the
							// transaction to the back stack so Back returns to the list, and
							// commitAllowingStateLoss lets the commit go ahead even after state
							// has been saved.
							if (!LSApplication.getInstance().isTablet()) {
								fragmentTransaction.replace(R.id.mainContainer, AccountMyBetFragment
										.newFragment(order.getBarCode(), mIsDialog, false, order.isFreebet()));
							} else {
								fragmentTransaction.replace(R.id.main_content_container, AccountMyBetFragment
										.newFragment(order.getBarCode(), mIsDialog, false, order.isFreebet()));
							}
							fragmentTransaction.addToBackStack(null).commitAllowingStateLoss();
						} else {
							TabletBetDialogFragment.showInstance(mFragmentManager, order.getBarCode(), order.isFreebet());
						}
					}
				});
			} else {
				((TextView) convertView).setText(LSTimeZoneUtils.format(HEADER_FORMAT, (Date) mItems.get(position)));
			}
		}

		return convertView;
	}
}
