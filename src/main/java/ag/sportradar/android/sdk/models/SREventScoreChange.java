package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRPlayerAwareEvent;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class representing a score change event. 
 * 
 *
 */
public class SREventScoreChange extends SREvent implements ISRPlayerAwareEvent {
	private static final long serialVersionUID = 1L;
	protected SRPlayer scorer;
	protected List<SRPlayer> assistants;
	protected int points;
	protected SRConstEventTypes pointType;
	protected int flags;
	protected SRMatchScore result;
	
	/**
	 * Parsing runs in order. A JSONException, for example from a non-boolean flag, skips all later
	 * steps, so result and assistants may stay null.
	 */
	public SREventScoreChange(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		try {
			if(jsonData.has("scorer")) {
				JSONObject scorerObject = jsonData.optJSONObject("scorer");
				if(scorerObject != null) {
					if (match != null && match.sportId == SRConstSports.SPORT_SOCCER) {
						this.scorer = new SRPlayerSoccer(scorerObject);
					} else {
						this.scorer = new SRPlayer(scorerObject);
					}
				}
			}
			this.points = jsonData.optInt("points", 1);
			// A missing "pointtype" is parsed as the unknown event type's value.
			this.pointType = SRConstEventTypes.parseEventType(jsonData.optInt("pointtype", SRConstEventTypes.EVENTTYPE_UNKNOWN.getVal()));
			
			this.flags = 0;
			// The "post" and "bar" bits are set whenever the key exists, whatever its value. The
			// other flags need the value true.
			if (jsonData.has("post"))
				flags |= 0x01;
			if (jsonData.has("owngoal") && jsonData.getBoolean("owngoal"))
				flags |= 0x08;
			if (jsonData.has("penalty") && jsonData.getBoolean("penalty"))
				flags |= 0x04;
			if (jsonData.has("header") && jsonData.getBoolean("header"))
				flags |= 0x02;
			if (jsonData.has("bar"))
				flags |= 0x10;
			
			// The penalty-shot bits 0x20 and 0x40 are set only for penalty-shot events. A status
			// other than "goal" or "miss" sets neither.
			if (getTypeId() == SRConstEventTypes.EVENTTYPE_PENALTY_SHOT && jsonData.has("status")) {
				String shotStatus = jsonData.getString("status");
				if("goal".equals(shotStatus)) {
					flags |= 1 << 5;
				}
				else if("miss".equals(shotStatus)) {
					flags |= 1 << 6;
				}
			}
				
			if(jsonData.has("result")) {
				this.result = new SRMatchScore(jsonData.getJSONObject("result"));
			}
			
			// Assistants stay null when the key is absent, and become an empty list for an empty
			// array.
			if(jsonData.has("assists")) {
				JSONArray assistsArray = jsonData.getJSONArray("assists");
				assistants = new ArrayList<>();
				for(int i = 0; i < assistsArray.length(); ++i) {
					JSONObject playerJson = assistsArray.getJSONObject(i);
					boolean isSoccer = match != null && match.sportId == SRConstSports.SPORT_SOCCER;
					assistants.add(isSoccer ? new SRPlayerSoccer(playerJson) : new SRPlayer(playerJson));
				}
			}
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error while parsing SREventSoccerGoal. Details: "+e.getMessage());
		}
	}

	/**
	 * Returns the player who scored.
	 * 
	 * @return the player who scored.
	 */
	public SRPlayer getScorer() {
		return scorer;
	}

	/**
	 * Returns the value the score change is worth.
	 * 
	 * @return the value the score change is worth.
	 */
	public int getPoints() {
		return points;
	}
	
	public SRMatchScore getResult() {
		return result;
	}
	
	/**
	 * Returns the flags for the current event as a bit mask
	 * (0x01 post, 0x02 header, 0x04 penalty, 0x08 own goal, 0x10 bar,
	 * 0x20 penalty shot goal, 0x40 penalty shot miss).
	 * 
	 * @return the flags for the current event.
	 */
	public int getFlags() {
		return flags;
	}
	
	/**
	 * Returns the list of assisting players.
	 * 
	 * @return the list of assisting players.
	 */
	public List<SRPlayer> getAssistants() {
		return assistants;
	}

	/**
	 * The scorer comes first, then the assistants in JSON order. This returns null rather than an
	 * empty array when there are neither.
	 */
	@Override
	public SRPlayer[] getPlayers() {
		List<SRPlayer> result = new ArrayList<>();
		
		if (scorer != null)
			result.add(scorer);
		
		if (assistants != null)
			result.addAll(assistants);
		
		return result.isEmpty() ? null : result.toArray(new SRPlayer[0]);
	}
}
