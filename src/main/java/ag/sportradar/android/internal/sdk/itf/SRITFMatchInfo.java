/*
 * Holds one ITF match entry read from a JSON object: ids, a tournament ident, a court, and player
 * ids from which player profile URLs are built. All fields are read once in the constructor and
 * then exposed through getters.
 */
package ag.sportradar.android.internal.sdk.itf;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.models.SRObject;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that holds data used for retrieving match info for a tennis ITF match
 */
public class SRITFMatchInfo extends SRObject
{
    private static final String PLAYER_DETAILS_BASE_URL = "http://www.itftennis.com/procircuit/players/player/profile.aspx?playeridext=";
    
    private int matchId;
    private int clientMatchId;
    private String tournamentIdent;
    private String court;
    private String team1Player1Id;
    private String team2Player1Id;
    private String team1Player2Id;
    private String team2Player2Id;

    public SRITFMatchInfo(JSONObject data)
    {
        try
        {
            this.matchId = data.getInt("_id");
            this.clientMatchId = data.getInt("clientmatchid");
            this.tournamentIdent = data.getString("param4");
            // The court is the text before the first semicolon of param1, so "A;B" gives "A". A
            // param1 with no semicolon is used whole.
            String[] stringParts = data.getString("param1").split(";");
            if (stringParts.length > 0)
            {
                this.court = stringParts[0];
            }

            this.team1Player1Id = data.getString("param6");
            this.team2Player1Id = data.getString("param7");
            // isNull is true for a missing key as well as for JSON null, so an absent second
            // player leaves the field null.
            this.team1Player2Id = !data.isNull("param8") ? data.getString("param8") : null;
            this.team2Player2Id = !data.isNull("param9") ? data.getString("param9") : null;
        }
        catch (JSONException e)
        {
            // A parse error leaves every field not yet read at its default, 0 or null.
            Log.e(Constants.SRSDK_LOG, "Error parsing SRITFMatchInfo. Reason: " + e.getMessage());
        }

    }

    public int getMatchId()
    {
        return matchId;
    }

    public int getClientMatchId()
    {
        return clientMatchId;
    }

    public String getTournamentIdent()
    {
        return tournamentIdent;
    }

    public String getCourt()
    {
        return court;
    }

    /**
     * Appends the stored id to the fixed profile base address.
     */
    public String getTeam1Player1DetailsUrl()
    {
        return PLAYER_DETAILS_BASE_URL + team1Player1Id;
    }

    public String getTeam2Player1DetailsUrl()
    {
        return PLAYER_DETAILS_BASE_URL + team2Player1Id;
    }

    /**
     * Returns null instead of a URL when the second player id is null.
     */
    public String getTeam1Player2DetailsUrl()
    {
        return team1Player2Id != null ? PLAYER_DETAILS_BASE_URL + team1Player2Id : null;
    }

    public String getTeam2Player2DetailsUrl()
    {
        return team2Player2Id != null ? PLAYER_DETAILS_BASE_URL + team2Player2Id : null;
    }
}
