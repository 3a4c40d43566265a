/*
 * A tennis point-flow group built from a tennis score event. Its name comes from the game and set
 * scores, its starting team is the serving team, it takes the event's scoring team, and its scores
 * are the game points. A private constructor without an event backs a dummy group that marks a
 * period change; the dummy is recognised by its name alone, so any group carrying that name counts
 * as a dummy. copyFromGroup and the setters let structure code in this package reshape groups in
 * place.
 */
package ag.sportradar.android.internal.sdk.pointflow;

import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SREventTennisScore;
import ag.sportradar.android.sdk.models.SRPointFlowStructureGroup;
import ag.sportradar.android.sdk.models.SRTeamBase;

import java.util.Date;

public class SRPointFlowStructureGroupTennis extends SRPointFlowStructureGroup {

    public SRPointFlowStructureGroupTennis(SREvent event, int periodIndex) {
        super(event, periodIndex);

        // Throws ClassCastException if the event is not an SREventTennisScore.
        SREventTennisScore tennisEvent = (SREventTennisScore) event;
        // Game score comes first, with the set score in brackets: games 3:2 in sets 1:0 give "3:2
        // (1:0)".
        this.name = String.format("%d:%d (%d:%d)",
                tennisEvent.getGameScore().getTeam1Int(),
                tennisEvent.getGameScore().getTeam2Int(),
                tennisEvent.getSetScore().getTeam1Int(),
                tennisEvent.getSetScore().getTeam2Int());

        this.groupScoringTeam = tennisEvent.getScoringTeam();

        this.groupStartingTeam = tennisEvent.getService();

        this.team1Score = tennisEvent.getGamePoints().getTeam1Score();
        this.team2Score = tennisEvent.getGamePoints().getTeam2Score();

        this.active = true;
    }

    private SRPointFlowStructureGroupTennis() {
        // Has no event and period index -1; within this class, only createDummyPeriodChangeGroup
        // uses it.
        super(null, -1);
    }

    //use this group to mark end of period
    static SRPointFlowStructureGroupTennis createDummyPeriodChangeGroup(SRTeamBase startingTeam) {
        SRPointFlowStructureGroupTennis dummyGroup = new SRPointFlowStructureGroupTennis();
        dummyGroup.name = "_DUMMY_";

        dummyGroup.active = true;
        dummyGroup.groupStartingTeam = startingTeam;
        // The largest possible Date, later than any real event time.
        dummyGroup.timestamp = new Date(Long.MAX_VALUE);

        return dummyGroup;
    }

    boolean isDummyPeriodChangeGroup() {
        return "_DUMMY_".equals(name);
    }

    /**
     * Copies the name, teams, timestamp and active flag but resets both scores to 0; fields set
     * through the super constructor are left unchanged.
     */
    void copyFromGroup(SRPointFlowStructureGroupTennis sourceGroup) {
        name = sourceGroup.name;
        groupScoringTeam = sourceGroup.groupScoringTeam;
        groupStartingTeam = sourceGroup.groupStartingTeam;
        team1Score = 0;
        team2Score = 0;
        timestamp = sourceGroup.timestamp;
        active = sourceGroup.active;
    }

    void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    void setTeam1Score(int team1Score) {
        this.team1Score = team1Score;
    }

    void setTeam2Score(int team2Score) {
        this.team2Score = team2Score;
    }

    void setGroupStartingTeam(SRTeamBase groupStartingTeam) {
        this.groupStartingTeam = groupStartingTeam;
    }

    void setGroupScoringTeam(SRTeamBase groupScoringTeam) {
        this.groupScoringTeam = groupScoringTeam;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
