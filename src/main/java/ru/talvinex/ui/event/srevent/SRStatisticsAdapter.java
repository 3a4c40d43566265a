/*
 * Feeds an ExpandableListView with match statistics. Group 0 holds whole-match stats, groups 1 and
 * up hold per-period stats keyed by period number, and group titles come from a string array
 * chosen by sport. Each child row shows a stat name, the two team values and two coloured bars
 * whose layout weights split the row in proportion to those values. The constructor copies its
 * inputs into a list and a SparseArray, and the count, item and view methods all read from these
 * two.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRMatchStat;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.talvinex.LSApplication;
import ru.talvinex.R;

public class SRStatisticsAdapter extends BaseExpandableListAdapter {

    /**
     * Read once at class load from the application's resources, using the same colour resources as
     * the translation adapter's player colours.
     */
    private static final int FIRST_TEAM_COLOR;
    private static final int SECOND_TEAM_COLOR;
    private static final int GRAY_TEAM_COLOR;

    static {
        FIRST_TEAM_COLOR = LSApplication.getInstance().getResources().getColor(R.color.sr_orange_dark);
        SECOND_TEAM_COLOR = LSApplication.getInstance().getResources().getColor(R.color.sr_green_dark);
        GRAY_TEAM_COLOR = LSApplication.getInstance().getResources().getColor(R.color.sr_grey);
    }

    private final Context mCtx;
    private final String[] mGroupTitles;
    private final List<SRMatchStat> mMatchStatistics = new ArrayList<>();
    /**
     * Period numbers are used directly as group positions, so the stats for period 1 appear in
     * group 1. A key with no matching position is never shown.
     */
    private final SparseArray<List<SRMatchStat>> mMatchPeriodStatistics;

    public SRStatisticsAdapter(final Context aCtx, final SRConstSports aSportId,
                               final Map<Integer, List<SRMatchStat>> aMatchPeriodStatistics, final List<SRMatchStat> aMatchStatistics) {
        mCtx = aCtx;
        if (aMatchStatistics != null) {
            mMatchStatistics.addAll(aMatchStatistics);
        }
        // Initial capacity is the map size, or zero when the map is null.
        mMatchPeriodStatistics = new SparseArray<>(aMatchPeriodStatistics != null ? aMatchPeriodStatistics.size() : 0);
        if (aMatchPeriodStatistics != null) {
            for (final Map.Entry<Integer, List<SRMatchStat>> entry : aMatchPeriodStatistics.entrySet()) {
                mMatchPeriodStatistics.put(entry.getKey(), entry.getValue());
            }
        }
        // An unlisted sport gets an empty title array, and getGroup then returns an empty title
        // for every group. A null sport id throws, as switching on a null enum does.
        switch (aSportId) {
            case SPORT_SOCCER:
                mGroupTitles = aCtx.getResources().getStringArray(R.array.sr_statistic_football);
                break;
            case SPORT_TENNIS:
                mGroupTitles = aCtx.getResources().getStringArray(R.array.sr_statistic_tennis);
                break;
            case SPORT_ICE_HOCKEY:
                mGroupTitles = aCtx.getResources().getStringArray(R.array.sr_statistic_hockey);
                break;
            case SPORT_BASKETBALL:
                mGroupTitles = aCtx.getResources().getStringArray(R.array.sr_statistic_basketball);
                break;
            case SPORT_VOLLEYBALL:
                mGroupTitles = aCtx.getResources().getStringArray(R.array.sr_statistic_volleyball);
                break;
            default:
                mGroupTitles = new String[0];
        }
    }

    /**
     * Only delegates to the superclass and adds no behaviour.
     */
    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {
        // Returns 0 groups when there are no period stats, even if whole-match stats exist. With
        // periods 1 and 2 it returns 3: one whole-match group plus one per period.
        return mMatchPeriodStatistics.size() > 0 ? 1 + mMatchPeriodStatistics.size() : 0;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        int r = 0;
        if (groupPosition == 0) {
            if (mMatchStatistics != null) {
                r = mMatchStatistics.size();
            }
        } else {
            // indexOfKey is negative when no period has this number, and the group then has 0
            // children.
            if (mMatchPeriodStatistics.indexOfKey(groupPosition) >= 0) {
                r = mMatchPeriodStatistics.get(groupPosition).size();
            }
        }
        return r;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        // Positions past the end of the title array get an empty title. For example, with 3 titles
        // and 5 groups, groups 3 and 4 show no title.
        return groupPosition < mGroupTitles.length ? mGroupTitles[groupPosition] : "";
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Group 0 reads the whole-match list, and every other group looks up its period list by
        // group position.
        return groupPosition == 0 ? (mMatchStatistics != null ? mMatchStatistics.get(childPosition) : null) : (
                mMatchPeriodStatistics.indexOfKey(groupPosition) >= 0 ? mMatchPeriodStatistics.get(groupPosition).get(childPosition) : 0);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Child ids repeat across groups because they are only positions, which is why
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_sr_statistics_group, parent, false);
        }
        final String groupTitle = (String) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.itemSrStatTitle)).setText(groupTitle);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
                             final ViewGroup parent) {
        ViewHolder holder;
        // The holder is cached in the view's tag, so findViewById runs only once per inflated row
        // and recycled rows reuse it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_sr_statistics, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SRMatchStat stat = (SRMatchStat) getChild(groupPosition, childPosition);
        if (stat != null && holder != null) {
            holder.mStatName.setText(stat.getName());
            holder.mStatTeam1.setText("" + stat.getValueTeam1());
            holder.mStatTeam2.setText("" + stat.getValueTeam2());
            // When both values are zero the weights would be 0/0, which is NaN, so both bars are
            // grey with equal weight instead.
            if (stat.getValueTeam1() == 0 && stat.getValueTeam2() == 0) {
                holder.mStatTeam1.setBackgroundColor(GRAY_TEAM_COLOR);
                ((LinearLayout.LayoutParams) holder.mStatTeam1.getLayoutParams()).weight = 1;
                holder.mStatTeam2.setBackgroundColor(GRAY_TEAM_COLOR);
                ((LinearLayout.LayoutParams) holder.mStatTeam2.getLayoutParams()).weight = 1;
            } else {
                // For values 3 and 1, all is 4 and the weights are 0.75 and 0.25, so the orange
                // first-team bar is three times as wide as the green one.
                final int all = stat.getValueTeam1() + stat.getValueTeam2();
                holder.mStatTeam1.setBackgroundColor(FIRST_TEAM_COLOR);
                ((LinearLayout.LayoutParams) holder.mStatTeam1.getLayoutParams()).weight = stat.getValueTeam1() * 1f / all;
                holder.mStatTeam2.setBackgroundColor(SECOND_TEAM_COLOR);
                ((LinearLayout.LayoutParams) holder.mStatTeam2.getLayoutParams()).weight = stat.getValueTeam2() * 1f / all;
            }
            // Changing the weight inside the existing LayoutParams does not trigger a layout pass
            // on its own, so both bars ask for one.
            holder.mStatTeam1.requestLayout();
            holder.mStatTeam2.requestLayout();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Statistic rows are display-only and cannot be selected.
        return false;
    }

    private static class ViewHolder {

        final TextView mStatName;
        final TextView mStatTeam1;
        final TextView mStatTeam2;

        public ViewHolder(final View aRootView) {
            mStatName = (TextView) aRootView.findViewById(R.id.itemSrStatName);
            mStatTeam1 = (TextView) aRootView.findViewById(R.id.itemSrStatTeam1);
            mStatTeam2 = (TextView) aRootView.findViewById(R.id.itemSrStatTeam2);
        }
    }
}
