/*
 * Parses a player's position from JSON: the display name, a short name that defaults to empty, and
 * a type code mapped to a position constant. A parse failure is logged and not rethrown.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstPlayerPosition;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player's position on match side
 */
public class SRPlayerPosition extends SRObject {
	private static final long serialVersionUID = 1L;

	protected SRConstPlayerPosition defaultPosition;
	protected String defaultPositionName;
	protected String shortname;

	public SRPlayerPosition(JSONObject jsonData) {
		super();

		try {
			defaultPositionName = jsonData.optString("name");
			shortname = jsonData.optString("shortname", "");

			// "_type" is required: when it is missing, getString throws, the error is logged and
			// defaultPosition stays null rather than POSITION_UNKNOWN, while the name fields read
			// before it are kept.
			defaultPosition = parsePosition(jsonData.getString("_type"));
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "error while parsing match position. Details: " + e.getMessage());
		}
	}

	/**
	 * The match is exact and case-sensitive: G, D, M, F, C, LW and RW map to their positions, and
	 * any other code, for example "g" or "GK", gives POSITION_UNKNOWN.
	 */
	private SRConstPlayerPosition parsePosition(String typeName) {
		SRConstPlayerPosition retVal = SRConstPlayerPosition.POSITION_UNKNOWN;

		switch (typeName) {
		case "G":
			retVal = SRConstPlayerPosition.POSITION_GOALKEEPER;
			break;
		case "D":
			retVal = SRConstPlayerPosition.POSITION_DEFENDER;
			break;
		case "M":
			retVal = SRConstPlayerPosition.POSITION_MIDFIELDER;
			break;
		case "F":
			retVal = SRConstPlayerPosition.POSITION_STRIKER;
			break;
		case "C":
			retVal = SRConstPlayerPosition.POSITION_CENTER;
			break;
		case "LW":
			retVal = SRConstPlayerPosition.POSITION_LEFT_WINGER;
			break;
		case "RW":
			retVal = SRConstPlayerPosition.POSITION_RIGHT_WINGER;
			break;
		default:
			retVal = SRConstPlayerPosition.POSITION_UNKNOWN;
			break;
		}

		return retVal;
	}

	public SRConstPlayerPosition getDefaultPosition() {
		return defaultPosition;
	}

	public String getDefaultPositionName() {
		return defaultPositionName;
	}

	public String getShortname() {
		return shortname;
	}
}
