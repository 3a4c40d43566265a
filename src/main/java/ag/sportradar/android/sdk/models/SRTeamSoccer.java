package ag.sportradar.android.sdk.models;

import ag.sportradar.android.sdk.enums.SRConstSports;

import org.json.JSONObject;

/**
 * Class that represents soccer team information.
 *
 */
public class SRTeamSoccer extends SRTeam {
    /**
     * Serializable version number
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for creating SRTeamSoccer object from a JSON object.
     *
     * @param jsonData JSON data
     */
    public SRTeamSoccer(JSONObject jsonData) {
        // Only fixes the sport to soccer; all parsing is done by SRTeam.
        super(jsonData, SRConstSports.SPORT_SOCCER);
    }
}
