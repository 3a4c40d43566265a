/*
 * Shows a tournament table in a RecyclerView, using SRTeamTableAdapter for team standings or
 * SRTennisTableAdapter for tennis rankings. Both update callbacks choose an adapter and then call
 * updateTournamentUi. That method swaps the adapter in while keeping the scroll position, and
 * toggles the header and empty views. The callbacks act only while the fragment is added, and
 * onCreateView must have run first so the views are bound.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.models.SRLiveTableItem;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRTeamTennis;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.talvinex.R;

/**
 * Fragment that contains list of {@link SRLiveTableItem}-s
 */
public class SRTeamTableFragment extends SRBaseFragment {

    /**
     * Last chosen adapter, kept across updates, so a call that brings no data reattaches the
     * previous one.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private View mHeaderView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sr_team_table, container, false);
        if (view != null) {
            mEmptyView = view.findViewById(android.R.id.empty);
            mHeaderView = view.findViewById(R.id.itemSrHeader);
            mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.addItemDecoration(new SRDividerItemDecoration(getActivity()));
        }
        return view;
    }

    @Override
    public void onUpdateTournamentData(List<SRLiveTableItem> aData, SRMatch aMatch) {
        if (isAdded()) {
            // Prefers the list passed in and falls back to the match's own live table items; if
            // neither has data, mAdapter keeps its earlier value.
            if (aData != null && !aData.isEmpty()) {
                mAdapter = new SRTeamTableAdapter(aData, aMatch);
            } else if (aMatch != null && aMatch.getLiveTableItems() != null && !aMatch.getLiveTableItems().isEmpty()) {
                mAdapter = new SRTeamTableAdapter(aMatch.getLiveTableItems(), aMatch);
            }
            updateTournamentUi();
        }
    }

    @Override
    public void onUpdateTennisTournamentData(List<SRTeamTennis> aData, SRMatch aMatch) {
        if (isAdded()) {
            View rootView = getView();
            if (rootView != null) {
                // Tennis rows show only position, name and points, so four column titles are
                // hidden; INVISIBLE still reserves their space in the header layout.
                rootView.findViewById(R.id.itemSrTeamDefeatTitle).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.itemSrTeamDrawTitle).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.itemSrTeamWinTitle).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.itemSrTeamAllTitle).setVisibility(View.INVISIBLE);
            }
            if (aData != null && !aData.isEmpty()) {
                mAdapter = new SRTennisTableAdapter(aData, aMatch);
            }
            updateTournamentUi();
        }
    }

    private void updateTournamentUi() {
        // Records the first visible row and its top offset before setAdapter resets scrolling. For
        // example, row 4 sitting 30 px above the top is restored with
        // scrollToPositionWithOffset(4, -30).
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstItemPosition = -1, top = 0;
        if (manager != null) {
            firstItemPosition = manager.findFirstVisibleItemPosition();
            View firstItem = null;
            if (firstItemPosition != -1) {
                firstItem = manager.findViewByPosition(firstItemPosition);
            }
            if (firstItem != null) {
                top = firstItem.getTop();
            }
        }
        mRecyclerView.setAdapter(mAdapter);
        if (mAdapter != null) {
            mEmptyView.setVisibility(View.GONE);
            mHeaderView.setVisibility(View.VISIBLE);
            // A value of -1 means nothing was visible or there was no layout manager, so no
            // restore is attempted.
            if (firstItemPosition != -1) {
                manager.scrollToPositionWithOffset(firstItemPosition, top);
            }
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mHeaderView.setVisibility(View.GONE);
        }
    }

}
