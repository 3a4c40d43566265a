/*
 * Extends the soccer event with ball positions parsed from the coordinates array, one
 * SRSoccerBallPosition per element, each built with the same match.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class representing ball movement. One event 
 * may represent multiple ball movements.
 * 
 *
 */
public class SREventSoccerBallCoordinate extends SREventSoccer {
	private static final long serialVersionUID = 1L;
	protected List<SRSoccerBallPosition> coordinates;
	
	public SREventSoccerBallCoordinate(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		try {
			// The list is created before the array is read, so a missing coordinates field or a
			// non-object element leaves an empty or partly filled list rather than null.
			coordinates = new ArrayList<SRSoccerBallPosition>();
			JSONArray coordinatesJson = jsonData.getJSONArray("coordinates");
			for(int i = 0; i < coordinatesJson.length(); ++i) {
				JSONObject coordinateJson = coordinatesJson.getJSONObject(i);
				SRSoccerBallPosition coordinate = new SRSoccerBallPosition(coordinateJson, match);
				coordinates.add(coordinate);
			}
			
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error while parsing SREventSoccerBallCoordinate. Details: "+e.getMessage());
		}
	}

	/**
	 * Returns the list of ball coordinates.
	 * 
	 * @return the list of ball coordinates.
	 */
	public List<SRSoccerBallPosition> getCoordinates() {
		return coordinates;
	}
}
