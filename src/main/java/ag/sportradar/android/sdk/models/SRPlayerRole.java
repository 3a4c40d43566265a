package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.sdk.enums.SRConstPlayerTypes;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a specific role of a certain {@link SRPlayer player} in a certain {@link SRTeam team}.
 */
public class SRPlayerRole extends SRObject {
    /**
     * Version UID used for Serializable object
     */
    private static final long serialVersionUID = 1L;
    protected SRTeam team;
    protected SRConstPlayerTypes roleId;
    protected String name;
    protected Date startDate;
    protected Date endDate;
    protected boolean active;
    protected int shirtNumber;


    /**
     * Parsing stops at the first JSONException, which is only logged. Fields after the failing key
     * keep their defaults: null, false or 0.
     */
    public SRPlayerRole(JSONObject jsonData) {
        try {
            // The team is parsed without a sport context, as SPORT_UNKNOWN.
            this.team = (SRTeam) SRModelFactory.parseTeam(jsonData.getJSONObject("team"), SRConstSports.SPORT_UNKNOWN);
            int rId = jsonData.getInt("_type");
            // If no known type has this id, roleId stays null. If several share it, the last one
            // in values() wins.
            for (SRConstPlayerTypes type : SRConstPlayerTypes.values()) {
                if (rId == type.getTypeId()) {
                    roleId = type;
                }
            }
            this.name = jsonData.getString("name");
            // "start" and "end" are optional and may be JSON null. In either case the date stays
            // null.
            if (jsonData.has("start") && !jsonData.isNull("start")) {
                // "uts" is in seconds and Date takes milliseconds, so 1500000000 becomes
                // 1500000000000. A missing "uts" gives 0, which is the epoch.
                this.startDate = new Date(jsonData.getJSONObject("start").optLong("uts") * 1000);
            }
            if (jsonData.has("end") && !jsonData.isNull("end")) {
                this.endDate = new Date(jsonData.getJSONObject("end").optLong("uts") * 1000);
            }

            this.active = jsonData.getBoolean("active");
            this.shirtNumber = jsonData.getInt("shirt");
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRPlayerRole. Details: " + e.getMessage());
        }
    }

    /**
     * Gets the {@link SRTeam} associated with this {@link SRPlayerRole}
     *
     * @return The {@link SRTeam}
     */
    public SRTeam getTeam() {
        return team;
    }

    /**
     * Gets the {@link SRConstPlayerTypes} of this {@link SRPlayerRole}.
     * Will be <em>null</em> if the role type does not match any known type.
     *
     * @return The {@link SRConstPlayerTypes}
     */
    public SRConstPlayerTypes getRoleId() {
        return roleId;
    }

    /**
     * Gets the name of this {@link SRPlayerRole}.
     *
     * @return Name of the role.
     */
    public String getName() {
        return name;
    }

    /**
     * Checks if this {@link SRPlayerRole role} is currently active.
     *
     * @return <em>true</em> if currently active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Gets the starting {@link java.util.Date}.
     *
     * @return The starting Date.
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Gets the end {@link java.util.Date}.
     *
     * @return The end Date.
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * Gets the shirt number for the {@link SRPlayer} corresponding to this {@link SRPlayerRole}.
     *
     * @return shirt number
     */
    public int getShirtNumber() {
        return shirtNumber;
    }
}
