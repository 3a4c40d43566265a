/*
 * Shows the top-level categories of the current line from LSAppHelper, with a banner view as the
 * list header. onViewCreated sets up the action bar on phones, adds the banner header once and
 * builds the adapter if a line is already loaded. It also installs a receiver that builds or
 * refreshes the adapter on line-update broadcasts. On phones it can open an event screen from a
 * "customAppUri" intent extra. onResume pushes the combined cart, favorites and calendar filter
 * and subscribes the banner to factory content, and onPause undoes both.
 */
package ru.talvinex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.LineCategoryAdapter;
import ru.talvinex.api.model.client.banner.BannerData;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.controller.banner.BannerContentFactory;
import ru.talvinex.di.DI;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSBannerView;
import ru.talvinex.ui.event.EventFragment;

import rx.Subscription;
import rx.functions.Action1;

public class LineCategoriesFragment extends LineBaseFragment {

	/**
	 * Back stack name that LineEventsFragment pops inclusively when no line is loaded.
	 */
	public static final String BACK_STACK_LINE = "ls_line_back_stack";
	/**
	 * Resolved once in the constructor from the app component; only used while the fragment is
	 * resumed.
	 */
	private final BannerContentFactory mFactory;
	private LSBannerView mBannerView;
	private Subscription mSubscription;

	public LineCategoriesFragment() {
		mFactory = DI.getComponentProvider().getAppComponent().getBannerFactory();
	}

	public static LineCategoriesFragment newInstance() {
		Bundle args = new Bundle();
		LineCategoriesFragment fragment = new LineCategoriesFragment();
		fragment.setArguments(args);
		// Phones get an options menu; tablets do not.
		fragment.setHasOptionsMenu(!LSApplication.getInstance().isTablet());
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (!LSApplication.getInstance().isTablet()) {
			ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (ab != null) {
				ab.setDisplayUseLogoEnabled(true);
				ab.setDisplayHomeAsUpEnabled(false);
				ab.setDisplayShowTitleEnabled(true);
				ab.setTitle(R.string.line_title);
			}
			((MainActivity) getActivity()).setDrawerToggleEnabled(true);
		} else {
			((MainActivity) getActivity()).setDrawerToggleEnabled(true);
		}

		ListView listView = getListView();

		// The banner is added only when the list has no header yet, so a repeated call does not
		// stack a second banner.
		if (listView.getHeaderViewsCount() == 0) {
			mBannerView = new LSBannerView(getActivity());
			if (mAdapter != null) {
				// The adapter is detached and reattached around addHeaderView because older
				// ListView versions reject a header added after an adapter is set.
				listView.setAdapter(null);
				listView.addHeaderView(mBannerView);
				listView.setAdapter(mAdapter);
			} else {
				getListView().addHeaderView(mBannerView);
			}
		}

		// With no line loaded yet, the list stays without an adapter until the receiver builds one
		// on the next update broadcast.
		if (LSAppHelper.getCurrentLine() != null) {
			mAdapter = new LineCategoryAdapter(getActivity(), R.layout.item_line_category,
					LSAppHelper.getCurrentLine().getSortedChildren());
			setListAdapter(mAdapter);
		}

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(@NonNull Context context, @NonNull Intent intent) {
				if ("ru.talvinex.lslineservice.line.updated".equals(intent.getAction())
						|| "ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT".equals(intent.getAction())) {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The posted Runnable can run after the fragment is detached, when
								// getActivity would return null.
								if (isAdded()) {
									LSCartManagerHelper.forceUpdate(getActivity());
									getActivity().invalidateOptionsMenu();

									if (mAdapter == null) {
										mAdapter = new LineCategoryAdapter(getActivity(), R.layout.item_line_category,
												LSAppHelper.getCurrentLine().getSortedChildren());
										setListAdapter(mAdapter);
									} else {
										((LineCategoryAdapter) mAdapter).setItems(LSAppHelper.getCurrentLine().getSortedChildren());
										mAdapter.notifyDataSetChanged();
									}
								}
							}
						});
					}
				} else if ("ru.talvinex.lslineservice.line.updated.failed".equals(intent.getAction())) {
					// On a failed update the list is cleared only while resumed and only if no
					// categories were ever shown, so existing data survives a failed refresh.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isResumed() && (mAdapter == null)) {
									setListAdapter(null);
								}
							}
						});
					}
				}
			}
		};

		Intent intent = getActivity().getIntent();
		if (!LSApplication.getInstance().isTablet() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				&& intent.hasExtra("customAppUri")) {
			String customApp = intent.getStringExtra("customAppUri");
			// The event id is the text after the last slash, e.g. "a/b/123" gives "123"; with no
			// slash, lastIndexOf returns -1 and the whole string is used.
			int id = customApp.lastIndexOf("/");
			getActivity().getSupportFragmentManager().beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(R.id.mainContainer, EventFragment.newInstance(Event.fakeEvent(customApp.substring(id + 1)),
							LSEventType.Line, true), EventFragment.FRAGMENT_TAG)
					.addToBackStack(null)
					.commitAllowingStateLoss();
			// Removing the extra keeps the event from opening again when the view is recreated
			// with the same activity intent.
			intent.removeExtra("customAppUri");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String filter = LSCartManagerHelper.getCart(LSEventType.Line).getFilter()
				+ LSFavoritesHelper.getFavoriteFilter()
				+ LSCalendarHelper.getInstance().getCalendarFilter();

		// An empty combined filter leaves the line filter unchanged; otherwise its first character
		// is dropped before it is stored.
		if (!TextUtils.isEmpty(filter)) {
			LSAppHelper.setLineFilter(filter.substring(1));
		}
		if (mBannerView != null) {
			// Errors from the banner stream are swallowed, leaving the banner as it was.
			mSubscription = mFactory.subscribeToContent()
					.subscribe(new Action1<BannerData>() {
						@Override
						public void call(BannerData bannerData) {
							mBannerView.showBanner(bannerData);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
						}
					});
			// Content is requested only after the subscription exists, so a result emitted through
			// subscribeToContent reaches the banner.
			mFactory.requestBannerContent();
			mBannerView.startChecking();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume: every resume creates a new subscription, so each pause must
		// release it.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		if (mBannerView != null) {
			mBannerView.stopChecking();
		}
	}
}
