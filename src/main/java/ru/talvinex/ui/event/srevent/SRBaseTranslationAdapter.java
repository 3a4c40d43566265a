/*
 * Shared base for RecyclerView adapters that list a match's event feed. When the class first
 * loads, it reads three colours from the application's resources. It defines row view-type codes
 * and holders for header and footer rows. It also keeps the team names taken from the match, so
 * subclasses can colour or label each row by side. isFirstTeam decides the side by comparing
 * abbreviations, and HEADER_EVENTS lists the match-start, match-end and period-start event types.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRTeamBase;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.talvinex.LSApplication;
import ru.talvinex.R;

public abstract class SRBaseTranslationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int PLAYER1_COLOR;
    protected static final int PLAYER2_COLOR;
    protected static final int GREY_COLOR;
    /**
     * Copying into a new ArrayList makes the list modifiable, unlike the fixed-size Arrays.asList
     * view. Because it is static, any change is seen by every adapter.
     */
    protected static final List<SRConstEventTypes> HEADER_EVENTS = new ArrayList<>(Arrays.asList(SRConstEventTypes.EVENTTYPE_MATCH_STARTED,
                                                                                               SRConstEventTypes.EVENTTYPE_MATCH_ENDED,
                                                                                               SRConstEventTypes.EVENTTYPE_PERIOD_STARTED));

    static {
        // Runs once, when any subclass is first used, and needs the application instance to be
        // available by then or class initialisation fails.
        final Resources res = LSApplication.getInstance().getResources();
        PLAYER1_COLOR = res.getColor(R.color.sr_orange_dark);
        PLAYER2_COLOR = res.getColor(R.color.sr_green_dark);
        GREY_COLOR = res.getColor(R.color.sr_grey);
    }

    /**
     * Row view-type codes shared by subclasses, so the three values must stay distinct.
     */
    protected static final int HEADER = 0;
    protected static final int EVENT = 1;
    protected static final int FOOTER = 2;
    protected final String mTeam1Name;
    protected final String mTeam1Abbr;
    protected final String mTeam2Name;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView mTitleView;

        public HeaderViewHolder(final View aRootView) {
            super(aRootView);
            mTitleView = (TextView) aRootView.findViewById(R.id.itemSrTranslationHeaderTitle);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * A missing team gives empty strings, so the three fields are never null. The second team's
     * abbreviation is not kept because isFirstTeam needs only the first.
     */
    public SRBaseTranslationAdapter(final SRMatch aMatch) {
        mTeam1Name = aMatch.getTeam1() != null ? aMatch.getTeam1().getName() : "";
        mTeam1Abbr = aMatch.getTeam1() != null ? aMatch.getTeam1().getAbbr() : "";
        mTeam2Name = aMatch.getTeam2() != null ? aMatch.getTeam2().getName() : "";
    }

    /**
     * Matches on abbreviation, not name, and returns false for a null team or a team whose
     * abbreviation is null.
     */
    protected boolean isFirstTeam(final SRTeamBase aTeam) {
        return aTeam != null && mTeam1Abbr.equals(aTeam.getAbbr());
    }
}
