/*
 * Lists the events of one line topic, given by the nid passed to newFragment, and opens an event
 * on tap. onViewCreated looks up the topic in the current line, shows its children if they are
 * loaded, sets a light filter and broadcasts a need-update request; if no line is loaded it pops
 * back to the categories back stack. On each update broadcast the receiver picks the next step
 * from mFilter. If it equals the sport "_1" filter, the light filter is requested. If it contains
 * "_2", the full filter plus cart, favorites and calendar parts is requested. Otherwise the events
 * are shown. Taps pass through a PublishSubject throttled to one per 500 ms, subscribed only
 * between onStart and onStop.
 */
package ru.talvinex.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.concurrent.TimeUnit;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.LineEventAdapter;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.tablet.TabletEventActivity;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.event.EventFragment;
import ru.talvinex.utils.LSDialog;
import ru.talvinex.utils.LineFilterUtils;
import ru.talvinex.utils.MenuTintUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class LineEventsFragment extends LineBaseFragment implements LineEventAdapter.OnItemClickListener {

	/**
	 * Created with the fragment, so it posts receiver work onto that thread's looper, the main
	 * thread for fragments.
	 */
	private final Handler mHandler = new Handler();
	public static final int MSG_UPDATE_FAVORITE_MENU = 257;
	private static final String ARG_ID = "arg_nid";
	private static final String ARG_TITLE = "arg_title";

	/**
	 * Topic nid from the arguments, used to look the topic up again on every update broadcast.
	 */
	private String mNid;
	/**
	 * Last filter passed to LSAppHelper.setLineFilter; stays null if the topic has no light
	 * filter.
	 */
	private String mFilter;

	/**
	 * Parent nid of the topic; if the topic is never found it stays null and getEventsFilter
	 * yields "filter=null_1".
	 */
	private String mSportNid;

	@NonNull
	private final PublishSubject<Event> mViewPublishSubject = PublishSubject.create();
	@Nullable
	private Subscription mSubscription;

	public LineEventsFragment() {
	}

	/**
	 * Creates fragment for line topic events
	 *
	 * @param nid   - topic nid
	 * @param title - display title
	 */
	public static LineEventsFragment newFragment(String nid, String title) {
		Bundle args = new Bundle();
		args.putString(ARG_ID, nid);
		args.putString(ARG_TITLE, title);
		LineEventsFragment fragment = new LineEventsFragment();
		fragment.setArguments(args);
		// Always requested, but only tablets inflate menu items in onCreateOptionsMenu.
		fragment.setHasOptionsMenu(true);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setEmptyText(getString(R.string.filter_no_item));
		setHeaderView(R.layout.item_topic_header, R.id.headerTitle, 0);

		Bundle args = getArguments();
		if (args != null) {
			ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (ab != null) {
				if (!LSApplication.getInstance().isTablet()) {
					ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					ab.setDisplayShowHomeEnabled(true);
					ab.setDisplayHomeAsUpEnabled(true);
					ab.setDisplayShowTitleEnabled(true);
					ab.setTitle(args.getString(ARG_TITLE));
				} else {
					ab.setDisplayHomeAsUpEnabled(false);
					ab.setDisplayShowTitleEnabled(false);
					ab.setDisplayUseLogoEnabled(false);
				}
			}

			mNid = args.getString(ARG_ID);

			if (LSAppHelper.getCurrentLine() != null) {
				Ttl topic = LSAppHelper.getCurrentLine().getItemByNid(mNid);
				// Only an item with children is used as a topic; anything else shows the
				// deleted-events message.
				if (topic != null && topic.hasChildren()) {
					Topic safeTopic = (Topic) topic;
					mSportNid = safeTopic.getParent().getNid();

					String filter = LineFilterUtils.getLightFilter(safeTopic);

					if (!TextUtils.isEmpty(filter)) {
						mFilter = filter;
					}

					// A fresh adapter is built only when the first child reports isChildUpdated;
					// otherwise an existing LineEventAdapter just receives the new item list.
					if (safeTopic.getSortedChildren().get(0).isChildUpdated()) {
						mAdapter = new LineEventAdapter(getActivity(), safeTopic.getSortedChildren(), this);
						setListAdapter(mAdapter);
					} else if (mAdapter != null && mAdapter instanceof LineEventAdapter) {
						((LineEventAdapter) mAdapter).setItems(safeTopic.getSortedChildren());
					}

					// The light filter, possibly null, is set before the broadcast so the service
					// loads with it.
					LSAppHelper.setLineFilter(mFilter);
					getActivity().sendBroadcast(
							new Intent("ru.talvinex.lslineservice.line.need.update")
					);
				} else {
					setEmptyContent();
				}

			} else {
				// With no line loaded, the back stack is popped up to and including the categories
				// entry.
				getFragmentManager().popBackStack(LineCategoriesFragment.BACK_STACK_LINE,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(@NonNull Context context, @NonNull Intent intent) {
				if ("ru.talvinex.lslineservice.line.updated".equals(intent.getAction())
						|| "ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT".equals(intent.getAction())) {
					// Posted to mHandler so the list is touched on the main thread, whatever
					// thread delivers the broadcast.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!isAdded() || LSAppHelper.getCurrentLine() == null) {
								return;
							}
							Topic topic = (Topic) LSAppHelper.getCurrentLine().getItemByNid(mNid);

							if (topic != null && topic.hasChildren()) {
								// Still at the sport-level filter: narrow to the topic's light
								// filter and ask for another update.
								if (getEventsFilter().equals(mFilter)) {
									mFilter = LineFilterUtils.getLightFilter(topic);
									LSAppHelper.setLineFilter(mFilter);
									getActivity().sendBroadcast(
											new Intent("ru.talvinex.lslineservice.line.need.update")
									);

								} else if (mFilter != null && mFilter.contains("_2")) {
									mFilter = LineFilterUtils.getFullFilter(topic)
											+ LSCartManagerHelper.getCart(LSEventType.Line).getFilter()
											+ LSFavoritesHelper.getFavoriteFilter()
											+ LSCalendarHelper.getInstance().getCalendarFilter();
									LSAppHelper.setLineFilter(mFilter);
									getActivity().sendBroadcast(
											new Intent("ru.talvinex.lslineservice.line.need.update")
									);

								} else {
									LSCartManagerHelper.getCart(LSEventType.Line).forceUpdate(getActivity(), true);
									// Once events are shown, mFilter is reset to the sport filter,
									// so the next broadcast takes the first branch again.
									mFilter = getEventsFilter();
									LSAppHelper.setLineFilter(mFilter);

									if (mAdapter == null) {
										mAdapter = new LineEventAdapter(getActivity(), topic.getSortedChildren(), LineEventsFragment.this);
										setListAdapter(mAdapter);
									} else {
										((LineEventAdapter) mAdapter).setItems(topic.getSortedChildren());
										mAdapter.notifyDataSetChanged();
									}

									getActivity().invalidateOptionsMenu();
								}
							} else {
								setEmptyContent();
							}
						}
					});
				}
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		// throttleFirst passes the first tap of each 500 ms window: taps at 0, 200 and 600 ms open
		// events for the 0 and 600 ms taps only.
		mSubscription = mViewPublishSubject.throttleFirst(500, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Event>() {
					@Override
					public void call(Event event) {
						if (!LSApplication.getInstance().isTablet()) {
							getActivity().getSupportFragmentManager().beginTransaction()
									.replace(R.id.mainContainer, EventFragment.newInstance(event, LSEventType.Line, true), EventFragment.FRAGMENT_TAG)
									.addToBackStack(null)
									.commitAllowingStateLoss();
						} else {
							TabletEventActivity.startEventActivity(getActivity(), event, LSEventType.Line);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null mFilter contributes an empty string; the combined value is stored even when
		// empty.
		String filter = (mFilter != null ? mFilter : "") + LSCartManagerHelper.getCart(LSEventType.Line).getFilter()
				+ LSFavoritesHelper.getFavoriteFilter()
				+ LSCalendarHelper.getInstance().getCalendarFilter();

		LSAppHelper.setLineFilter(filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The subscription is dropped on stop so taps arriving while stopped open nothing, and
		// onStart makes a new one.
		if (mSubscription != null && !mSubscription.isUnsubscribed()) {
			mSubscription.unsubscribe();
			mSubscription = null;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clearing first removes items added elsewhere, so phones end with an empty menu and
		// tablets with only the line-list items.
		menu.clear();

		if (LSApplication.getInstance().isTablet()) {
			inflater.inflate(R.menu.menu_tablet_line_list, menu);
		}
		MenuTintUtils.tintAllIcons(menu, ContextCompat.getColor(getContext(), R.color.color_primaryText));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return switch (item.getItemId()) {
			case R.id.menu_tablet_line_list_filter -> {
				String[] items = getResources().getStringArray(R.array.filter_days);
				// Without a stored choice the dialog preselects position 4.
				int idx = LSAppHelper.getPreference().getInt("ls_pref_line_filter_position", 4);

				new LSDialog.Builder(getActivity())
						.choice(items, idx,
								null
						)
						.buttons(new int[]{R.string.complete})
						.positiveHandler(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(@NonNull DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
								// The selection is read from the dialog's ListView; ListView
								// returns INVALID_POSITION when nothing is checked, and that value
								// is then stored.
								int selectedPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
								LSAppHelper.getPreference().edit().putInt("ls_pref_line_filter_position", selectedPosition).apply();
								((MainActivity) getActivity()).refreshLinePanel();

								// The filter range is recomputed and the list redrawn only when an
								// adapter already exists.
								if (mAdapter != null) {
									mAdapter.updateFilterRange();
									mAdapter.notifyDataSetChanged();
								}
							}
						})
						.show();

				yield true;
			}
			case R.id.menu_tablet_line_list_search -> {
				getFragmentManager().beginTransaction()
						.replace(R.id.mainContainer, SearchFragment.newInstance(LSEventType.Line), "tag_searchfragment")
						.addToBackStack(null)
						.commitAllowingStateLoss();
				yield true;
			}
			default -> super.onOptionsItemSelected(item);
		};
	}

	@Override
	public void onItemClick(@NonNull Event event) {
		// Taps go through the subject rather than opening directly, so rapid repeated taps open
		// one event screen.
		mViewPublishSubject.onNext(event);
	}

	private String getEventsFilter() {
		// For sport nid "42" this returns "filter=42_1".
		return "filter=" + mSportNid + "_1";
	}

	private void setEmptyContent() {
		// Clears the adapter, keeps the list visible and shows the deleted-events text in its
		// empty view.
		mHandler.sendEmptyMessage(MSG_UPDATE_FAVORITE_MENU);
		setListAdapter(null);
		setListShown(true);
		setEmptyText(getString(R.string.events_deleted));
	}
}
