package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstMatchStatuses;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a match status ( ie. not started/in progress/finished).
 * Live matches have different match statuses as well as scheduled matches.
 */
public class SRMatchStatus extends SRObject {

	private static final long serialVersionUID = 1L;
	
	protected SRConstMatchStatuses id;
	protected String name;
	/**
	 * This is true only for instances built from an id alone, whose name stays null.
	 */
	private boolean manuallyCreated = false;
	
	/**
	 * Creates a new instance to dynamically initialize a match status status.
	 * @param id Match status id.
	 */
	SRMatchStatus(SRConstMatchStatuses id)
	{
		// Package-private. Only id is set, and name stays null.
		this.id = id;
		manuallyCreated = true;
	}
	
	/**
	 * Creates a new instance and initializes it with provided json object representing the match status.
	 * @param jsonData - object in json with match status.
	 */
	public SRMatchStatus(JSONObject jsonData){
		// "name" is read before "_id". A missing name therefore leaves both fields null, while a
		// bad "_id" leaves only id null.
		try {
			this.name=jsonData.getString("name");
			this.id=SRConstMatchStatuses.parse(jsonData.getInt("_id"));
			
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG,"Error while parsing json in SRMatchStatus. Details " + e.getMessage());
		}		
	}

	/**
	 * Returns the statuses id. @see SRConstMatchStatuses.
	 * @return SRConstMatchStatuses enum representing the match status.
	 */
	public SRConstMatchStatuses getId() {
		return id;
	}

	/**
	 * Returns the name of the match status, ie. "Ended".
	 * @return the name of the match status, ie. "Ended".
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns if the SRMatchStatus object has been manually created in sdk.
	 * @return true if manually created, false otherwise.
	 */
	boolean isManuallyCreated()
	{
		return this.manuallyCreated;
	}
}
