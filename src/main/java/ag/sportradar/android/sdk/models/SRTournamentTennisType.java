/*
 * Parses a tennis tournament's type from its tennis-info JSON into an enum id and a display name.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstTennisTournamentType;

import android.util.Log;

import org.json.JSONObject;

public class SRTournamentTennisType extends SRObject {

    private static final long serialVersionUID = 1L;

    protected SRConstTennisTournamentType id;
    protected String name;

    /**
     * Instantiates new SRTournamentTennisType from the tennis info of a tournament
     *
     * @see SRTournamentTennis
     */
    public SRTournamentTennisType(JSONObject jsonData) {
        super();

        // A missing "_type" only logs a warning; parsing still continues.
        if(!jsonData.has("_type"))
            Log.w(Constants.SRSDK_LOG, "Warning: while parsing SRTournamentTennisType, tournament type is missing !!!");

        // optString falls back to "", which matches no known type, so a missing type gives
        // TENNIS_TOURNAMENT_UNKNOWN.
        id = parseGroundType(jsonData.optString("_type", ""));
        name = jsonData.optString("name", "");

    }

    /**
     * Exact, case-sensitive match on "singles", "doubles" or "mixed"; any other string, including
     * an empty one, maps to UNKNOWN.
     */
    private SRConstTennisTournamentType parseGroundType(String type) {
        if(type.equals("singles"))
            return SRConstTennisTournamentType.TENNIS_TOURNAMENT_SINGLES;

        if(type.equals("doubles"))
            return SRConstTennisTournamentType.TENNIS_TOURNAMENT_DOUBLES;

        if(type.equals("mixed"))
            return SRConstTennisTournamentType.TENNIS_TOURNAMENT_MIXED;

        return SRConstTennisTournamentType.TENNIS_TOURNAMENT_UNKNOWN;
    }

    /**
     * @return tournament type id
     */
    public SRConstTennisTournamentType getId() {
        return id;
    }

    /**
     * @return tournament type name
     */
    public String getName() {
        return name;
    }
}
