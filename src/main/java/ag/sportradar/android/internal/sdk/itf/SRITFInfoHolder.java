/*
 * Process-wide store of tennis ITF match and tournament info, each kind kept in its own map keyed
 * by id. The instance is created on the first getInstance call. Code in the same package fills it
 * through the package-private setters, and any caller can read it.
 */
package ag.sportradar.android.internal.sdk.itf;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder class used to keep reference for match info and tournament info - used only for tennis ITF
 */
public class SRITFInfoHolder
{
    private static SRITFInfoHolder instance;

    private Map<Integer, SRITFMatchInfo> matchInfoMap;
    private Map<Integer, SRITFTournamentInfo> tournamentInfoMap;

    private SRITFInfoHolder()
    {
        matchInfoMap = new HashMap<Integer, SRITFMatchInfo>();
        tournamentInfoMap = new HashMap<Integer, SRITFTournamentInfo>();
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static SRITFInfoHolder getInstance()
    {
        if (SRITFInfoHolder.instance == null)
        {
            SRITFInfoHolder.instance = new SRITFInfoHolder();
        }

        return SRITFInfoHolder.instance;
    }

    /**
     * Returns null for an id that was never stored.
     */
    public SRITFMatchInfo getMatchInfo(Integer matchId)
    {
        return matchInfoMap.get(matchId);
    }

    /**
     * Replaces any entry already stored under the same match id.
     */
    void setMatchInfo(Integer matchId, SRITFMatchInfo matchInfo)
    {
        matchInfoMap.put(matchId, matchInfo);
    }

    public SRITFTournamentInfo getTournamentInfo(Integer tournamentId)
    {
        return tournamentInfoMap.get(tournamentId);
    }

    void setTournamentInfo(Integer tournamentId, SRITFTournamentInfo tournamentInfo)
    {
        tournamentInfoMap.put(tournamentId, tournamentInfo);
    }
}
