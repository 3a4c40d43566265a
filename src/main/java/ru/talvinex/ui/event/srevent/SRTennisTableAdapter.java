/*
 * Binds a tennis ranking to a RecyclerView, one row per SRTeamTennis, showing ranking, country
 * emblem, name and points. Rows whose name equals the match's first or second team are bold in the
 * orange or green color respectively; all other rows are plain black.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchTennis;
import ag.sportradar.android.sdk.models.SRTeamTennis;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.srstatistic.LSEmblemCache;

public class SRTennisTableAdapter extends RecyclerView.Adapter<SRTennisTableAdapter.ViewHolder> {

    private static final int FIRST_TEAM_COLOR = LSApplication.getInstance().getResources().getColor(R.color.sr_orange_dark);
    private static final int SECOND_TEAM_COLOR = LSApplication.getInstance().getResources().getColor(R.color.sr_green_dark);

    private final List<SRTeamTennis> mItems;
    private final SRMatchTennis mMatch;

    /**
     * Casting here means a match that is not an SRMatchTennis throws ClassCastException as soon as
     * the adapter is built, not later during binding.
     */
    public SRTennisTableAdapter(List<SRTeamTennis> aItems, SRMatch aMatch) {
        mItems = aItems;
        mMatch = (SRMatchTennis) aMatch;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sr_tennis_player, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SRTeamTennis item = mItems.get(position);
        if (item != null) {
            boolean isBold = false;
            // Matching is by name string. The first-team check runs first, so it takes precedence
            // when both names match.
            if (item.getName().equals(mMatch.getTeam1().getName()) || item.getName().equals(mMatch.getTeam2().getName())) {
                isBold = true;
            }
            int textColor = Color.BLACK;
            if (isBold) {
                if (item.getName().equals(mMatch.getTeam1().getName())) {
                    textColor = FIRST_TEAM_COLOR;
                } else {
                    textColor = SECOND_TEAM_COLOR;
                }
            }
            // Ranking fills the position column. It and the points are concatenated into strings
            // so setText does not treat them as resource ids.
            holder.mPositionView.setText("" + item.getRanking());
            holder.mPositionView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
            holder.mPositionView.setTextColor(textColor);
            holder.mTeamTitle.setText(item.getName());
            holder.mTeamTitle.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
            holder.mTeamTitle.setTextColor(textColor);
            // Clears the previous row's bitmap, then requests the emblem keyed by the player's
            // country code.
            holder.mTeamEmblem.setImageBitmap(null);
            LSEmblemCache.getInstance().loadImageForUrl(item.getCountry().getCountryCode(), false, holder.mTeamEmblem);
            holder.mPointsView.setText("" + item.getPoints());
            holder.mPointsView.setTextColor(textColor);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the four views of a ranking row, found once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView mPositionView;
        public final ImageView mTeamEmblem;
        public final TextView mTeamTitle;
        public final TextView mPointsView;

        public ViewHolder(View aRootView) {
            super(aRootView);
            mPositionView = (TextView) aRootView.findViewById(R.id.itemSrTennisPosition);
            mTeamEmblem = (ImageView) aRootView.findViewById(R.id.itemSrTennisEmblem);
            mTeamTitle = (TextView) aRootView.findViewById(R.id.itemSrTennisName);
            mPointsView = (TextView) aRootView.findViewById(R.id.itemSrTennisPoints);
        }

    }

}
