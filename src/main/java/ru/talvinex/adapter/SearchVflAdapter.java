/*
 * Renders the VFL search results built by the base class: a header row per tour topic and a row
 * per event with its full-time win odds. A header shows a tour number derived from the topic's
 * place among the tours of the first type in the global VFL line. It shows the parent type title
 * only above the first header for that type. Tapping an event row opens an event screen for it in
 * the activity's main container.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.ui.common.view.LSOutcomeView;
import ru.talvinex.ui.event.EventFragment;

public class SearchVflAdapter extends SearchBaseAdapter {

    /**
     * Used for inflation, strings and fragment transactions; click handling casts it to
     * AppCompatActivity, so it must be one.
     */
    private final Activity mActivity;

    public SearchVflAdapter(final Activity aActivity) {
        mActivity = aActivity;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        //view itself
        if (getItemViewType(position) == TYPE_TOPIC && convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_live_header, parent, false);
        } else if (getItemViewType(position) == TYPE_EVENT) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_event_vfl, parent, false);
        }

        if (convertView != null) {
            if (mItems.get(position) instanceof Topic) {
                Topic topic = (Topic) mItems.get(position);

                int tourNumber = 0;

                // Without a VFL line or its children, tourNumber stays 0, so the header reads tour
                // 1.
                if (LSAppHelper.getVflLine() != null && LSAppHelper.getVflLine().hasChildren()) {
                    //first level contains tours of tournament
                    Type type = LSAppHelper.getVflLine().getSortedChildren().get(0);
                    List<Topic> tours = type.getSortedChildren();
                    if (tours != null) {
                        // Tours no longer listed count as finished. With 12 remaining tours and
                        // the topic at index 0: finished = 18 and tourNumber = 18, and the title
                        // below adds one, showing 19. A topic not found gives index -1, so
                        // tourNumber = finishedTours - 1.
                        int finishedTours = 30 - tours.size(); //we have 30 tours for one tournament
                        int ind = tours.indexOf(topic);
                        tourNumber = finishedTours + ind;
                    }
                }

                String tourName = mActivity.getString(R.string.vfl_tour_number_title, tourNumber + 1);
                TextView tv = (TextView) convertView.findViewById(R.id.liveHeaderTitle);
                tv.setText(tourName);

                tv = (TextView) convertView.findViewById(R.id.liveHeaderTypeTitle);
                // The type title view is looked up and only touched when the inflated header
                // contains it.
                if (tv != null) {
                    // Position 0 always shows the type title; otherwise isFirstTopic scans the
                    // rows before this one for a header of the same type.
                    if (position == 0 || isFirstTopic(topic, position - 1)) {
                        tv.setText(topic.getParent().getTitle());
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
            } else if (mItems.get(position) instanceof Event) {
                final Event event = (Event) mItems.get(position);

                // The index among the parent's sorted children drives the alternating background;
                // with no parent or no children it is 0. An event not found there gives -1, and -1
                // % 2 is -1 in Java, so it takes the odd selector.
                int posInAdapter;

                if (null != event.getParent() && event.getParent().hasChildren()) {
                    posInAdapter = event.getParent().getSortedChildren().indexOf(event);
                } else {
                    posInAdapter = 0;
                }

                convertView.setBackgroundResource(posInAdapter % 2 == 0 ? R.drawable.list_selector : R.drawable.list_selector_odd);

                // Hides the odds container and all three outcome slots first so only outcomes
                // found below become visible.
                convertView.findViewById(R.id.eventRateContainer).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.eventOutcome0).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.eventOutcome1).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.eventOutcome2).setVisibility(View.INVISIBLE);

                //teams
                ((TextView) convertView.findViewById(ru.talvinex.rucom.R.id.eventTeam1View)).setText(event.getTeam1());
                ((TextView) convertView.findViewById(ru.talvinex.rucom.R.id.eventTeam2View)).setText(event.getTeam2());

                //win
                if (null != event.getBlocks()) {
                    convertView.findViewById(R.id.eventRateContainer).setVisibility(View.INVISIBLE);
                    // Only blocks that are live-enabled, full time and have groups make the odds
                    // container visible.
                    for (Block block : event.getBlocks()) {
                        if (block.isLiveEnabled() && block.isFullTime() && null != block.getChildren()) {
                            convertView.findViewById(R.id.eventRateContainer).setVisibility(View.VISIBLE);
                            for (Group group : block.getChildren()) {
                                // Win outcomes map team 1 to slot 0, no winner to slot 1 and team
                                // 2 to slot 2; outcomes of any other kind leave the slots alone.
                                // continue moves on to the next group.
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
                                } else if (group.isFora() && group.hasChildren()) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // Puts the event screen on the back stack under the EventFragment tag, so Back
                // pops it off the main container.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View aView) {
                        if (null != mActivity) {
                            ((AppCompatActivity) mActivity).getSupportFragmentManager().beginTransaction()
                                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                    .replace(R.id.mainContainer, EventFragment.newInstance(event, LSEventType.Vfl, true), EventFragment.FRAGMENT_TAG)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
                });
            }
        }
        return convertView;
    }
}
