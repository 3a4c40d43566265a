/*
 * Delivers one tennis player's profile in a single call, as separate ints and strings plus a Date
 * of birth.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import java.util.Date;

public interface ISRTeamTennisInfoCallback
{
    public void teamTennisInfoReceived(int playerId, int sportId, int countryId, String ident, String coutryCode, Date datOfBirth, int turnedPro, int gradYear,
                                       int bestSingleRanking, int bestDoublesRanking, int rankingPoints, String nickName, String country, String trainingBase);
}
