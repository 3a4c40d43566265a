/*
 * Builds a cup's bracket from a JSON payload: header fields come from the "cup" object, every team
 * in "teams" is parsed once into a map keyed by team uid, and the "rounds" keys are sorted and
 * turned into SRCupRound objects in that order. Each round receives the previously built round as
 * its parent, so the sort order decides which round links to which. A round lacking a start or end
 * date is still passed on as the next round's parent, but it is left out of cupRounds.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cup roster
 */
public class SRCupRoster extends SRObject {
	private static final long serialVersionUID = 1L;

    protected int cupId;

	protected String name;

	protected boolean active;

	protected List<SRCupRound> cupRounds;

    /**
     * Cup roster constructor
     * @param jsonData Json data
     * @param tournament Tournament object
     * @param serverTime Server time
     */
    public SRCupRoster(JSONObject jsonData, SRTournament tournament, long serverTime) {
		try {
            JSONObject cup = jsonData.getJSONObject("cup");
            cupId = cup.getInt("_id");
            int sportId = cup.getInt("_sid");
			name = cup.getString("name");
			active = cup.getBoolean("active");
			SparseArray<SRTeamBase> teams = new SparseArray<SRTeamBase>();
			// get throws when "teams" is absent; a non-object value such as an array leaves the
			// team map empty.
			if (jsonData.get("teams") instanceof JSONObject) {
				JSONObject teamsJSON = jsonData.getJSONObject("teams");
				for (int i = 0; teamsJSON.names() != null && i < teamsJSON.names().length(); i++)
					{
					int teamUid = teamsJSON.names().getInt(i);
					JSONObject teamJSON = teamsJSON.getJSONObject(String.valueOf(teamUid));
					SRTeamBase team = SRModelFactory.parseTeam(teamJSON, SRConstSports.parse(sportId));
					// Teams are keyed by the uid the parsed team reports, not by the JSON key.
					teams.put(team.getTeamUid(), team);
				}

			}
			SRCupRound prevRound = null;
			cupRounds = new ArrayList<SRCupRound>();
			if (jsonData.get("rounds") instanceof JSONObject) {
				JSONObject roundsJson = jsonData.getJSONObject("rounds");

				final SRConstSports sportConst = SRConstSports.parse(sportId);

				List<Integer> roundKeysList = new ArrayList<Integer>();
				Iterator<?> keysIterator = roundsJson.keys();

				while (keysIterator.hasNext()) {
					String keyStr = keysIterator.next().toString();
					// Round keys must be numeric; parseInt throws NumberFormatException, which the
					// JSONException catch below does not handle.
					Integer keyValue = Integer.parseInt(keyStr);

					roundKeysList.add(keyValue);
				}

				// Tennis rounds are sorted in reverse order
                int sortOrderFactor;
                if (sportId == SRConstSports.SPORT_TENNIS.getSportId()) {
                    sortOrderFactor = -1;
                }
                else {
                    sortOrderFactor = 1;
                }

                final int orderFactor = sortOrderFactor;

				// Sorts larger mapped ids first for most sports, so keys 1, 3, 2 become 3, 2, 1;
				// tennis flips the sign, making the order ascending.
				Collections.sort(roundKeysList, new Comparator<Integer>() {
					@Override
					public int compare(Integer lhs, Integer rhs) {
						Integer lhsValue = getMagicNumberMapping(sportConst, lhs);
						Integer rhsValue = getMagicNumberMapping(sportConst, rhs);

						if(lhsValue < rhsValue)
							return 1 * orderFactor;
						else if(lhsValue > rhsValue)
							return -1 * orderFactor;
						else
							return 0;
					}
				});


				int[] round_ids = new int[roundKeysList.size()];
				int i = 0;
				for (Integer itObj : roundKeysList) {
					round_ids[i] = itObj;
					i++;
				}

				for (int id = 0;id<round_ids.length;id++)
				{
					int round_id = round_ids[id];
					String key = String.valueOf(round_id);
					if (roundsJson.has(key)) {
						JSONObject round = roundsJson.getJSONObject(key);
						// prevRound is the round placed just before this one in sorted order, even
						// if that round was dropped by the date check.
						SRCupRound cupRound = new SRCupRound(round, serverTime, prevRound, teams, tournament);
						// A round whose blocks held no matches never gets dates and is skipped
						// here.
						if(cupRound.startDate != null && cupRound.endDate != null) {
							cupRounds.add(cupRound);
						}
						prevRound = cupRound;
					}
				}
			}

		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error while parsing SRCup. Details: " + e.getMessage());
		}
	}

    // Maps soccer round id 50 to 2 for sorting
    private Integer getMagicNumberMapping(SRConstSports sport, Integer input) {
        if (sport == SRConstSports.SPORT_SOCCER) {
            switch (input) {
            case 50:
                input = 2;
                break;
            }
        }

        return input;
    }

	/**
	 * Get cup id
	 * @return cup id
	 */
	public int getCupId() {
		return cupId;
	}

	/**
	 * Get name
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Is active?
	 * @return Active flag
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Get cup round
	 * @return Cup rounds
	 */
	public List<SRCupRound> getCupRounds() {
		return cupRounds;
	}

}
