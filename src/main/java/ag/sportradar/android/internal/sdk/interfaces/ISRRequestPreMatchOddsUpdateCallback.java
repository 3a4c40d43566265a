/*
 * Delivers pre-match odds for one match as nested maps, first under an Integer key and then under
 * an odd type, with an SRException parameter.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.enums.SRConstMatchOddType;
import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRMatchOdd;

import java.util.Map;

public interface ISRRequestPreMatchOddsUpdateCallback
{
    public void onPreMatchOddsReceived(long subscriptionId, int matchId, Map<Integer, Map<SRConstMatchOddType, SRMatchOdd>> matchOdds, SRException exception);
}
