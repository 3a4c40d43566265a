/*
 * Turns a score-change event into a point-flow item, with the event's team as scoring team and the
 * event's running result as the two scores. Only bit 8 of the event's flags is carried over: flags
 * 12 set scoringFlag to 8, while flags 4 leave it at its inherited default.
 */
package ag.sportradar.android.internal.sdk.pointflow;

import ag.sportradar.android.sdk.models.SREventScoreChange;
import ag.sportradar.android.sdk.models.SRPointFlowStructureItem;

public class SRPointFlowStructureItemGeneral extends SRPointFlowStructureItem {

    public SRPointFlowStructureItemGeneral(SREventScoreChange event) {
        super(event);
        this.scoringTeam = event.getTeam();
        this.team1Score  = event.getResult().getTeam1Int();
        this.team2Score  = event.getResult().getTeam2Int();

        // carry over score change flag 8 when set on the event
        if ((event.getFlags() & 8) == 8) {
            this.scoringFlag = 8;
        }
    }
}
