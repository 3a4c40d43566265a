/*
 * Receives a match's prediction statistics keyed by prediction constant, the user's own prediction
 * and any exception that occurred.
 */
package ag.sportradar.android.sdk.interfaces.virtualstadium;

import ag.sportradar.android.sdk.enums.virtualstadium.SRConstPrediction;
import ag.sportradar.android.sdk.models.SRMatch;

import java.util.Map;

public interface ISRPredictionsCallback {
    void predictionsReceived(SRMatch match, Map<SRConstPrediction, Integer> predictionStatistics, SRConstPrediction userPrediction, Exception e);
}
