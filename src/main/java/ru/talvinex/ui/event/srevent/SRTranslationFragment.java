/*
 * Shows a match's live commentary in a vertical list and puts in a fresh sport-specific adapter
 * each time match data arrives. onCreateView must run before onUpdateMatchData, which uses the
 * list and empty view it stores. Each update rebuilds the adapter from the whole match and then
 * restores the reader's scroll place.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.models.SRMatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.talvinex.R;

public class SRTranslationFragment extends SRBaseFragment {

    private View mEmptyView;
    private RecyclerView mRecyclerView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sr_translation, container, false);
        if (view != null) {
            // Uses the platform ids empty and list for the placeholder and the list.
            mEmptyView = view.findViewById(android.R.id.empty);
            mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        return view;
    }

    @Override
    public void onUpdateMatchData(SRMatch aData) {
        if (aData != null && aData.getEvents() != null && !aData.getEvents().isEmpty()) {
            // The first visible row and its top offset are captured before the adapter is replaced
            // so the reader keeps their place; a partly scrolled-off row has a negative top, e.g.
            // row 3 at -40 is restored with scrollToPositionWithOffset(3, -40).
            int scrollY = 0;
            int index = -1;

            mEmptyView.setVisibility(View.GONE);

            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (manager != null) {
                // findFirstVisibleItemPosition gives -1 when no row is shown, and then no restore
                // is attempted.
                index = manager.findFirstVisibleItemPosition();
                View views = index != -1 ? manager.findViewByPosition(index) : null;
                scrollY = views != null ? views.getTop() : 0;
            }

            switch (aData.getSport().getSportId()) {
                case SPORT_TENNIS:  // теннис
                    mRecyclerView.setAdapter(new SRTennisTranslationAdapter(aData, getActivity()));
                    break;
                case SPORT_VOLLEYBALL:  // волейбол
                // Volleyball and basketball share the same score-chart adapter.
                case SPORT_BASKETBALL:  // баскетбол
                    mRecyclerView.setAdapter(new SRTranslationBasketballAdapter(aData));
                    break;
                default:
                    mRecyclerView.setAdapter(new SRTranslationAdapter(aData));
                    break;
            }

            if (index != -1) {
                manager.scrollToPositionWithOffset(index, scrollY);
            }
        } else {
            // A null match or an empty event list shows the placeholder instead.
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
