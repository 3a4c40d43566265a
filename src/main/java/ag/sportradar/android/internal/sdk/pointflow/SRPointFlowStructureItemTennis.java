/*
 * Turns a tennis score event into an item whose scores are the game points and whose flag is the
 * event's game score type, unless that type is DEFAULT. toString prints the two game-point values,
 * showing 50 and 1000 as words, and the setters let structure code in this package change the
 * scores afterwards.
 */
package ag.sportradar.android.internal.sdk.pointflow;

import ag.sportradar.android.sdk.enums.SRConstGameScoreType;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SREventTennisScore;
import ag.sportradar.android.sdk.models.SRPointFlowStructureItem;

public class SRPointFlowStructureItemTennis extends SRPointFlowStructureItem {

    public SRPointFlowStructureItemTennis(SREvent event) {
        super(event);
        // Throws ClassCastException for any event that is not an SREventTennisScore.
        SREventTennisScore tennisEvent = (SREventTennisScore)event;

        this.scoringTeam = tennisEvent.getScoringTeam();
        this.team1Score = tennisEvent.getGamePoints().getTeam1Score();
        this.team2Score = tennisEvent.getGamePoints().getTeam2Score();

        if (tennisEvent.getScoreType() != SRConstGameScoreType.DEFAULT) {
            scoringFlag = tennisEvent.getScoreType().getGameScoreType();
        }
    }

    void setTeam1Score(int team1Score) {
        this.team1Score = team1Score;
    }

    void setTeam2Score(int team2Score) {
        this.team2Score = team2Score;
    }

    @Override
    public String toString() {
        // Each side is rendered on its own: 50 and 30 give "AD:30", 1000 and 40 give "WIN:40", and
        // 15 and 0 give "15:0".
        StringBuilder result = new StringBuilder();

        // 50 stands for advantage, 1000 for a won game
        if (team1Score == 50) {
            result.append("AD");
        } else if (team1Score == 1000) {
            result.append("WIN");
        } else {
            result.append(team1Score);
        }
        result.append(":");
        if (team2Score == 50) {
            result.append("AD");
        } else if (team2Score == 1000) {
            result.append("WIN");
        } else {
            result.append(team2Score);
        }

        return result.toString();
    }
}
