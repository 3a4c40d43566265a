package ru.talvinex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.adapter.BetAdapter;
import ru.talvinex.api.callback.LSHistoryRequestCallback;
import ru.talvinex.api.model.client.history.BetHistory;
import ru.talvinex.helper.LSHistoryFilterHelper;

/**
 * One page of the bet history: the client's orders in one calculation state for the period set
 * in LSHistoryFilterHelper, 20 at a time, the next page loaded when the list is scrolled to its
 * end. The page reloads on resume and on the "...AccountMyBetsFragment.Update" broadcast the
 * tablet filter dialog sends.
 */
public class AccountMyBetsFragment extends Fragment implements AbsListView.OnScrollListener {

    public static final String ACTION_UPDATE = "ru.talvinex.fragment.AccountMyBetsFragment.Update";

    private static final String ARG_STATE = "arg_calculation_state";
    private static final String ARG_IS_DIALOG = "arg_is_dialog";

    /**
     * The history filter's CalculationState. Undefined (an empty id) asks for orders in every
     * state.
     */
    public enum CalculationState {
        Undefined(""),
        NotCalculated("NotCalculated"),
        AllCalculated("AllCalculated"),
        Won("Won"),
        Lose("Lose");

        private final String mId;

        CalculationState(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }

    private CalculationState mState;
    private boolean mIsDialog;

    private ListView mListView;
    private TextView mEmptyView;
    private View mProgressView;
    private BetAdapter mAdapter;

    private int mLoadedCount;
    private int mTotalRows;
    private boolean mIsRequesting;
    /**
     * Bumped by each new first-page request, so answers to older requests are dropped.
     */
    private int mRequestId;

    /**
     * @param state    a CalculationState name
     * @param isDialog true inside a tablet dialog: an order then opens in a dialog too
     */
    public static AccountMyBetsFragment newInstance(String state, boolean isDialog) {
        Bundle args = new Bundle();
        args.putString(ARG_STATE, state);
        args.putBoolean(ARG_IS_DIALOG, isDialog);
        AccountMyBetsFragment fragment = new AccountMyBetsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mState = CalculationState.valueOf(getArguments().getString(ARG_STATE, CalculationState.Undefined.name()));
        mIsDialog = getArguments().getBoolean(ARG_IS_DIALOG, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_my_bets, container, false);
        mListView = (ListView) view.findViewById(R.id.myBetsList);
        mEmptyView = (TextView) view.findViewById(R.id.myBetsEmpty);
        mProgressView = view.findViewById(R.id.myBetsProgress);
        mListView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mReceiver, new IntentFilter(ACTION_UPDATE));
        requestHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mReceiver);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            requestHistory();
        }
    };

    /**
     * The period's bounds as the history request takes them; none while no filter is set. In
     * single-date mode both bounds are the begin date.
     */
    private String from() {
        return LSHistoryFilterHelper.isFilterEnabled() ? LSHistoryFilterHelper.getBeginDateString() : null;
    }

    private String to() {
        if (!LSHistoryFilterHelper.isFilterEnabled()) {
            return null;
        }
        return LSHistoryFilterHelper.isUseSingleDate() ? LSHistoryFilterHelper.getBeginDateString() : LSHistoryFilterHelper.getEndDateString();
    }

    private void requestHistory() {
        final int requestId = ++mRequestId;
        mIsRequesting = true;
        mProgressView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        LSAppHelper.requestOrdersHistory(mState.getId(), from(), to(), new LSHistoryRequestCallback() {
            @Override
            public void onComplete(BetHistory history) {
                if (requestId != mRequestId || getView() == null) {
                    return;
                }
                mIsRequesting = false;
                mProgressView.setVisibility(View.GONE);
                mLoadedCount = history.getOrders().length;
                mTotalRows = history.getTotalRows();
                // An order opens over the whole screen (or in a dialog), so the activity's manager is
                // passed rather than the pager's.
                mAdapter = new BetAdapter(getActivity(), getActivity().getSupportFragmentManager(), history.getOrders(), true, null, mIsDialog);
                mListView.setAdapter(mAdapter);
                mEmptyView.setText(R.string.my_bets_empty);
                mEmptyView.setVisibility(mLoadedCount == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                if (requestId != mRequestId || getView() == null) {
                    return;
                }
                mIsRequesting = false;
                mProgressView.setVisibility(View.GONE);
                mListView.setAdapter(null);
                mAdapter = null;
                mEmptyView.setText(error != null ? error : getString(R.string.err_unknown));
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void requestMore() {
        final int requestId = mRequestId;
        mIsRequesting = true;
        LSAppHelper.requestMoreOrdersHistory(mState.getId(), from(), to(), mLoadedCount, new LSHistoryRequestCallback() {
            @Override
            public void onComplete(BetHistory history) {
                if (requestId != mRequestId || getView() == null || mAdapter == null) {
                    return;
                }
                mIsRequesting = false;
                mLoadedCount += history.getOrders().length;
                mTotalRows = history.getTotalRows();
                // An empty page ends the paging even if the total says otherwise.
                if (history.getOrders().length == 0) {
                    mTotalRows = mLoadedCount;
                }
                mAdapter.addItems(history.getOrders());
            }

            @Override
            public void onError(String error) {
                if (requestId == mRequestId) {
                    mIsRequesting = false;
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging follows the visible range only.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mIsRequesting && mAdapter != null && mLoadedCount < mTotalRows
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            requestMore();
        }
    }
}
