/*
 * Requests pre-match betting odds for one day offset and parses them into a map from match id to
 * that match's odds by type. parseJSON fills preMatchesOdds. workCompleted and workFailed both
 * pass that map, mDob, dayOffset and mException to the callback, so a failed request delivers
 * whatever was parsed, possibly an empty map.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.interfaces.ISRRequestPreMatchOddsUpdateCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstMatchOddType;
import ag.sportradar.android.sdk.models.SRMatchOdd;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SRBettingOddsRequest extends SRJsonRequest {
	
	/**
	 * Outer key is the match id parsed from the JSON key; inner key is each odd's type. A later
	 * odd of the same type replaces an earlier one.
	 */
	private Map<Integer,Map<SRConstMatchOddType,SRMatchOdd>> preMatchesOdds = new HashMap<Integer, Map<SRConstMatchOddType,SRMatchOdd>>();
	
	private ISRRequestPreMatchOddsUpdateCallback mCallback;
	
	private int dayOffset;
	
	public SRBettingOddsRequest(int dayOffset, ISRRequestPreMatchOddsUpdateCallback listener) {
		mCallback = listener;
		this.dayOffset = dayOffset;
	}

	@Override
	public boolean parseJSON(JSONObject result) {
		// When the base parser rejects the response, no odds are read and false is returned.
		if (!super.parseJSON(result)) {
            return false;
        }
		
		try {
			JSONObject matchOddsFullUpdate = mDoc.getJSONObject(Constants.jsonData);			
			
			Iterator<String> keys = matchOddsFullUpdate.keys();
			 
			 while( keys.hasNext() ) { 
				 String matchIdKey = keys.next(); 
				 // Only object values are parsed, at both the match level and the odd-type level;
				 // other values are skipped.
				 if ( matchOddsFullUpdate.get(matchIdKey) instanceof JSONObject ) { 
					 JSONObject matchOddsJson = matchOddsFullUpdate.getJSONObject(matchIdKey); 					
					
					 Map<SRConstMatchOddType,SRMatchOdd> preMatchOdds = new HashMap<SRConstMatchOddType,SRMatchOdd>();
					 
					 Iterator<String> oddTypeKeys = matchOddsJson.keys();
					 while(oddTypeKeys.hasNext()){
						 String oddType = oddTypeKeys.next(); 
						 if ( matchOddsJson.get(oddType) instanceof JSONObject ) { 
							 JSONObject matchOdds = matchOddsJson.getJSONObject(oddType); 
							 SRMatchOdd odd = new SRMatchOdd(matchOdds);
							 preMatchOdds.put(odd.getType().getId(),odd);
						 }
					 } 					
					// The match entry is stored only after all of its odds are built, so a match
					// that fails midway is left out while earlier matches stay in the map.
					int matchId = Integer.parseInt(matchIdKey);
					preMatchesOdds.put(matchId,preMatchOdds);					 
				 } 
			 } 							
		} catch (JSONException e) {
			// A JSONException stops parsing but the method still returns true, so the callback
			// receives the matches parsed up to that point.
			Log.e(Constants.SRSDK_LOG, "error while parsing match lineups response. Details: " + e.getMessage());					
		}
		
		return true;
	}
	
	@Override
	public void workCompleted() {
		mCallback.onPreMatchOddsReceived(mDob, dayOffset, preMatchesOdds, mException);
	}

	@Override
	public void workFailed() {
		mCallback.onPreMatchOddsReceived(mDob, dayOffset, preMatchesOdds, mException);
	}

	@Override
	public String getMainIdent() {
		return "betting";
	}

	@Override
	public String getSubIdent() {
		return "bet_get";
	}

	@Override
	public String getUrl() {
		String bookmaker = SRConfigManager.getInstance().getConfiguration().getPreMatchOddsBookmaker();
		// Example: bookmaker "abc" with dayOffset 2 gives "bet_get/abc/2".
		return String.format("bet_get/%s/%d",bookmaker,dayOffset);		
	}

	@Override
	public int getContentId() {
		return 0; // not applicable
	}

	@Override
	public boolean cancelable() {
		return true;
	}

}
