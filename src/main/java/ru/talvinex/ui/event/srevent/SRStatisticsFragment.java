/*
 * Shows a match's statistics in an expandable list. onCreateView inflates the layout and finds the
 * list, and it must run before any update, because onUpdateStatisticsData uses the list without a
 * check. Each update builds a new adapter from the match and attaches it. On updates after the
 * first, it saves the scroll position and expanded groups beforehand and restores them afterwards,
 * so a refresh does not collapse groups or jump to the top. On the first update it expands the
 * whole-match group when that group has data.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.models.SRMatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import ru.talvinex.R;

public class SRStatisticsFragment extends SRBaseFragment {

    private SRStatisticsAdapter mAdapter;
    private ExpandableListView mListView;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sr_statistics, container, false);
        if (view != null) {
            mListView = (ExpandableListView) view.findViewById(android.R.id.list);
        }
        return view;
    }

    @Override
    public void onUpdateStatisticsData(final SRMatch aData) {
        if (aData != null) {
            int itemPosition = 0;
            int itemOffset = 0;
            boolean[] groupExpandedArray = null;
            boolean needExpande1Group = false;
            // mAdapter is set only after the first update, so this branch is taken on later
            // refreshes while an adapter is still attached.
            if (mAdapter != null && mListView.getAdapter() != null) {
                itemPosition = mListView.getFirstVisiblePosition();
                final View v = mListView.getChildAt(0);
                // Offset of the first visible row from the list's top padding. A row scrolled 30
                // pixels above the top with no padding gives -30, which setSelectionFromTop uses
                // to put it back in the same place.
                itemOffset = (v == null) ? 0 : (v.getTop() - mListView.getPaddingTop());
                final int numberOfGroups = mAdapter.getGroupCount();
                // Sized to the old group count, so only groups that existed before the refresh are
                // re-expanded.
                groupExpandedArray = new boolean[numberOfGroups];
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    groupExpandedArray[i] = mListView.isGroupExpanded(i);
                }
            } else {
                needExpande1Group = true;
            }
            mAdapter = new SRStatisticsAdapter(getActivity(), aData.getSport().getSportId(), aData.getMatchPeriodStatistics(),
                                               aData.getMatchStatistics());
            // Setting a new adapter resets expansion and scroll, which is why both are saved
            // before this line.
            mListView.setAdapter(mAdapter);
            if (needExpande1Group) {
                if (aData.getMatchStatistics() != null && !aData.getMatchStatistics().isEmpty()) {
                    mListView.expandGroup(0);
                }
            } else {
                if (groupExpandedArray != null) {
                    for (int i = 0; i < groupExpandedArray.length; i++) {
                        if (groupExpandedArray[i]) {
                            mListView.expandGroup(i);
                        }
                    }
                }
                // At the very top with zero offset there is nothing to restore.
                if (itemPosition != 0 || itemOffset != 0) {
                    mListView.setSelectionFromTop(itemPosition, itemOffset);
                }
            }
        }
    }
}
