/*
 * Parses one row of a standings table from JSON: position, match and result totals, goals, points,
 * change, team, and an optional promotion or relegation zone. The constructor reads the keys in a
 * fixed order. A JSONException at any required key is logged and ends parsing, so later fields
 * keep their defaults; relegationId stays null if the failure comes before it is set. The team is
 * built through the model factory with an unknown sport, and the zone id is mapped to an enum by a
 * private lookup.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.sdk.enums.SRConstPromotionRelegation;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LiveTable item
 */
public class SRLiveTableItem extends SRObject {
    private static final long serialVersionUID = 1L;

    /**
     * Table position
     */
    protected int position;
    /**
     * Number of matches played
     */
    protected int matchesPlayed;
    /**
     * Total wins
     */
    protected int winTotal;
    /**
     * Total draws
     */
    protected int drawTotal;
    /**
     * Total losses
     */
    protected int lossTotal;
    /**
     * Total goals scored
     */
    protected int goalsForTotal;
    /**
     * Total goals scored against
     */
    protected int goalsAgainstTotal;
    /**
     * Total points
     */
    protected int pointsTotal;
    /**
     * Total change
     */
    protected int changeTotal;
    /**
     * Item team
     */
    protected SRTeamBase team;
    /**
     * Promotion/relegation id
     */
    protected SRConstPromotionRelegation relegationId;
    /**
     * Promotion/relegation name
     */
    protected String relegationName;

    /**
     * Creates an instance of SRLiveTableItem
     * @param jsonData source data
     */
    public SRLiveTableItem(JSONObject jsonData) {
        super();
        try {
            // "pos" is the table position and "total" the matches played. Both are required, like
            // every key up to "team".
            position = jsonData.getInt("pos");
            matchesPlayed = jsonData.getInt("total");

            winTotal = jsonData.getInt("winTotal");
            drawTotal = jsonData.getInt("drawTotal");
            lossTotal = jsonData.getInt("lossTotal");

            goalsForTotal = jsonData.getInt("goalsForTotal");
            goalsAgainstTotal = jsonData.getInt("goalsAgainstTotal");

            pointsTotal = jsonData.getInt("pointsTotal");
            // Points below -1 are clamped to -1, so -5 becomes -1, while -1, 0 and higher pass
            // through unchanged.
            if(pointsTotal < -1) pointsTotal = -1;

            changeTotal = jsonData.getInt("changeTotal");

            team = SRModelFactory.parseTeam(jsonData.getJSONObject("team"), SRConstSports.SPORT_UNKNOWN);

            // The zone defaults to NONE before the optional block, so a row without "promotion"
            // still gets a non-null zone.
            relegationId = SRConstPromotionRelegation.TABLE_POSITION_NONE;

            if(jsonData.has("promotion")) {
                JSONObject promotion = jsonData.getJSONObject("promotion");
                // The name is stored before the id is read; if "_id" is missing, the name is set
                // but the zone stays NONE.
                relegationName = promotion.getString("name");

                this.relegationId = parsePromotionRelegation(promotion.getInt("_id"));
            }

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRLiveTableItem, details: " + e.getMessage());
        }
    }

    /**
     * Only ids 2, 16 and 27 map to a zone. Any other id, such as 5, logs a warning and yields
     * TABLE_POSITION_NONE instead of failing.
     */
    private SRConstPromotionRelegation parsePromotionRelegation(int type) {
        SRConstPromotionRelegation relegation;

        switch (type) {
            //TABLE_POSITION_UEFA_CHAMPIONS_LEAGUE_QUALIFICATION
            case 2:
                relegation = SRConstPromotionRelegation.TABLE_POSITION_UEFA_CHAMPIONS_LEAGUE_QUALIFICATION;
                break;
            //TABLE_POSITION_COPA_LIBERTADORES
            case 16:
                relegation = SRConstPromotionRelegation.TABLE_POSITION_COPA_LIBERTADORES;
                break;
            //TABLE_POSITION_UEFA_EUROPA_LEAGUE_QUALIFICATION
            case 27:
                relegation = SRConstPromotionRelegation.TABLE_POSITION_UEFA_EUROPA_LEAGUE_QUALIFICATION;
                break;
            default:
                Log.w(Constants.SRSDK_LOG, "SRLiveTableItem: unknown promotion/relegation id received - " + type);
                relegation = SRConstPromotionRelegation.TABLE_POSITION_NONE;
                break;
        }

        return relegation;
    }

    public int getChangeTotal(){
        return changeTotal;
    }
    public SRTeamBase getTeam(){
        return team;
    }
    public int getPosition(){
        return position;
    }
    public int getMatchesPlayed(){
        return matchesPlayed;
    }
    public int getWinTotal(){
        return winTotal;
    }
    public int getDrawTotal(){
        return drawTotal;
    }
    public int getLossTotal(){
        return lossTotal;
    }
    public int getGoalsForTotal(){
        return goalsForTotal;
    }
    public int getGoalsAgainstTotal(){
        return goalsAgainstTotal;
    }
    /**
     * Never below -1, because of the clamp during parsing; it is 0 if parsing failed before points
     * were read.
     */
    public int getPointsTotal(){
        return pointsTotal;
    }
    public SRConstPromotionRelegation getRelegationId() {
        return relegationId;
    }

    public String getRelegationName() {
        return relegationName;
    }
}
