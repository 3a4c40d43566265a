/*
 * Binds a league table to a RecyclerView, one row per SRLiveTableItem, showing position, emblem,
 * name, wins, draws, losses, points and matches played. onBindViewHolder compares each row's team
 * name with the match's two teams. The first team's row is bold in the orange color, the second
 * team's row bold in the green color, and every other row plain black. The list and match are held
 * by reference, and the row count is read from the list's size on each call.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.models.SRLiveTableItem;
import ag.sportradar.android.sdk.models.SRMatch;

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

public class SRTeamTableAdapter extends RecyclerView.Adapter<SRTeamTableAdapter.ViewHolder> {

    /**
     * Resolved once when the class loads, from the application's resources, so the application
     * instance must exist before this class is first used.
     */
    private static final int FIRST_TEAM_COLOR = LSApplication.getInstance().getResources().getColor(R.color.sr_orange_dark);
    private static final int SECOND_TEAM_COLOR = LSApplication.getInstance().getResources().getColor(R.color.sr_green_dark);

    private final List<SRLiveTableItem> mItems;
    private final SRMatch mMatch;

    public SRTeamTableAdapter(List<SRLiveTableItem> aItems, SRMatch aMatch) {
        mItems = aItems;
        mMatch = aMatch;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sr_team, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry is skipped, leaving the holder with whatever a previous row bound to it.
        SRLiveTableItem item = mItems.get(position);
        if (item != null) {
            boolean isBold = false;
            // Matching is by team name string. If both match teams share a name, the first-team
            // color wins because that check runs first.
            if (item.getTeam().getName().equals(mMatch.getTeam1().getName()) || item.getTeam().getName().equals(mMatch.getTeam2().getName())) {
                isBold = true;
            }
            int textColor = Color.BLACK;
            if (isBold) {
                if (item.getTeam().getName().equals(mMatch.getTeam1().getName())) {
                    textColor = FIRST_TEAM_COLOR;
                } else {
                    textColor = SECOND_TEAM_COLOR;
                }
            }
            // Numbers are concatenated onto an empty String because TextView.setText with an int
            // looks up a string resource instead of showing the number.
            holder.mPositionView.setText("" + item.getPosition());
            // Typeface and color are set on every bind, not only for highlighted rows, so a
            // recycled holder drops the previous row's highlight.
            holder.mPositionView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
            holder.mPositionView.setTextColor(textColor);
            holder.mTeamTitle.setText(item.getTeam().getName());
            holder.mTeamTitle.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
            holder.mTeamTitle.setTextColor(textColor);
            // Clears the bitmap left by this holder's previous row before asking the emblem cache
            // for this team's image, keyed by the team uid.
            holder.mTeamEmblem.setImageBitmap(null);
            LSEmblemCache.getInstance().loadImageForUrl(item.getTeam().getTeamUid(), false, holder.mTeamEmblem);
            holder.mWinView.setText("" + item.getWinTotal());
            holder.mWinView.setTextColor(textColor);
            holder.mDrawView.setText("" + item.getDrawTotal());
            holder.mDrawView.setTextColor(textColor);
            holder.mLossView.setText("" + item.getLossTotal());
            holder.mLossView.setTextColor(textColor);
            holder.mPointsView.setText("" + item.getPointsTotal());
            holder.mPointsView.setTextColor(textColor);
            holder.mAllView.setText("" + item.getMatchesPlayed());
            holder.mAllView.setTextColor(textColor);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the row's eight views, looked up once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView mPositionView;
        public final ImageView mTeamEmblem;
        public final TextView mTeamTitle;
        public final TextView mWinView;
        public final TextView mDrawView;
        public final TextView mLossView;
        public final TextView mPointsView;
        public final TextView mAllView;

        public ViewHolder(View aRootView) {
            super(aRootView);
            mPositionView = (TextView) aRootView.findViewById(R.id.itemSrTeamPosition);
            mTeamEmblem = (ImageView) aRootView.findViewById(R.id.itemSrTeamEmblem);
            mTeamTitle = (TextView) aRootView.findViewById(R.id.itemSrTeamName);
            mWinView = (TextView) aRootView.findViewById(R.id.itemSrTeamWin);
            mDrawView = (TextView) aRootView.findViewById(R.id.itemSrTeamDraw);
            mLossView = (TextView) aRootView.findViewById(R.id.itemSrTeamDefeat);
            mPointsView = (TextView) aRootView.findViewById(R.id.itemSrTeamPoints);
            mAllView = (TextView) aRootView.findViewById(R.id.itemSrTeamAll);
        }

    }

}
