/*
 * Builds a general point flow with one group per started period, each holding the score-change
 * events that follow it in the event list. update walks the events in order and tracks the current
 * group in lastGroup, so a score change lands in the group of whichever period start came last
 * before it. After that walk, each group's active flag, score and leading team are set from the
 * match's period list. For a match that is not live, a points check may then empty the whole
 * structure. Groups, per-group item lists and listeners live in the inherited groups, pointItems
 * and listeners fields, and addItemToGroup fires groupAdded and groupModified as items arrive.
 */
package ag.sportradar.android.internal.sdk.pointflow;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.interfaces.ISRPointFlowStructureListener;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SREventPeriodStarted;
import ag.sportradar.android.sdk.models.SREventScoreChange;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchPeriod;
import ag.sportradar.android.sdk.models.SRPointFlowStructure;
import ag.sportradar.android.sdk.models.SRPointFlowStructureGroup;
import ag.sportradar.android.sdk.models.SRPointFlowStructureItem;
import ag.sportradar.android.sdk.models.SRTeamBase;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class SRPointFlowStructureGeneral extends SRPointFlowStructure {

    public SRPointFlowStructureGeneral(List<SREvent> events) {
        super(events);
    }

    /**
     * lastGroup comes in from the caller and is reassigned locally; score-change events seen while
     * it is null are skipped.
     */
    @Override
    protected void update(List<SREvent> events, SRPointFlowStructureGroup lastGroup) {
        // Holds the team from the most recent kickoff-team event; a later kickoff event overwrites
        // it.
        SRTeamBase startingGroup = null;

        for (SREvent event : events) {
            if (event.getTypeId() == SRConstEventTypes.EVENTTYPE_KICKOFF_TEAM) {
                startingGroup = event.getTeam();
            } else if (event.getTypeId() == SRConstEventTypes.EVENTTYPE_PERIOD_STARTED) {
                // Stays 0 when the event is not an SREventPeriodStarted. The duplicate check below
                // is then skipped, and period - 1 is -1, which is below any list size, so a group
                // with period index -1 is created.
                int period = 0;
                if (event instanceof SREventPeriodStarted) {
                    period = ((SREventPeriodStarted)event).getPeriod();
                    // period 10 is mapped onto period 3
                    if (period == 10) {
                        period = 3;
                    }
                }

                // A period started a second time is ignored: period 2 maps to index 1, and if any
                // group already has index 1, no group is made and lastGroup stays unchanged.
                boolean alreadyExists = false;
                if (period > 0) {
                    for (SRPointFlowStructureGroup g : groups) {
                        if (g.getPeriodIndex() == period - 1) {
                            alreadyExists = true;
                        }
                    }
                }

                // Only periods the match already lists get a group: with three periods listed,
                // period 3 (index 2) passes and period 4 (index 3) does not.
                if (!alreadyExists && period - 1 < event.getMatch().getPeriods().size()) {
                    lastGroup = new SRPointFlowStructureGroupGeneral(event, period - 1);

                    // Relies on the group class's equals. The timestamp starts at the period-start
                    // event's creation time, and addItemToGroup may move it earlier.
                    if (!groups.contains(lastGroup)) {

                        ((SRPointFlowStructureGroupGeneral) lastGroup).setTimestamp(event.getCreatedDateTime());
                        groups.add(lastGroup);
                    }
                }
            } else if (event instanceof SREventScoreChange && lastGroup != null) {
                // Score changes go to the group of the latest accepted period start.
                addItemToGroup((SRPointFlowStructureGroupGeneral) lastGroup, (SREventScoreChange) event);
            }

            // Runs after every event, so a kickoff team fills in the current group's starting team
            // only if that group has none yet; an earlier group keeps its own value.
            if (startingGroup != null && lastGroup != null && lastGroup.getGroupStartingTeam() == null) {
                ((SRPointFlowStructureGroupGeneral) lastGroup).setGroupStartingTeam(startingGroup);
            }
        }

        // The match is read from the first event; with an empty list, both passes below are
        // skipped.
        SRMatch match = events.isEmpty() ? null : events.get(0).getMatch();

        if (match != null) {

            for (int i = 0; i < groups.size(); i++) {

                SRPointFlowStructureGroupGeneral group1 = (SRPointFlowStructureGroupGeneral) groups.get(i);

                // A group is active only while the match is live and the current period's position
                // in the period list equals the group's period index.
                boolean isActive = match != null
                        && match.isLiveMatch()
                        && match.getCurrentPeriod() != null
                        && match.getPeriods().indexOf(match.getCurrentPeriod()) == group1.getPeriodIndex();

                group1.setActive(isActive);

                // Scores are read by the group's position i in the groups list, not by its period
                // index. Groups beyond the end of the period list keep whatever scores they
                // already had.
                SRMatchPeriod period = i < match.getPeriods().size() ? match.getPeriods().get(i) : null;

                if (period != null) {

                    group1.setTeam1Score(period.getPeriodScore().getTeam1Int());
                    group1.setTeam2Score(period.getPeriodScore().getTeam2Int());
                }

                // The leader of the period becomes the scoring team: 25:20 gives team 1, and 20:20
                // gives null.
                if (group1.getTeam1Score() > group1.getTeam2Score()) {
                    group1.setGroupScoringTeam(match.getTeam1());
                } else if (group1.getTeam2Score() > group1.getTeam1Score()) {
                    group1.setGroupScoringTeam(match.getTeam2());
                } else
                    group1.setGroupScoringTeam(null);

                if (!match.isLiveMatch() && group1.isActive()) {
                    group1.setActive(false);
                }
            }
        }

        // For a match that is not live, each group's items must add up, by their points value, to
        // the period total, so a 3:2 period needs score changes worth 5 points. One failing group
        // is enough to clear every group and item list.
        if (match != null && !match.isLiveMatch()) {
            //check that all groups have item for each of their points
            boolean mismatch = false;
            for (SRPointFlowStructureGroup group1 : groups) {
                int points = 0;
                List<SRPointFlowStructureItem> items = getItemsForGroup(group1);
                if (items != null && !items.isEmpty()) {
                    for (SRPointFlowStructureItem item : items) {
                        if (item.getEvent() instanceof SREventScoreChange) {
                            points += ((SREventScoreChange) item.getEvent()).getPoints();
                        }
                    }
                }

                if (points != group1.getTeam1Score() + group1.getTeam2Score()) {
                    mismatch = true;
                    break;
                }
            }
            if (mismatch) {
                Log.w(Constants.SRSDK_LOG, "Mismatch of events and period score detected. Emptying point flow...");
                groups.clear();
                pointItems.clear();
            }
        }

    }

    /**
     * The first item for a group creates its list in pointItems, adds the group if it is missing
     * and fires groupAdded. Later items update the stored group's scores and fire groupModified,
     * but only when the item was new. Either way, the timestamp is kept at the earliest event
     * time.
     */
    private void addItemToGroup(SRPointFlowStructureGroupGeneral group, SREventScoreChange event) {
        List<SRPointFlowStructureItem> items = pointItems.get(group);
        boolean itemAdded = false;
        boolean groupAdded = false;
        if (items == null) {
            items = new LinkedList<>();
            pointItems.put(group, items);

            if (!groups.contains(group)) {
                groups.add(group);
            }

            //notify listeners only for groups with at least one item assigned to group
            groupAdded = true;
            for (ISRPointFlowStructureListener listener : listeners) {
                listener.groupAdded(group);
            }
        }

        SRPointFlowStructureItemGeneral item = new SRPointFlowStructureItemGeneral(event);
        // Duplicate items, judged by the item class's equals, are not added again, so reprocessing
        // the same events fires no groupModified.
        if (!items.contains(item)) {
            items.add(item);
            itemAdded = true;
        }

        // indexOf uses equals, so the passed group may be a different instance from the stored
        // one; if the group is absent, nothing below runs.
        int idx = groups.indexOf(group);
        if (idx > -1) {//work on the instance stored in the group list
            SRPointFlowStructureGroupGeneral group1 = (SRPointFlowStructureGroupGeneral) groups.get(idx);

            // Keeps the earliest creation time: a stored 5000 ms and an event at 3000 ms leave
            // 3000 ms.
            if (group1.getTimestamp() == null || item.getEvent().getCreatedDateTime().getTime() < group1.getTimestamp().getTime()) {
                group1.setTimestamp(item.getEvent().getCreatedDateTime());
            }

            // The first item of a new group does not copy its score onto the group here; the
            // per-period pass in update may set the scores from the match.
            if (!groupAdded && itemAdded) {
                //notify listeners that group has been modified only if item has been added to group
                group1.setTeam1Score(item.getTeam1Score());
                group1.setTeam2Score(item.getTeam2Score());
                for (ISRPointFlowStructureListener listener : listeners) {
                    listener.groupModified(group1);
                }
            }
        }
    }
}
