/*
 * Shows the match lineups in a ListView and switches between the list and an empty-state view. The
 * host calls onUpdateLineupsData after onCreateView has bound the views, and each call with both
 * lineups present builds a new SRTeamLineUpAdapter.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchLineups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ru.talvinex.R;

/**
 * Fragment that contains list of {@link ag.sportradar.android.sdk.models.SRPlayerSoccer} team players
 */
public class SRTeamLineUpFragment extends SRBaseFragment {

    private ListView mGridView;
    private View mEmptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sr_team_line_up, container, false);
        if (view != null) {
            mEmptyView = view.findViewById(android.R.id.empty);
            mGridView = (ListView) view.findViewById(android.R.id.list);
        }
        return view;
    }

    @Override
    public void onUpdateLineupsData(SRMatch aData) {
        // With no match, or with either lineup missing, only the empty view is made visible; an
        // adapter set by an earlier call stays on the list.
        if (aData != null) {
            SRMatchLineups team1lineup = aData.getHomeLineup();
            SRMatchLineups team2lineup = aData.getAwayLineup();
            if (team1lineup != null && team2lineup != null) {
                mEmptyView.setVisibility(View.GONE);
                // Both lineups are checked for null first because the adapter constructor reads
                // them without checks.
                mGridView.setAdapter(new SRTeamLineUpAdapter(getActivity(), aData));
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

}
