/*
 * Receives a match's home and away cheering values, or the exception raised.
 */
package ag.sportradar.android.sdk.interfaces.virtualstadium;

import ag.sportradar.android.sdk.models.SRMatch;

public interface ISRCheeringCallback {
    void cheeringReceived(SRMatch match, int home, int away, Exception e);
}
