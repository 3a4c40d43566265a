/*
 * Receives a match's aggregate player ratings and user player ratings as two separate lists, plus
 * any exception.
 */
package ag.sportradar.android.sdk.interfaces.virtualstadium;

import ag.sportradar.android.sdk.models.SRMatch;

import java.util.List;

public interface ISRPlayersRatingCallback {
    void playersRatingReceived(SRMatch match, List<ISRPlayerRating> playerRatings, List<ISRUserPlayerRating> userPlayerRatings, Exception e);
}
