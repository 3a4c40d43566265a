/*
 * Holds a two-sided score as floats, where -1 marks a side with no value. A null JSON object gives
 * -1 for both sides, and the package-private constructor sets both values directly.
 */
package ag.sportradar.android.sdk.models;

import org.json.JSONObject;

public class SRMatchScore extends SRObject {

    private static final long serialVersionUID = 1L;
    protected float team1;
    protected float team2;

    public SRMatchScore(JSONObject jsonData) {
        this.team1 = jsonData == null ? -1 : (float) jsonData.optDouble("home", -1);
        this.team2 = jsonData != null ? (float) jsonData.optDouble("away", -1) : -1;
    }

    SRMatchScore(float team1, float team2) {
        this.team1 = team1;
        this.team2 = team2;
    }

    public float getTeam1() {
        return team1;
    }

    public float getTeam2() {
        return team2;
    }

    /**
     * The cast truncates toward zero, so 2.5 becomes 2 and the -1 marker stays -1.
     */
    public int getTeam1Int() {
        return (int) team1;
    }

    public int getTeam2Int() {
        return (int) team2;
    }
}
