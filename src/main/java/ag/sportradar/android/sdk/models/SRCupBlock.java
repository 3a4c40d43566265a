/*
 * Builds one bracket block of a cup from JSON: the two teams and the winner are looked up by id in
 * a team map the caller supplies, and each entry of the block's matches object is parsed into an
 * SRMatch tied to the given tournament's category and sport. The parent link is not read from
 * JSON; the owning round sets it afterwards through setParent.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cup block
 */
public class SRCupBlock extends SRObject {
	private static final long serialVersionUID = 1L;
    protected int cupId;
    protected SRTeamBase team1;
    protected SRTeamBase team2;
	protected SRTeamBase winner;
	protected List<SRMatch> matches;

	private SRCupBlock parent;

    /**
     * SRCupBlock constructor
     * @param jsonData Json data
     */
    public SRCupBlock(JSONObject jsonData, long serverTime, SparseArray<SRTeamBase> teamsMap, SRTournament tournament) {
		try {
			cupId = jsonData.getInt("id");
            // A team id missing from teamsMap yields null rather than an error.
            team1 = teamsMap.get(jsonData.getInt("teamid1"));
            team2 = teamsMap.get(jsonData.getInt("teamid2"));
			// Winner stays null when the key is absent or holds JSON null, as for an undecided
			// tie.
			if (jsonData.has("winner") && !jsonData.isNull("winner")) {
				winner = teamsMap.get(jsonData.getInt("winner"));
			}
            matches = new ArrayList<SRMatch>();
            final JSONObject matchesJson = jsonData.getJSONObject("matches");
            // Match ids are the object's keys; names() is null for an empty object, which leaves
            // the list empty. A key that is not a number makes getInt throw and ends parsing.
            for (int i = 0; matchesJson.names() != null && i < matchesJson.names().length(); i++) {
                int matchId = matchesJson.names().getInt(i);
                final JSONObject matchJson = matchesJson.optJSONObject(String.valueOf(matchId));
                if (matchJson != null) {
                    // tournament must be non-null and have a category, since its category and that
                    // category's sport are passed to every match.
                    final SRMatch m = SRModelFactory.parseMatch(matchJson, serverTime, tournament.getCategory().getSport(), tournament.getCategory(), tournament);
                    matches.add(m);
                }
            }
		} catch (JSONException e) {
			// A parse failure is only logged, leaving the block partly filled.
			Log.e(Constants.SRSDK_LOG, "Error while parsing SRCupBlock. Details: " + e.getMessage());
		}
	}

	/**
	 * Get cup id
	 * @return Cup id
	 */
	public int getCupId() {
		return cupId;
	}

	/**
	 * Get team1
	 * @return Team 1
	 */
	public SRTeamBase getTeam1() {
		return team1;
	}

	/**
	 * Get team2
	 * @return Team 2
	 */
	public SRTeamBase getTeam2() {
		return team2;
	}

	/**
	 * Get winner
	 * @return Winner
	 */
	public SRTeamBase getWinner() {
		return winner;
	}

	/**
	 * Get matches
	 * @return Matches
	 */
	public List<SRMatch> getMatches() {
		return matches;
	}

	/**
	 * Get parent cup block
	 * @return Parent cup block
	 */
	public SRCupBlock getParent() {
		return parent;
	}
    /**
     * Sets parent cup block
     * @param parent Parent cup block
     */
    void setParent(SRCupBlock parent) {
        this.parent = parent;
    }
}
