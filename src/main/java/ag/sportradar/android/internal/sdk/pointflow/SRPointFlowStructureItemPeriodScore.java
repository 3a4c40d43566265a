/*
 * Turns a period-score-change event into a point-flow item, taking the scoring team from the event
 * and the scores from its period score, so each item holds the running score of its period.
 */
package ag.sportradar.android.internal.sdk.pointflow;

import ag.sportradar.android.sdk.models.SREventPeriodScoreChange;
import ag.sportradar.android.sdk.models.SRPointFlowStructureItem;

public class SRPointFlowStructureItemPeriodScore extends SRPointFlowStructureItem {

    public SRPointFlowStructureItemPeriodScore(SREventPeriodScoreChange event) {
        super(event);
        this.scoringTeam = event.getScoringTeam();
        this.team1Score  = event.getPeriodScore().getTeam1Int();
        this.team2Score  = event.getPeriodScore().getTeam2Int();
    }
}
