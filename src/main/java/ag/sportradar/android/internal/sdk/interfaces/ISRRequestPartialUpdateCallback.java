/*
 * Delivers a list of matches per subscription and feed name, without a match id, plus an
 * SRException parameter.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRMatch;

import java.util.List;

public interface ISRRequestPartialUpdateCallback
{
    public void onPartialDataReceived(long subscriptionId, String feedName, List<SRMatch> matches, SRException exception);
}
