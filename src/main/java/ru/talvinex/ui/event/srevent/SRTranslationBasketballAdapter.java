/*
 * Builds a RecyclerView list of one match's commentary with the newest row first. Each supported
 * non-score event becomes one row, and each run of consecutive score changes becomes a single row
 * drawn as a per-score chart with team totals. The constructor walks the match events once and
 * prepends rows, so rows come out in the reverse of getEvents order. It then calls
 * calculateValues, which stores each score row's chart data in mScoreItems, keyed by row position.
 * Binding only reads those precomputed values, and one footer row always follows the last item.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SREventPeriodStarted;
import ag.sportradar.android.sdk.models.SREventScoreChange;
import ag.sportradar.android.sdk.models.SRMatch;

import android.graphics.Color;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.talvinex.R;
import ru.talvinex.ui.common.view.LSBasketballGraphicView;
import ru.talvinex.utils.Triplet;

public class SRTranslationBasketballAdapter extends SRBaseTranslationAdapter {

    /**
     * Only these event types become rows and all others are dropped in the constructor; period
     * starts flagged as breaks are also skipped even though their type is listed.
     */
    private static final List<SRConstEventTypes> SUPPORTED_EVENTS = new ArrayList<>(Arrays.asList(
        SRConstEventTypes.EVENTTYPE_MATCH_STARTED,
        SRConstEventTypes.EVENTTYPE_MATCH_ENDED,
        SRConstEventTypes.EVENTTYPE_PERIOD_STARTED,
        SRConstEventTypes.EVENTTYPE_FIRST_EXTRA_PERIOD_STARTED,
        SRConstEventTypes.EVENTTYPE_SECOND_EXTRA_PERIOD_STARTED,
        SRConstEventTypes.EVENTTYPE_SCORE_CHANGED));

    /**
     * Rows in display order, newest first; each entry is either an SREvent or a
     * List<SREventScoreChange> holding one run of score changes.
     */
    private final List<Object> mItems = new ArrayList<>();
    /**
     * Parallel to mItems at the same index; score runs are tagged EVENTTYPE_UNKNOWN, which is how
     * calculateValues and getItemViewType tell them from real events.
     */
    private final List<SRConstEventTypes> mTypes = new ArrayList<>();
    /**
     * Keyed by the row position of each score run: first holds one {team1Points, team2Points} pair
     * per score change in received order, second and third are the run's team totals.
     */
    private final SparseArrayCompat<Triplet<int[][], Integer, Integer>> mScoreItems = new SparseArrayCompat<>();

    public SRTranslationBasketballAdapter(SRMatch aMatch) {
        super(aMatch);
        List<SREvent> events = new ArrayList<>(aMatch.getEvents());
        List<SREventScoreChange> scores = null;
        // Score changes are buffered until the next kept event, which flushes them as one row and
        // is then inserted above it; e.g. Start, +2, +3, PeriodStart gives rows [PeriodStart, [+3,
        // +2], Start].
        for (SREvent event : events) {
            if (SUPPORTED_EVENTS.contains(event.getTypeId())) {
                if (event.getTypeId() == SRConstEventTypes.EVENTTYPE_SCORE_CHANGED) {
                    if (scores == null) {
                        scores = new ArrayList<>();
                    }
                    // Prepending puts the latest change first within the run; calculateValues
                    // walks the list backwards to get received order back.
                    scores.add(0, (SREventScoreChange) event);
                } else {
                    // This continue comes before the flush, so a break does not end a score run:
                    // changes before and after the break fall into the same row.
                    if ((event instanceof SREventPeriodStarted) &&
                            ((SREventPeriodStarted) event).isBreak()) continue;

                    if (scores != null && !scores.isEmpty()) {
                        mItems.add(0, scores);
                        mTypes.add(0, SRConstEventTypes.EVENTTYPE_UNKNOWN);
                        scores = null;
                    }
                    mItems.add(0, event);
                    mTypes.add(0, event.getTypeId());
                }
            }
        }
        // Flushes a trailing run so the latest scores form the top row.
        if (scores != null && !scores.isEmpty()) {
            mItems.add(0, scores);
            mTypes.add(0, SRConstEventTypes.EVENTTYPE_UNKNOWN);
        }
        // Must run only after both lists are complete, because mScoreItems is keyed by final row
        // index and any later insertion would shift positions.
        calculateValues();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 - header, 1 - score event, 2 - footer
        return position == mItems.size()? FOOTER : HEADER_EVENTS.contains(mTypes.get(position)) ? HEADER : EVENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER:
                holder = new SRBaseTranslationAdapter.HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sr_translation_header, parent, false));
                break;
            case EVENT:
                holder = new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sr_basketball_translation, parent, false));
                break;
            case FOOTER:
                holder = new SRBaseTranslationAdapter.FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sr_translation_footer, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position has no backing item, so nothing is bound for it.
        if (position < mItems.size()) {
            if (holder instanceof SRBaseTranslationAdapter.HeaderViewHolder) {
                ((SRBaseTranslationAdapter.HeaderViewHolder) holder).mTitleView.setText(((SREvent) mItems.get(position)).getName());
            } else if (holder instanceof EventViewHolder) {
                EventViewHolder viewHolder = (EventViewHolder) holder;
                boolean isCurrent;

                viewHolder.mTeam1View.setText(mTeam1Name);
                viewHolder.mTeam2View.setText(mTeam2Name);

                // Row 0 is the newest score run, treated as still running: the chart gets it as
                // current and it never gets winner styling.
                isCurrent = position == 0;
                // Looked up by adapter position, the same key calculateValues used when storing.
                Triplet<int[][], Integer, Integer> scoreItem = mScoreItems.get(position);
                viewHolder.mGraphicView.setData(scoreItem.getFirst(), scoreItem.getSecond(), scoreItem.getThird(), isCurrent);

                // For a finished run the higher total is highlighted; e.g. totals 25 and 18 give
                // team 1 black at 14sp, team 2 grey at 12sp and the bar in PLAYER1_COLOR. A tie or
                // the current run takes the neutral branch.
                if (!isCurrent && scoreItem.getSecond() - scoreItem.getThird() != 0) {
                    boolean isFirstWin = scoreItem.getSecond() - scoreItem.getThird() > 0;

                    viewHolder.mTeam1View.setTextColor(isFirstWin ? Color.BLACK : GREY_COLOR);
                    viewHolder.mTeam1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, isFirstWin ? 14 : 12);
                    viewHolder.mTeam2View.setTextColor(isFirstWin ? GREY_COLOR : Color.BLACK);
                    viewHolder.mTeam2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, isFirstWin ? 12 : 14);
                    viewHolder.mVerticalView.setBackgroundColor(isFirstWin ? PLAYER1_COLOR : PLAYER2_COLOR);
                } else {
                    // Every style set in the branch above is reset here, because recycled holders
                    // keep the colors and sizes of the last row they showed.
                    viewHolder.mVerticalView.setBackgroundColor(GREY_COLOR);
                    viewHolder.mTeam1View.setTextColor(Color.BLACK);
                    viewHolder.mTeam1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    viewHolder.mTeam2View.setTextColor(Color.BLACK);
                    viewHolder.mTeam2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the items for the footer, so even a match with no kept events shows one
        // row.
        return mItems.size() + 1;
    }

    /**
     * For each score-run row, walks its list from last to first to restore received order. For
     * example, received team1 +2, team2 +3, team1 +1 give pairs {2,0}, {0,3}, {1,0} and totals 3
     * and 3. A change whose team fails isFirstTeam counts for team 2.
     */
    private void calculateValues() {
        List<SREventScoreChange> scoreItems;
        int team1Score, team2Score, pos;
        int[][] scores;
        SREventScoreChange scoreChange;

        for (int i = 0; i < mTypes.size(); i++) {
            if (mTypes.get(i) == SRConstEventTypes.EVENTTYPE_UNKNOWN) {
                scoreItems = (List<SREventScoreChange>) mItems.get(i);
                if (scoreItems != null) {
                    team1Score = 0;
                    team2Score = 0;
                    scores = new int[scoreItems.size()][2];
                    pos = 0;

                    for (int j = scoreItems.size() - 1; j >= 0; j--) {
                        scoreChange = scoreItems.get(j);
                        if (isFirstTeam(scoreChange.getTeam())) {
                            team1Score += scoreChange.getPoints();
                            scores[pos][0] = scoreChange.getPoints();
                            scores[pos][1] = 0;
                        } else {
                            team2Score += scoreChange.getPoints();
                            scores[pos][0] = 0;
                            scores[pos][1] = scoreChange.getPoints();
                        }
                        pos++;
                    }

                    mScoreItems.put(i, Triplet.create(scores, team1Score, team2Score));
                }
            }
        }
    }

    /**
     * Holds one score row's team labels, colored vertical bar and score chart, looked up once per
     * inflated view.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {

        final TextView mTeam1View;
        final TextView mTeam2View;
        final View mVerticalView;
        final LSBasketballGraphicView mGraphicView;

        public EventViewHolder(View itemView) {
            super(itemView);
            mTeam1View = (TextView) itemView.findViewById(R.id.itemSrTranslation1Team);
            mTeam2View = (TextView) itemView.findViewById(R.id.itemSrTranslation2Team);
            mVerticalView = itemView.findViewById(R.id.itemSrTranslationVertical);
            mGraphicView = (LSBasketballGraphicView) itemView.findViewById(R.id.itemSrTranslationBasketballGraphic);
        }
    }
}
