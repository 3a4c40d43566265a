/*
 * A period group for the general and period-score flows, named after the event that opened it. Its
 * state lives in inherited fields. The package-private setters let structure classes in this
 * package set the timestamp, starting and scoring team, scores and active flag after construction,
 * since update and addItemToGroup fill these in step by step.
 */
package ag.sportradar.android.internal.sdk.pointflow;

import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SRPointFlowStructureGroup;
import ag.sportradar.android.sdk.models.SRTeamBase;

import java.util.Date;

public class SRPointFlowStructureGroupGeneral extends SRPointFlowStructureGroup {
    public SRPointFlowStructureGroupGeneral(SREvent event, int periodIndex) {
        super(event, periodIndex);

        this.name = event.getName();
    }

    void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    void setGroupStartingTeam(SRTeamBase groupStartingTeam) {
        this.groupStartingTeam = groupStartingTeam;
    }

    void setTeam1Score(int team1Score) {
        this.team1Score = team1Score;
    }

    void setTeam2Score(int team2Score) {
        this.team2Score = team2Score;
    }

    void setGroupScoringTeam(SRTeamBase groupScoringTeam) {
        this.groupScoringTeam = groupScoringTeam;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
