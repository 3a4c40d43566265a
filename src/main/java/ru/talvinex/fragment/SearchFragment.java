/*
 * A search screen that runs a background lookup for each change to the action-bar search field and
 * shows the matching items in the list. Each change goes through showSearchResult, which cancels
 * any running search task, starts a new AsyncTask and, when it finishes, installs a fresh adapter.
 * A Line search of exactly three characters may use a title cache; its results are not shown
 * directly but become a line filter broadcast to the line service. The receiver registered in
 * onResume reacts to the service's update broadcasts by re-running the search or by widening that
 * filter. onPause cancels the task, unregisters the receiver and resets the line filter.
 */
package ru.talvinex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.SearchAdapter;
import ru.talvinex.adapter.SearchBaseAdapter;
import ru.talvinex.adapter.SearchVflAdapter;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSGroupListFragment;
import ru.talvinex.utils.MenuTintUtils;

public class SearchFragment extends LSGroupListFragment implements
        TextView.OnEditorActionListener, TextWatcher, MainActivity.OnBackPressListener {
    public static final String TAG = "tag_searchfragment";

    /**
     * Assigned only in onCreateOptionsMenu, so it stays null until the options menu is built;
     * hideKeyboard checks for that.
     */
    private AutoCompleteTextView mSearchView;
    /**
     * Replaced by a new adapter on every non-empty result and kept when the list adapter is
     * cleared; the receiver reads its items to rebuild the line filter.
     */
    private SearchBaseAdapter mAdapter;
    /**
     * The only search in flight; showSearchResult cancels a running one before starting the next.
     */
    private AsyncTask<Void, Void, List<Ttl>> mTask;
    /**
     * Last filter passed to LSAppHelper.setLineFilter: first the light filter from a cached Line
     * search, then the full filter built after the line updates. The receiver treats a value
     * containing "_2" as the light one.
     */
    private String mLineFilter;
    /**
     * Decoded from the arguments in onViewCreated; it picks the broadcasts to listen to, the
     * header, the adapter class and the Line minimum query length.
     */
    private LSEventType mEventType;
    /**
     * Trimmed text of the last search; onCreateOptionsMenu puts it back into a rebuilt search
     * field.
     */
    private String mSearchString;
    /**
     * Broadcasts are ignored while the fragment is hidden. Live and Vfl updates re-run the current
     * search with the cache disabled.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isVisible())
                return;
            if ("ru.talvinex.lsliveservice.line.updated".equals(intent.getAction())
                    || "ru.talvinex.lsvflservice.line.updated".equals(intent.getAction())) {
                if (mAdapter != null) {
                    showSearchResult(mSearchView.getText().toString(), false);
                }
            } else if ("ru.talvinex.lslineservice.line.updated".equals(intent.getAction())) {
                // A light filter is active, so the refreshed line now holds the events it named;
                // they are expanded into the full filter and the line service is asked to update
                // again. Without a "_2" filter the search simply re-runs with the cache off.
                if (!TextUtils.isEmpty(mLineFilter) && mLineFilter.contains("_2")) {
                    List<Event> items = new ArrayList<>();
                    for (Ttl item : mAdapter.getItems()) {
                        if (item instanceof Event) {
                            // Each shown event is looked up again by nid in the current line so
                            // the filter uses fresh block data; results no longer found, or no
                            // longer an Event, are dropped.
                            Ttl foundItem = LSAppHelper.getCurrentLine()
                                    .getItemByNid(item.getNid());
                            if ((foundItem != null) && foundItem instanceof Event) {
                                items.add((Event) foundItem);
                            }
                        }
                    }
                    mLineFilter = getFullFilter(items);
                    LSAppHelper.setLineFilter(mLineFilter);
                    getActivity().sendBroadcast(new Intent("ru.talvinex.lslineservice.line.need.update"));
                } else {
                    showSearchResult(mSearchView.getText().toString(), false);
                }
            }
        }
    };
    /**
     * Read once when the fragment is constructed; on tablets the panel toolbar is hidden while
     * searching and shown again in onBackPressed.
     */
    private final boolean mIsTablet = LSApplication.getInstance().isTablet();

    /**
     * The event type travels as its ordinal and is decoded with LSEventType.fromOrdinal in
     * onViewCreated; the options menu is enabled because the search field lives in it.
     */
    public static SearchFragment newInstance(LSEventType eventType) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("event_type", eventType.ordinal());
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Up navigation replaces the drawer toggle while searching; onBackPressed turns the toggle
        // back on.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ((MainActivity) getActivity()).setDrawerToggleEnabled(false);
        if (mIsTablet) {
            ((MainActivity) getActivity()).getPanelToolbar().setVisibility(View.GONE);
        }
        setListShown(true);
        if (getArguments() != null) {
            mEventType = LSEventType.fromOrdinal(getArguments()
                    .getInt("event_type"));
        }
        // Vfl results are listed without the topic header.
        if (mEventType != LSEventType.Vfl) {
            setHeaderView(R.layout.item_topic_header, R.id.headerTitle, R.id.headerImage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcast receiver for update status
        if (mEventType == LSEventType.Live) {
            // Live and Line listen for global broadcasts, Vfl through LocalBroadcastManager;
            // onPause unregisters through the same one. A "failed" action matches neither branch
            // in the receiver, so it is ignored.
            getActivity().registerReceiver(mReceiver, new IntentFilter(
                    "ru.talvinex.lsliveservice.line.updated"));
        } else if (mEventType == LSEventType.Line) {
            IntentFilter filter = new IntentFilter("ru.talvinex.lslineservice.line.updated");
            filter.addAction("ru.talvinex.lslineservice.line.updated.failed");
            getActivity().registerReceiver(mReceiver, filter);
        } else if (mEventType == LSEventType.Vfl) {
            IntentFilter filter = new IntentFilter("ru.talvinex.lsvflservice.line.updated");
            filter.addAction("ru.talvinex.lsvflservice.line.updated.failed");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
        }
        // Rebuilding the menu recreates the search field and restores mSearchString into it.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A running task is cancelled without interrupting it; AsyncTask does not call
        // onPostExecute for a cancelled task, so its result is discarded.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(false);
            mTask = null;
        }
        if (mEventType != LSEventType.Vfl) {
            getActivity().unregisterReceiver(mReceiver);
        } else {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
        hideKeyboard();
        // Undoes the filters set by searches on this screen through LSAppHelper.setLineFilter.
        LSAppHelper.resetLineFilter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by others so only the search menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.search_menu_search);
        View view = item.getActionView();
        // The search field is the action view of the search item, so listeners are attached to the
        // new view each time the menu is built.
        mSearchView = (AutoCompleteTextView) view.findViewById(R.id.searchEditText);
        mSearchView.setOnEditorActionListener(this);
        mSearchView.addTextChangedListener(this);
        mSearchView.requestFocus();
        if (!TextUtils.isEmpty(mSearchString)) {
            // setText fires onTextChanged, so restoring the text also re-runs the search for it.
            mSearchView.setText(mSearchString);
            mSearchView.setSelection(mSearchString.length());
        }
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        MenuTintUtils.tintAllIcons(menu, ContextCompat.getColor(getContext(),
                R.color.color_primaryText));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Home pops this fragment and calls onBackPressed directly, so the drawer toggle and panel
        // toolbar are restored as on a back press.
        switch (item.getItemId()) {
            case android.R.id.home:
                getFragmentManager().popBackStack();
                onBackPressed(getActivity());
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mSearchView != null) {
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The search key only hides the keyboard; results already follow each keystroke through
        // onTextChanged.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            return true;
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every edit re-runs the search with the Line title cache allowed.
        showSearchResult(mSearchView.getText().toString(), true);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onBackPressed(Context context) {
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            activity.setDrawerToggleEnabled(true);
            if (mIsTablet) {
                activity.getPanelToolbar().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called with useCacheForLine true from typing and false from update broadcasts.
     */
    private void showSearchResult(String search, boolean useCacheForLine) {
        // Only the stored copy is trimmed; the length checks below use the raw text, so "ab "
        // passes the three-character Line minimum.
        mSearchString = search.trim();
        // Empty text, or a Line query under three characters, cancels any task and clears the list
        // while keeping mAdapter.
        if (TextUtils.isEmpty(search) || (mEventType == LSEventType.Line && search.length() < 3)) {
            if (mTask != null) {
                mTask.cancel(true);
                mTask = null;
            }
            setListAdapter(null);
            return;
        }
        // Cache use needs a Line query of exactly three characters and LSAppHelper.useTitleCache's
        // agreement; "abc" may use it, "abcd" never does.
        final boolean useCache = (mEventType == LSEventType.Line && search.length() == 3
                && LSAppHelper.useTitleCache(search, useCacheForLine));
        // Only a running task is cancelled here, with interruption; a finished one is just
        // replaced.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
            mTask = null;
        }
        mTask = new AsyncTask<Void, Void, List<Ttl>>() {
            // Scroll state captured before the search so a refreshed list keeps its place.
            private boolean isSelectPos;
            private int position;
            private int top;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Example: first visible row 5 with its view at top -12 is restored later by
                // setSelectionFromTop(5, -12); row 0 sets isSelectPos false and skips the restore.
                if (isVisible()) {
                    position = getListView().getFirstVisiblePosition();
                    isSelectPos = (position != 0);
                    View view = getListView().getChildAt(0);
                    top = (view != null) ? view.getTop() : 0;
                }
                // A progress state is shown when there are no earlier results, or for every
                // visible Line search; otherwise old results stay on screen until new ones arrive.
                if ((mAdapter == null) || (mEventType == LSEventType.Line && isVisible())) {
                    setListAdapter(null);
                    setListShown(false);
                }
            }

            @Override
            protected List<Ttl> doInBackground(Void... voids) {
                // Runs off the main thread with the query, type and cache flag captured when the
                // task was built.
                return LSAppHelper.findTitles(search, mEventType, useCache);
            }

            @Override
            protected void onPostExecute(List<Ttl> ttls) {
                super.onPostExecute(ttls);
                // The fragment may have been cancelled or detached while the lookup ran.
                if (!isCancelled() && isAdded()) {
                    if (!ttls.isEmpty()) {
                        mAdapter = (mEventType != LSEventType.Vfl)
                                ? new SearchAdapter(getActivity(), mEventType)
                                : new SearchVflAdapter(getActivity());
                        mAdapter.setItems(ttls);
                        // Cached Line results are not shown: their events become a light filter
                        // and the line service is asked to update, and the "updated" broadcast
                        // then leads the receiver to build the full filter.
                        if (mEventType == LSEventType.Line && useCache) {
                            mLineFilter = getLightFilter(mAdapter.getItems());
                            LSAppHelper.setLineFilter(mLineFilter);
                            getActivity().sendBroadcast(new Intent("ru.talvinex.lslineservice.line.need.update"));
                        } else {
                            setListAdapter(mAdapter);
                            setListShown(true);
                        }
                        if (isSelectPos) {
                            getListView().setSelectionFromTop(position, top);
                        }
                    } else {
                        // No matches clears the list and hides the header.
                        setListAdapter(null);
                        hideHeader();
                    }
                }
            }
        };
        mTask.execute();
    }

    /**
     * Joins one "filter=<nid>_2" entry per Event with "&", e.g. events 10 and 20 give
     * "filter=10_2&filter=20_2". The list must be non-empty; onPostExecute calls this only after
     * that check. The last item is found by reference.
     */
    private String getLightFilter(List<? extends Ttl> items) {
        Ttl lastItem = items.get(items.size() - 1);
        StringBuilder filter = new StringBuilder();
        for (Ttl item : items) {
            if (item instanceof Event) {
                filter.append("filter=").append(item.getNid()).append("_" + 2);
                if (lastItem != item) {
                    filter.append("&");
                }
            }
        }

        return filter.toString();
    }

    /**
     * Every entry starts with "&". Blocks of each event are read in order: a special-case block
     * adds its special group's nid, any other non-full-time block adds the event's nid, and the
     * first full-time block adds every win group and the first total, fora and double group.
     * Example: event 7 with blocks [plain, full-time with win 71, total 72, total 73] gives
     * "&filter=7&filter=71&filter=72".
     */
    private String getFullFilter(List<Event> items) {
        StringBuilder filter = new StringBuilder();
        for (Event event : items) {
            if (!event.getBlocks().isEmpty()) {
                for (Block block : event.getBlocks()) {
                    if (block.isFullTime()) {
                        if (block.hasChildren()) {
                            boolean isForaAdded = false;
                            boolean isTotalAdded = false;
                            boolean isDblAdded = false;
                            for (Group group : block.getSortedChildren()) {
                                if (group.isWin()) {
                                    filter.append("&filter=").append(group.getNid());
                                }
                                if (group.isTotal()) {
                                    if (!isTotalAdded) {
                                        isTotalAdded = true;
                                        filter.append("&filter=").append(group.getNid());
                                    }
                                }
                                if (group.isFora()) {
                                    if (!isForaAdded) {
                                        isForaAdded = true;
                                        filter.append("&filter=").append(group.getNid());
                                    }
                                }
                                if (group.isDouble()) {
                                    if (!isDblAdded) {
                                        isDblAdded = true;
                                        filter.append("&filter=").append(group.getNid());
                                    }
                                }
                            }
                        }
                        // Ends the block loop for this event, so blocks after the first full-time
                        // one are never read.
                        break;
                    } else if (block.isSpecialCase()) {
                        filter.append("&filter=").append(block.getSpecialGroup().getNid());
                    } else {
                        filter.append("&filter=").append(event.getNid());
                    }
                }
            }
        }

        return filter.toString();
    }
}
