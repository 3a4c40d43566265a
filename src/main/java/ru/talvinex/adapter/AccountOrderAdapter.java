/*
 * Shows placed bets, one row per BetType, using the item_my_bet_info layout. For each bet, getView
 * reads only the first topic, event, block, group and outcome. From these it fills the time, sport
 * image, team names, score, a market description and the stake value. It then colours the status
 * text by the outcome's CalcState. The caller supplies the date formatter, which is applied
 * through LSTimeZoneUtils.
 */
package ru.talvinex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import ru.talvinex.R;
import ru.talvinex.api.model.client.history.BetEvent;
import ru.talvinex.api.model.client.history.BetGroup;
import ru.talvinex.api.model.client.history.BetOutcome;
import ru.talvinex.api.model.client.history.BetOutcome.CalcState;
import ru.talvinex.api.model.client.history.BetType;
import ru.talvinex.helper.TypeImageHelper;
import ru.talvinex.utils.LSTimeZoneUtils;

public final class AccountOrderAdapter extends ArrayAdapter<BetType> {
    private final int mWinColor;
    private final int mLoseColor;
    private final int mWaitingColor;
    /**
     * Supplied by the caller and reused for every row.
     */
    private final SimpleDateFormat mFormatter;

    public AccountOrderAdapter(Context context, BetType[] objects, SimpleDateFormat aFormatter) {
        super(context, R.layout.item_my_bet_info, objects);
        mFormatter = aFormatter;

        // The three status colours are resolved once here rather than on each bind.
        mWaitingColor = context.getResources().getColor(R.color.my_bet_title_grey);
        mWinColor = context.getResources().getColor(R.color.my_bet_title_green);
        mLoseColor = context.getResources().getColor(R.color.my_bet_title_red);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is kept, so every bind looks up each child view again with findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_my_bet_info, parent, false);
        }
        BetType type = getItem(position);

        if (type != null) {
            // Assumes each bet has at least one topic, event, block, group and outcome; an empty
            // array at any level throws ArrayIndexOutOfBoundsException.
            BetEvent betEvent = type.getTopics()[0].getEvents()[0];
            BetOutcome betOutcome = betEvent.getBlocks()[0].getGroups()[0].getOutcomes()[0];

            TextView tvTime = (TextView) convertView.findViewById(R.id.itemBetInfoTimeView);
            tvTime.setText(LSTimeZoneUtils.format(mFormatter, betEvent.getFindBetDate()));
            convertView.findViewById(R.id.itemBetInfoImage).setBackgroundResource(TypeImageHelper.getResourceIdByTypeName(type.getName()));

            TextView tvTeams1 = (TextView) convertView.findViewById(R.id.itemBetInfoTeam1View);
            tvTeams1.setText(betEvent.getTeam1());

            TextView tvTeams2 = (TextView) convertView.findViewById(R.id.itemBetInfoTeam2View);
            tvTeams2.setText(betEvent.getTeam2());

            TextView tvScore = (TextView) convertView.findViewById(R.id.itemBetInfoScoreView);
            // The score is shown only when it is non-empty and the outcome is settled as Won or
            // Lose. INVISIBLE, rather than GONE, keeps the score's space in the row layout.
            tvScore.setVisibility(
                    TextUtils.isEmpty(betEvent.getScore()) ||
                            (betOutcome.getState() != CalcState.Won &&
                                    betOutcome.getState() != CalcState.Lose) ?
                            View.INVISIBLE : View.VISIBLE);

            tvScore.setText(betEvent.getScore());
            // Every state other than Won gets the red background. This only shows for Lose,
            // because all other states hide the score view.
            tvScore.setBackgroundResource(betOutcome.getState() == CalcState.Won ?
                    R.drawable.bet_status_green : R.drawable.bet_status_red);

            BetGroup group = betEvent.getBlocks()[0].getGroups()[0];
            String text;

            // Example: group "Total", adValue "2.5", block "Match" and title "Over" give "Total
            // 2.5 (Match) - Over". A fora group "Handicap" with title "1" and adValue "-1.5" gives
            // "Handicap (Match) 1 -1.5". Any other group gives "Name (Block) - Title".
            if (group.isTotal()) {
                text = String.format("%s %s (%s) - %s", group.getName(), betOutcome.getAdValue(), betEvent.getBlocks()[0].getName(), betOutcome.getTitle());
            } else {
                if (group.isFora()) {
                    text = String.format("%s (%s) %s %s", group.getName(), betEvent.getBlocks()[0].getName(), betOutcome.getTitle(), betOutcome.getAdValue());
                } else {
                    text = String.format("%s (%s) - %s", group.getName(), betEvent.getBlocks()[0].getName(), betOutcome.getTitle());
                }
            }

            TextView tvComment = (TextView) convertView.findViewById(R.id.itemBetInfoCommentView);
            tvComment.setText(text);

            TextView tvBet = (TextView) convertView.findViewById(R.id.itemBetInfoBetView);
            tvBet.setText(betOutcome.getValue());

            TextView tvStatus = (TextView) convertView.findViewById(R.id.itemBetInfoStatusView);
            // The status label is the enum's toString. Its colour stays grey for every state
            // except Won (green) and Lose (red).
            tvStatus.setText(betOutcome.getState().toString());
            int color = mWaitingColor;

            if (betOutcome.getState() == CalcState.Won) {
                color = mWinColor;
            } else if (betOutcome.getState() == CalcState.Lose) {
                color = mLoseColor;
            }

            tvStatus.setTextColor(color);
        }

        return convertView;
    }
}
