/*
 * Turns a match's event list into RecyclerView rows. The constructor filters the events once and
 * stores them in reverse. getItemViewType then picks a row kind for each position, and
 * onBindViewHolder fills the header and game rows. The position just past the stored events is the
 * footer, so getItemCount is one larger than the list and binding skips that position. The
 * constructor and isGameWon decide which score events exist as rows, and onBindViewHolder relies
 * on that choice when it reads the game score.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.enums.SRConstGameOpportunity;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SREventTennisScore;
import ag.sportradar.android.sdk.models.SRMatch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.R;

/**
 * Tennis match feed, newest first: match and set starts and ends as headers, and one row for each
 * game won, with the games in the set after it, the winner and how it was won (break, set, match),
 * followed by one footer row.
 */
public class SRTennisTranslationAdapter extends SRBaseTranslationAdapter {

    private final LayoutInflater mInflater;
    /**
     * Filled only in the constructor. Events added to the match later do not appear until a new
     * adapter is built.
     */
    private final List<SREvent> mItems = new ArrayList<>();

    public SRTennisTranslationAdapter(SRMatch aMatch, Context aContext) {
        super(aMatch);
        mInflater = LayoutInflater.from(aContext);
        // Inserting each kept event at index 0 reverses the match's order. Kept events A, B, C
        // become [C, B, A].
        for (SREvent event : aMatch.getEvents()) {
            // The header check comes first, so an event whose type is in HEADER_EVENTS is listed
            // as a header even if it is also a score event.
            if (HEADER_EVENTS.contains(event.getTypeId())) {
                mItems.add(0, event);
            } else if (event instanceof SREventTennisScore && isGameWon((SREventTennisScore) event)) {
                mItems.add(0, event);
            }
        }
    }

    /**
     * A point that ends a game is flagged with the opportunity it converted; the game points are
     * back at 0:0 after it.
     */
    private static boolean isGameWon(SREventTennisScore aScore) {
        // All three checks must pass. Because kept score events always have a game score,
        // onBindViewHolder can read getGameScore without a null check.
        return aScore.getWonOpportunity() != null && aScore.getWonOpportunity() != SRConstGameOpportunity.NONE
                && aScore.getGameScore() != null;
    }

    @Override
    public int getItemViewType(int position) {
        // Position mItems.size() exists only because getItemCount adds one, so it is the footer
        // and has no event.
        if (position == mItems.size()) {
            return FOOTER;
        }
        // A row is a game row only when both the type id and the class match. Every other kept
        // event, including a score-changed id on some other class, becomes a header.
        return mItems.get(position).getTypeId() == SRConstEventTypes.EVENTTYPE_TENNIS_SCORE_CHANGED
                && mItems.get(position) instanceof SREventTennisScore ? EVENT : HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER:
                return new HeaderViewHolder(mInflater.inflate(R.layout.item_sr_translation_header, parent, false));
            case EVENT:
                return new GameViewHolder(mInflater.inflate(R.layout.item_sr_tennis_translation, parent, false));
            default:
                // Any view type other than HEADER and EVENT gets the footer layout, which is what
                // getItemViewType returns for the last position.
                return new FooterViewHolder(mInflater.inflate(R.layout.item_sr_translation_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position has no event to bind.
        if (position >= mItems.size()) {
            return;
        }
        SREvent event = mItems.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).mTitleView.setText(event.getName());
        } else if (holder instanceof GameViewHolder) {
            GameViewHolder viewHolder = (GameViewHolder) holder;
            SREventTennisScore score = (SREventTennisScore) event;
            // Picks between the two player colours below. It is only used when a scoring team is
            // present.
            boolean isFirst = isFirstTeam(score.getScoringTeam());

            viewHolder.mScoreView.setText(score.getGameScore().getTeam1Int() + ":" + score.getGameScore().getTeam2Int());
            viewHolder.mTeamView.setText(score.getScoringTeam() != null ? score.getScoringTeam().getName() : "");
            // With no scoring team, the bar is grey and the team name is blank.
            viewHolder.mVerticalView.setBackgroundColor(score.getScoringTeam() == null ? GREY_COLOR
                    : isFirst ? PLAYER1_COLOR : PLAYER2_COLOR);

            String description = score.getWonOpportunityDescription();
            viewHolder.mDescriptionView.setText(description);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the description
            // instead of leaving an empty line.
            viewHolder.mDescriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so a match with no kept events still shows one row.
        return mItems.size() + 1;
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {

        final View mVerticalView;
        final TextView mScoreView;
        final TextView mTeamView;
        final TextView mDescriptionView;

        GameViewHolder(View aRootView) {
            super(aRootView);
            // This view is only coloured, never given text, so it is not cast.
            mVerticalView = aRootView.findViewById(R.id.itemSrTennisTranslationVertical);
            mScoreView = (TextView) aRootView.findViewById(R.id.itemSrTennisTranslationScore);
            mTeamView = (TextView) aRootView.findViewById(R.id.itemSrTennisTranslationTeam);
            mDescriptionView = (TextView) aRootView.findViewById(R.id.itemSrTennisTranslationDescription);
        }
    }
}
