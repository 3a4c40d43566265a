/*
 * Receives a match's home and away fan values, a favorite team and any exception.
 */
package ag.sportradar.android.sdk.interfaces.virtualstadium;

import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRTeamBase;

public interface ISRFansCallback {
    void fansReceived(SRMatch match, int home, int away, SRTeamBase favoriteTeamBase, Exception e);
}
