/*
 * Runs a title search as the user types into a search box and passes the results to a listener, or
 * tells the listener the query is empty. Each text change starts a background lookup through
 * LSAppHelper.findTitles, and any running lookup is cancelled first. The last query for each event
 * type lives in static fields shared by all instances, so a new instance of the same type restores
 * the text and raises the keyboard. Live queries search from the first character, while Line
 * queries need at least three. The list's scroll position is saved before each lookup and restored
 * afterwards if the listener accepts the result.
 */
package ru.talvinex.tablet.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.helper.LSEventType;

public class TabletSearchImpl implements TextView.OnEditorActionListener, TextWatcher {
	/**
	 * Static fields shared by every instance. Each search updates them, and they are cleared when
	 * the query turns empty or too short, or through the reset methods.
	 */
	private static String sLiveSearchString = "";
	private static String sLineSearchString = "";

	public static void resetLiveSearch() {
		sLiveSearchString = "";
	}

	public static void resetLineSearch() {
		sLineSearchString = "";
	}

	private final AutoCompleteTextView mSearchView;
	private final ListView             mListView;
	private final LSEventType          mType;

	/**
	 * May be null, in which case results and empty notices are dropped.
	 */
	private OnLSTabletSearchHelperListener mListener;
	/**
	 * Tracks only whether showKeyboard or hideKeyboard ran last. It does not follow the system
	 * hiding the keyboard on its own.
	 */
	private boolean mIsActive;

	/**
	 * Only the latest lookup is kept, so an older task that is already running is cancelled before
	 * it is replaced.
	 */
	private AsyncTask<Void, Void, List<Ttl>> mTask;

	public TabletSearchImpl(LSEventType aType, AutoCompleteTextView aTextView, ListView aLisView) {
		mType = aType;
		mListView = aLisView;

		mSearchView = aTextView;
		// The watcher is registered before the setText below, so restoring a saved query at once
		// triggers a search for it.
		mSearchView.setOnEditorActionListener(this);
		mSearchView.addTextChangedListener(this);

		String s = aType == LSEventType.Live ? sLiveSearchString : sLineSearchString;
		if (!TextUtils.isEmpty(s)) {
			mSearchView.setText(s);
			showKeyboard();
		}
	}

	public void setOnLSTabletSearchHelperListener(OnLSTabletSearchHelperListener aListener) {
		mListener = aListener;
	}

	//------ OnEditorActionListener start
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		// Consuming the search action only hides the keyboard, because results are already
		// refreshed on each keystroke.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			hideKeyboard();
			result = true;
		}
		return result;
	}
	//------ OnEditorActionListener end

	//------ TextWatcher start
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
		// Reads the full text from the view instead of using s, and always allows the title cache
		// for Line searches.
		showSearchResult(mSearchView.getText().toString(), true);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	//------ TextWatcher end

	public void showKeyboard() {
		mIsActive = true;
		InputMethodManager manager = (InputMethodManager) LSApplication.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (manager != null && mSearchView != null) {
			mSearchView.requestFocus();

			manager.showSoftInput(mSearchView, InputMethodManager.SHOW_IMPLICIT);
			manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	public void hideKeyboard() {
		mIsActive = false;
		InputMethodManager manager = (InputMethodManager) LSApplication.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (manager != null && mSearchView != null) {
			manager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
		}
	}

	public boolean isActive() {
		return mIsActive;
	}

	public boolean isEmpty() {
		// True for both null and zero-length text.
		return TextUtils.isEmpty(mSearchView.getText());
	}

	public void showSearchResult(boolean useCacheForLine) {
		showSearchResult(mSearchView.getText().toString(), useCacheForLine);
	}

	public void cancelSearch() {
		// Only a task that is already running is cancelled. cancel(false) lets doInBackground
		// finish, but AsyncTask then skips onPostExecute.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(false);
			mTask = null;
		}
	}

	private void showSearchResult(final String s, boolean useCacheForLine) {
		// For example, Line with "ab" is handled as an empty query, while Live with "a" runs a
		// search.
		if (TextUtils.isEmpty(s) || (mType == LSEventType.Line && s.length() < 3)) {
			cancelSearch();
			if (mType == LSEventType.Live) {
				sLiveSearchString = "";
			} else {
				sLineSearchString = "";
			}
			if (mListener != null) {
				mListener.onEmptySearch();
			}
		} else {
			if (mType == LSEventType.Live) {
				sLiveSearchString = s;
			} else {
				sLineSearchString = s;
			}
			// The cache is considered only for Line queries of exactly three characters, and only
			// if LSAppHelper.useTitleCache agrees. For example, "abc" may use it, but "abcd" never
			// does.
			final boolean useCache = (mType == LSEventType.Line && s.length() == 3) && LSAppHelper.useTitleCache(s, useCacheForLine);

			if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
				mTask.cancel(true);
				mTask = null;
			}

			mTask = new AsyncTask<Void, Void, List<Ttl>>() {
				private int position, top;
				private boolean isSelectPos;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					// Runs on the UI thread before the lookup and records the first visible row
					// and its pixel offset, so the view can return to the same spot.
					position = mListView.getFirstVisiblePosition();
					// A list already at row 0 needs no restore.
					isSelectPos = position != 0;

					View view = mListView.getChildAt(0);
					top = view != null ? view.getTop() : 0;
				}

				@Override
				protected List<Ttl> doInBackground(@NonNull Void... params) {
					return LSAppHelper.findTitles(s, mType, useCache);
				}

				@Override
				protected void onPostExecute(@NonNull List<Ttl> ttls) {
					super.onPostExecute(ttls);

					if (mListener != null) {
						// The scroll is restored only when the listener returns true, the result
						// is non-empty and the list was scrolled before the lookup.
						if (mListener.onAfterSearch(ttls, useCache) && !ttls.isEmpty() && isSelectPos) {
							mListView.setSelectionFromTop(position, top);
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * onAfterSearch's return value decides whether the previous scroll position is restored.
	 */
	public interface OnLSTabletSearchHelperListener {
		void onEmptySearch();

		boolean onAfterSearch(@NonNull List<Ttl> ttls, boolean useCache);
	}
}
