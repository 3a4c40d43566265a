/*
 * Binds VFL events to rows showing the two teams, win odds and, in landscape, total odds. Each
 * call checks that a recycled row matches the current orientation and resets every odds view to
 * hidden. It then walks the event's blocks and shows only outcomes from blocks that are
 * live-enabled and full time. The background alternates by the event's index among its parent's
 * sorted children.
 */
package ru.talvinex.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.talvinex.R;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.ui.common.view.LSOutcomeView;

public final class VflEventAdapter extends ArrayAdapter<Event> {

    private final Context mCtx;

    public VflEventAdapter(Context aCtx, List<Event> aEvents) {
        super(aCtx, R.layout.item_event_vfl, aEvents);
        mCtx = aCtx;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int orientation = mCtx.getResources().getConfiguration().orientation;

        // A row holding eventTotal1 is treated as the landscape form; a recycled row of the other
        // form is inflated again so the ids below match the current orientation.
        if (null == convertView
                || (orientation == Configuration.ORIENTATION_LANDSCAPE && convertView.findViewById(R.id.eventTotal1) == null)
                || (orientation == Configuration.ORIENTATION_PORTRAIT && convertView.findViewById(R.id.eventTotal1) != null)) {
            LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_event_vfl, parent, false);
        }

        final Event event = getItem(position);

        if (null == event || null == convertView) {
            return convertView;
        }

        // An event missing from its parent's list gives -1, and -1 % 2 is -1, so the odd
        // background is used.
        int posInAdapter = event.getParent().getSortedChildren().indexOf(event);

        convertView.setBackgroundResource(posInAdapter % 2 == 0 ? R.drawable.list_selector : R.drawable.list_selector_odd);

        convertView.findViewById(R.id.eventRateContainer).setVisibility(View.INVISIBLE);
        convertView.findViewById(R.id.eventOutcome0).setVisibility(View.INVISIBLE);
        convertView.findViewById(R.id.eventOutcome1).setVisibility(View.INVISIBLE);
        convertView.findViewById(R.id.eventOutcome2).setVisibility(View.INVISIBLE);
        // The total slots are reset only in landscape; in portrait they are left untouched.
        if (mCtx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            convertView.findViewById(R.id.eventTtl1).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.eventTtl2).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.eventTtl3).setVisibility(View.INVISIBLE);
        }
        //teams
        ((TextView) convertView.findViewById(ru.talvinex.rucom.R.id.eventTeam1View)).setText(event.getTeam1());
        ((TextView) convertView.findViewById(ru.talvinex.rucom.R.id.eventTeam2View)).setText(event.getTeam2());

        //win
        if (null != event.getBlocks()) {
            convertView.findViewById(R.id.eventRateContainer).setVisibility(View.INVISIBLE);
            for (Block block : event.getBlocks()) {
                if (block.isLiveEnabled() && block.isFullTime() && null != block.getChildren()) {
                    convertView.findViewById(R.id.eventRateContainer).setVisibility(View.VISIBLE);
                    for (Group group : block.getChildren()) {
                        // Win outcomes go to slot 0 for team 1, slot 1 for no winner and slot 2
                        // for team 2; continue moves to the next group so a total group can still
                        // follow.
                        if (group.isWin() && group.hasChildren()) {
                            LSOutcomeView outcomeView;
                            for (Outcome outcome : group.getChildren()) {
                                outcomeView = null;
                                if (outcome.isTeam1()) {
                                    outcomeView = (LSOutcomeView) convertView.findViewById(R.id.eventOutcome0);
                                    outcomeView.setVisibility(View.VISIBLE);
                                } else if (outcome.isTeam2()) {
                                    outcomeView = (LSOutcomeView) convertView.findViewById(R.id.eventOutcome2);
                                    outcomeView.setVisibility(View.VISIBLE);
                                } else if (outcome.isNoWinner()) {
                                    outcomeView = (LSOutcomeView) convertView.findViewById(R.id.eventOutcome1);
                                    outcomeView.setVisibility(View.VISIBLE);
                                }

                                if (null != outcomeView) {
                                    outcomeView.setBasketType(LSEventType.Vfl);
                                    outcomeView.setVisibility(View.VISIBLE);
                                    outcomeView.setEnabled(block.isLiveEnabled());
                                    outcomeView.setOutcome(outcome);
                                }
                            }
                            continue;
                        } else if (group.isTotal() && group.hasChildren()) {
                            LSOutcomeView outcomeView;
                            int outcomesCnt = 1;
                            boolean isFirstTotal = true;
                            for (Outcome outcome : group.getChildren()) {
                                // The first outcome fills eventTtl1 through setAdOutcome and then,
                                // like every outcome, also takes a numbered slot. With outcomes A,
                                // B: A goes to eventTtl1 and eventTtl2 (outcomesCnt 2), B to
                                // eventTtl3 (outcomesCnt 3); any further outcome also lands in
                                // eventTtl3 and replaces the one before.
                                if (isFirstTotal) {

                                    // When the group is an ex total and its first outcome reports
                                    // isAdZero, the loop stops before any total slot is filled.
                                    if (group.isExTotal() && outcome.isAdZero()) {
                                        break;
                                    }

                                    isFirstTotal = false;
                                    outcomeView = (LSOutcomeView) convertView.findViewById(R.id.eventTtl1);

                                    // Total slots are looked up by id and skipped when the
                                    // inflated layout lacks them.
                                    if (outcomeView != null) {
                                        outcomeView.setAdOutcome(outcome);
                                        outcomeView.setVisibility(View.VISIBLE);
                                        outcomeView.setBasketType(LSEventType.Vfl);
                                    }
                                }
                                outcomeView = (LSOutcomeView) convertView.findViewById(++outcomesCnt == 2 ? R.id.eventTtl2 : R.id.eventTtl3);
                                if (outcomeView != null) {
                                    outcomeView.setOutcome(outcome);
                                    outcomeView.setVisibility(View.VISIBLE);
                                    outcomeView.setBasketType(LSEventType.Vfl);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        return convertView;
    }
}
