/*
 * Fetches profile details for a tennis team (height, ranking, coach, birth date and similar) and
 * passes them to an ISRTeamTennisInfoCallback as separate arguments. parseJSON copies each JSON
 * field into its own member, and workCompleted sends all of them in one call. Missing numbers
 * arrive as 0 and missing strings as null or empty, depending on how each field is read.
 * workFailed sends the team id with every other argument set to 0 or null.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamTennisInfoCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SRTeamTennisInfoRequest extends SRJsonRequest {
	private int mRanking;
	private int mPoints;
	private String mTurnedPro;
	private String mPreferredHand;
	private Date mBirthDate;
	private int mTeamUid;
	private ISRTeamTennisInfoCallback mCallback;
	private String coachName;
	private String favouriteSurface;
	private int ageStartedPlaying;
	private int mHeight;
	private int mWeight;
	private int singlesRanking;
	private int doublesRanking;
	private String playerImage;
	
	/**
	 * Birth dates are expected as year-month-day, for example "1990-05-22".
	 */
	private static final SimpleDateFormat DATE_FORMATER = new SimpleDateFormat("yyyy-MM-dd");
	
	public SRTeamTennisInfoRequest(int teamUid, ISRTeamTennisInfoCallback callback) {
		mTeamUid = teamUid;
		mCallback = callback;
	}
	
	@Override
	public boolean parseJSON(JSONObject result) {
		boolean isParsed = super.parseJSON(result);
		if(isParsed){
			try {
				JSONObject data = mDoc.getJSONObject(Constants.jsonData);
				// turnedpro, plays and dateofbirth are read only when present and not JSON null,
				// so their fields stay null otherwise.
				if (data.has("turnedpro") && !data.isNull("turnedpro"))
					mTurnedPro = data.getString("turnedpro");

				if (data.has("plays") && !data.isNull("plays"))
					mPreferredHand = data.getString("plays");
				if (data.has("dateofbirth") && !data.isNull("dateofbirth"))
					mBirthDate = DATE_FORMATER.parse(data.getString("dateofbirth"));
				
				// optInt yields 0 for an absent or non-numeric value, so 0 here means "unknown" as
				// well as a real zero.
				mHeight = data.optInt("height");
				mWeight = data.optInt("weight");
				singlesRanking = data.optInt("singlesrank");
				doublesRanking = data.optInt("doublesrank");
				ageStartedPlaying = data.optInt("agestarted");
				// optString without a fallback yields an empty string when the key is missing,
				// unlike headshoturl below, which falls back to null.
				coachName = data.optString("coachname");
				favouriteSurface = data.optString("favouritesurface");
				playerImage = data.optString("headshoturl", null);
				
				// The ranking block is optional; when absent, mRanking and mPoints keep their
				// default 0. A "ranking" value that is not an object throws JSONException.
				if (data.has("ranking")) {
					JSONObject rankingJson = data.getJSONObject("ranking");
					mRanking = rankingJson.optInt("ranking", 0);
					mPoints = rankingJson.optInt("points", 0);
				}
				
			} catch (JSONException e) {
				Log.e(Constants.SRSDK_LOG, "Exception in SRTeamTennisInfoRequest for team " + mTeamUid + ". Details: " + e.getMessage());
			} catch (ParseException e) {
				Log.e(Constants.SRSDK_LOG, "Error while parsing SRTournamentTennis. Details: " + e.getMessage());
			}
			// Both exception types are only logged; the method still returns true, so
			// workCompleted runs with the fields filled before the failure.
			return true;		
		}else{
			return false;
		}
	}

	@Override
	public String getUrl() {
		return "stats_team_info/" + mTeamUid;
	}

	@Override
	public boolean cancelable() {
		return true;
	}

	@Override
	public String getMainIdent() {
		return "team";
	}

	@Override
	public String getSubIdent() {
		return "stats_team_info";
	}

	@Override
	public int getContentId() {
		return mTeamUid;
	}

	@Override
	public void workCompleted(){
		mCallback.teamTennisInfoReceived(mTeamUid, mRanking, mPoints, mTurnedPro, 
				mPreferredHand, mBirthDate, mHeight, mWeight, singlesRanking, 
				doublesRanking, ageStartedPlaying, coachName, favouriteSurface, playerImage);
	}
	
	@Override
	public void workFailed() {
		mCallback.teamTennisInfoReceived(mTeamUid, 0, 0, null, null, null, 0, 0, 0, 0, 0, null, null, null);
	}
}
