package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstEventTime;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event object
 */
public class SREvent extends SRObject {

	/**
	 * Used when "time" is missing. timeType then stays null.
	 */
	public static final int MATCH_TIME_UNKNOWN = -100;

	private static final long serialVersionUID = 1L;

    protected SRMatchStatus status;

	/**
	 * -1 means no coordinate was given.
	 */
	protected int eventX = -1;
	protected int eventY = -1;

    protected int eventId;

	protected SRConstSports sportId;

    protected int matchId;

    protected SRMatch match;

	protected String name;

	protected SRConstEventTypes typeId;

	protected boolean disabled;

	protected Date createdDateTime;

	protected Date updatedDateTime;

	protected SRTeamBase team;

	protected int time;

	protected SRConstEventTime timeType;

    /**
     * SREvent constructor
     * @param jsonData Json data
     */
    public SREvent(JSONObject jsonData, SRMatch match) {
		try {
            eventId = jsonData.getInt("_id");
			sportId = SRConstSports.parse(jsonData.getInt("_sid"));
            matchId = jsonData.getInt("matchid");
            this.match = match;

			name = jsonData.getString("name");
			typeId = SRConstEventTypes.parseEventType(jsonData.getInt("_typeid"));
			disabled = jsonData.getInt("disabled") == 1;
			// timeType is derived only for a known time.
			time = jsonData.optInt("time", MATCH_TIME_UNKNOWN);

			eventX = jsonData.optInt("X", -1);
			eventY = jsonData.optInt("Y", -1);

			if (time != MATCH_TIME_UNKNOWN) {
				timeType = SRConstEventTime.fromValue(time);
			}

			Calendar calendar = Calendar.getInstance();

			// "uts" is in seconds and Calendar needs milliseconds, so 1500000000 becomes
			// 1500000000000. getTime returns a new Date, so reusing the calendar does not change
			// createdDateTime.
			calendar.setTimeInMillis(jsonData.getLong("uts") * 1000);
			createdDateTime = calendar.getTime();

			calendar.setTimeInMillis(jsonData.getLong("updated_uts") * 1000);
			updatedDateTime = calendar.getTime();

            // Stays false when "team" is missing or is neither "home" nor "away". Such events get
            // away-side coordinates below.
            boolean isHomeTeam = false;
			if (jsonData.has("team")) {
				final String team = jsonData.getString("team");
                if (team.equals("home")) {
                    isHomeTeam = true;
                    // A match is required here. Event teams come from the match's team1 and team2.
                    this.team = match.getTeam1();
                }
                else if (team.equals("away")) {
                    this.team = match.getTeam2();
                }
			}

			// Fixed-position events are snapped to the pitch on a 0 to 100 scale. A throw-in at Y
			// 63 goes to 100, and one at 49 goes to 0.
			switch (typeId) {
				case EVENTTYPE_THROWIN_TAKEN:
					eventY = eventY >= 50 ? 100 : 0;
					break;

				case EVENTTYPE_PENALTY_REWARDED:
					eventY = 50;
                    eventX = isHomeTeam ? 15 : 85;
					break;

				case EVENTTYPE_GOALKICK_TAKEN:
				case EVENTTYPE_GOALKEEPER_SAVE:
					eventY = 50;
                    eventX = isHomeTeam ? 5 : 95;
					break;

				case EVENTTYPE_CORNER_KICK_TAKEN:
					String sideName = jsonData.optString("sideid");
					if ("Left".equals(sideName) || "Right".equals(sideName)) {

                        boolean isLeftSide = "Left".equals(sideName);

                        // A home Right or away Left corner gives 100, the other combinations 0. A
                        // missing or unknown side gives 0.
                        eventY = (isHomeTeam && !isLeftSide) || (!isHomeTeam && isLeftSide) ? 100 : 0;
					}
					else {
						eventY = 0;
					}

                    // Home corners are placed at X 100, away corners at 0.
                    eventX = !isHomeTeam ? 0 : 100;

					break;
				default:
					break;
			}

            if (typeId == SRConstEventTypes.EVENTTYPE_SCORE_AFTER_NORMAL) {
                // This is the field, not the local string above: a score after normal time never
                // carries a team.
                team = null;
            }
		}
		catch (JSONException e) {
			// eventId is still 0 when "_id" itself failed.
			Log.e(Constants.SRSDK_LOG, "Error while parsing SREvent with id: " + eventId + ". Details: " + e.getMessage());
		}
	}

	/**
	 * Get event id
	 * @return Event id
	 */
	public int getEventId() {
		return eventId;
	}

	/**
	 * Get sport id enum
	 * @return Sport id enum
	 */
	public SRConstSports getSportId() {
		return sportId;
	}

	/**
	 * Get match Id
	 * @return Match Id
	 */
	public int getMatchId() {
		return matchId;
	}

    /**
     * Get linked SRMatch object
     * @return SRMatch object
     */
    public SRMatch getMatch() {
        return match;
    }

	/**
	 * Get event type id
	 * @return Event type id
	 */
	public SRConstEventTypes getTypeId() {
		return typeId;
	}

	/**
	 * Get event name
	 * @return Event name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Is disabled
	 * @return Disabled flag
	 */
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Is ignored
	 * @return Ignored flag
	 */
	protected boolean isIgnored() {
		// Always false here. Subclasses can override it.
		return false;
	}

	/**
	 * Set disabled
	 * @param disabled Disabled flag
	 */
	void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public SRMatchStatus getStatus() {
		return status;
	}

	/**
	 * Get created date and time
	 * @return Created date and time
	 */
	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	/**
	 * Get updated date and time
	 * @return Updated date and time
	 */
	public Date getUpdatedDateTime() {
		return updatedDateTime;
	}

	/**
	 * Get team
	 * @return Team
	 */
	public SRTeamBase getTeam() {
		return team;
	}

	/**
	 * Get event X coordinates
	 * @return Event X coordinates
	 */
	public int getEventX() {
		return eventX;
	}

	/**
	 * Get event Y coordinates
	 * @return  Event Y coordinates
	 */
	public int getEventY() {
		return eventY;
	}

	/**
	 * Get time in general sense
	 * @return Time in general sense
	 */
	public int getTime() {
		return time;
	}

	/**
	 * Get time type
	 * @return Time type enum
	 */
	public SRConstEventTime getTimeType() {
		return timeType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((createdDateTime == null) ? 0 : createdDateTime.hashCode());
		result = prime * result + eventId;
		result = prime * result + ((typeId == null) ? 0 : typeId.ordinal());
		result = prime * result + matchId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SREvent other = (SREvent) obj;
		if (createdDateTime == null) {
			if (other.createdDateTime != null)
				return false;
		} else if (!createdDateTime.equals(other.createdDateTime))
			return false;
		if (eventId != other.eventId)
			return false;
		else if (matchId != other.matchId)
			return false;

		return true;
	}

}
