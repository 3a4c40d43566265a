package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstPitchConditions;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Represents specific match soccer in general (both live on schedule, and results). 
 */
public class SRMatchSoccer extends SRMatch  {

	
	private static final long serialVersionUID = 1L;
	
	protected SRConstPitchConditions pitchCondition=SRConstPitchConditions.PITCH_CONDITION_UNKNOWN;
	protected double hotnessFactor;
	protected SRPlayer referee;
	
	protected SRSoccerCardCount team1CardsCount;
	protected SRSoccerCardCount team2CardsCount;
	/**
	 * Creates new instance and initializes it with provided attributes. 
	 * @param jsonData - json representation of the live match soccer.
	 * @param serverTimeOffset - time offset between sdk instance and time API.
	 * @param sport - parent level Sport object hierarchy.
	 * @param category - parent level Category object hierarchy.
	 * @param tournament - parent level Tournament object hierarchy.
	 */
	public SRMatchSoccer(JSONObject jsonData, long serverTimeOffset, SRSport sport, SRCategory category, SRTournament tournament)
	{
		super(jsonData, serverTimeOffset, sport, category, tournament);
		
		// A single try covers all three steps, so a JSONException stops parsing at the failing
		// step. For example, if "cards" lacks "away", team1CardsCount is set and team2CardsCount
		// stays null. Values set before the failure are kept.
		try {
			
			//hotnessFactor
			this.hotnessFactor=jsonData.optDouble("hf",0);
			
			//pitch condition
			if(jsonData.has("pitchcondition") && ! jsonData.isNull("pitchcondition"))
				this.pitchCondition=parsePitchConditions(jsonData.getInt("pitchcondition"));
			
			//cards
			if(jsonData.has("cards")){
				JSONObject jObj=jsonData.getJSONObject("cards");
				this.team1CardsCount = new SRSoccerCardCount(jObj.getJSONObject("home"));
				this.team2CardsCount = new SRSoccerCardCount(jObj.getJSONObject("away"));
			}
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG,"JSON parsing error in SRMatchSoccer. Details: " +  e.getMessage());	
		}
	}
	
	/**
	 * Converts integer pitch condition  into enum value. 
	 * @param pitch - pitch condition number.
	 * @return pitch condition enum.
	 */
	private SRConstPitchConditions parsePitchConditions(int pitch)
	{
		// Only 1, 2 and 3 map to bad, medium and good. Any other number, including 0 and
		// negatives, gives unknown.
		return pitch == 1 ? SRConstPitchConditions.PITCH_CONDITION_BAD : pitch == 2 ? SRConstPitchConditions.PITCH_CONDITION_MEDIUM : pitch == 3 ? SRConstPitchConditions.PITCH_CONDITION_GOOD : SRConstPitchConditions.PITCH_CONDITION_UNKNOWN;
	}
	
	/**
	 * Merges information inside this instance and incoming instance.
	 * @param match - incoming match information.
	 */
	@Override
	public void merge(SRMatch match){
		super.merge(match);

		// The incoming match must be an SRMatchSoccer, or this cast throws ClassCastException.
		SRMatchSoccer m = (SRMatchSoccer)match;
		
		// Fields, card counts included, are overwritten even when the incoming value is unknown,
		// 0 or null.
		this.pitchCondition = m.pitchCondition;
		this.hotnessFactor = m.hotnessFactor;
		this.referee = m.referee;
		this.team1CardsCount = m.team1CardsCount;
		this.team2CardsCount = m.team2CardsCount;
	}
	
	/**
	 * Gets the pitch conditions.
	 * @return pitch condition enum of the match.
	 */
	public SRConstPitchConditions getPitchCondition() {
		return pitchCondition;
	}
	/**
	 * Gets the hotness factor of the match.
	 * @return hotness factor of the match.
	 */
	public double getHotnessFactor() {
		return hotnessFactor;
	}

	/**
	 * Returns the referee assigned to the match. 
	 * @return the referee assigned to the match.
	 */
	public SRPlayer getReferee() {
		return referee;
	}

	/**
	 * Gets the number of cards home competitor has received for the match. 
	 * @return number of cards home competitor has received for the match.
	 */
	public SRSoccerCardCount getTeam1CardsCount() {
		return team1CardsCount;
	}

	/**
	 * Gets the number of cards away competitor has received for the match. 
	 * @return number of cards away competitor has received for the match.
	 */
	public SRSoccerCardCount getTeam2CardsCount() {
		return team2CardsCount;
	}
}
