/*
 * Picks the point-flow structure for a sport and passes the event list straight to its
 * constructor. Tennis gets the tennis structure, while volleyball, beach volley, badminton and
 * table tennis share the period-score structure. Any other sport falls to the general structure.
 */
package ag.sportradar.android.internal.sdk.pointflow;

import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SRPointFlowStructure;

import java.util.List;

public class SRPointFlowStructureFactory {

    public static SRPointFlowStructure buildForSport(SRConstSports sport, List<SREvent> events) {
        SRPointFlowStructure structure;
        switch (sport) {
            case SPORT_TENNIS:
                structure = new SRPointFlowStructureTennis(events);
                break;
            case SPORT_VOLLEYBALL:
            case SPORT_BEACH_VOLLEY:
            case SPORT_BADMINTON:
            case SPORT_TABLE_TENNIS:
                structure = new SRPointFlowStructurePeriodScore(events);
                break;
            default:
                structure = new SRPointFlowStructureGeneral(events);

        }
        return structure;
    }
}
