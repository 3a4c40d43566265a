/*
 * Delivers a list of matches for one match id and feed name, with an SRException parameter
 * alongside.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRMatch;

import java.util.List;

public interface ISRRequestFullUpdateCallback
{
    public void onDataReceived(long subscriptionId, int matchId, String feedName, List<SRMatch> matches, SRException exception);
}
