/*
 * Builds a player from JSON and can load extra facts on demand. loadAdditionalData queues a
 * network request with this player as the callback, and playerStatsReceived stores the roles and
 * statistics, merges the non-empty profile fields and notifies the registered listeners. Two
 * players are equal when they share both id and name.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.interfaces.ISRPlayerCallback;
import ag.sportradar.android.internal.sdk.requests.SRPlayerFactsRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.interfaces.ISRPlayerListener;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player object
 */
public class SRPlayer extends SRObject implements ISRPlayerCallback {
    private static final long serialVersionUID = 1L;
    
    /**
     * Bit flag for loadAdditionalData, which tests it with a bitwise AND so it can be combined
     * with other flags.
     */
    public static final int SRPLAYER_FACTS = 0x01;

    /**
     * Listeners are added only once, and playerStatsReceived calls them in the order they were
     * added.
     */
    private List<ISRPlayerListener> mPlayerStatsListeners = new ArrayList<ISRPlayerListener>();

    protected int playerId;
    protected SRCountry nationality;
    protected SRCountry secondaryNationality;
    protected String fullname;
    protected Date birthDate;
    protected int height;
    protected int weight;

    protected int shirtNumber;
    protected SRPlayerPosition position;
    protected List<SRPlayerRole> playerRoles;

    protected SRPlayerStatistics playerStatistics;

    public SRPlayer(JSONObject jsonData) {
        super();

        try {
            // Defaults to -1 when absent; the id also appears in the parse-error log.
            playerId = jsonData.optInt("_id", -1);

            if (jsonData.has("nationality"))
                nationality = new SRCountry(jsonData.getJSONObject("nationality"));

            if (jsonData.has("secondarynationality"))
                secondaryNationality = new SRCountry(jsonData.getJSONObject("secondarynationality"));

            // The name is required: getString throws when it is missing, which skips all later
            // fields (birth date, height, weight, shirt number, position) and leaves their
            // defaults.
            fullname = jsonData.getString("name");

            if (jsonData.has("birthdate") && !jsonData.isNull("birthdate")) {
                JSONObject birth = jsonData.getJSONObject("birthdate");
                // "uts" holds epoch seconds, so it is multiplied by 1000 for Date.
                birthDate = new Date(birth.getLong("uts") * 1000L);
            }

            // A missing height or weight becomes 0, which merge treats as no value.
            height = jsonData.optInt("height");
            weight = jsonData.optInt("weight");

            if (jsonData.has("shirtnumber"))
                shirtNumber = jsonData.getInt("shirtnumber");

            if (jsonData.has("position"))
                position = new SRPlayerPosition(jsonData.getJSONObject("position"));
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRPlayer (" + playerId + "). Details: " + e.getMessage());
        }
    }

    /**
     * Roles come from the caller because the JSON constructor never sets them.
     */
    public SRPlayer(JSONObject jsonData, List<SRPlayerRole> playerRoles) {
        this(jsonData);

        this.playerRoles = playerRoles;
    }

    public int getPlayerId() {
        return playerId;
    }

    public SRCountry getNationality() {
        return nationality;
    }

    public SRCountry getSecondaryNationality() {
        return secondaryNationality;
    }

    public String getFullname() {
        return fullname;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getShirtNumber() {
        return shirtNumber;
    }

    void setShirtNumber(int shirtNumber) {
        this.shirtNumber = shirtNumber;
    }

    public List<SRPlayerRole> getPlayerRoles() {
        return playerRoles;
    }

    public SRPlayerStatistics getPlayerStatistics() {
        return playerStatistics;
    }

    public SRPlayerPosition getPosition() {
        return position;
    }

    public void addPlayerStatsListener(ISRPlayerListener listener) {
        if (!mPlayerStatsListeners.contains(listener))
            mPlayerStatsListeners.add(listener);
    }

    public void removePlayerStatsListener(ISRPlayerListener listener) {
        if (mPlayerStatsListeners.contains(listener))
            mPlayerStatsListeners.remove(listener);
    }
    
    public void loadAdditionalData(int dataType) {
        if ((dataType & SRPLAYER_FACTS) == SRPLAYER_FACTS) {
            SRPlayerFactsRequest request = new SRPlayerFactsRequest(playerId, this);
            SRSDK.getInstance().getNetworkRequestManager().queueRequest(request);
        }
    }

    @Override
    public void playerStatsReceived(int playerId, SRPlayer player, List<SRPlayerRole> playerRoles,
            SRPlayerStatistics playerStatistics) {
        // Roles and statistics are overwritten even when null, while merge copies only positive
        // height and weight and non-null dates and nationalities, leaving name, position and shirt
        // number unchanged.
        this.playerRoles = playerRoles;
        this.playerStatistics = playerStatistics;
        if (player != null) {
            merge(player);
        }

        // Iterating over a copy lets a listener add or remove listeners during the callback
        // without breaking the loop.
        for (ISRPlayerListener listener : new ArrayList<ISRPlayerListener>(mPlayerStatsListeners)) {
            listener.playerStatsReceived(playerRoles, playerStatistics);
        }
    }
    
    public void merge(SRPlayer player) {
        if (player.height > 0) {
            this.height = player.height;
        }

        if (player.weight > 0) {
            this.weight = player.weight;
        }

        if (player.birthDate != null) {
            this.birthDate = player.birthDate;
        }

        if (player.nationality != null) {
            this.nationality = player.nationality;
        }

        if (player.secondaryNationality != null) {
            this.secondaryNationality = player.secondaryNationality;
        }
    }
    
    public String playerImageURL() {
        String clientId = SRConfigManager.getInstance().getConfiguration().getClientId();
        boolean playerImagesEnabled = SRConfigManager.getInstance().getConfiguration().getPlayerImagesEnabled();

        // Returns null when player images are disabled or there is no client id; otherwise the URL
        // is the base URL, then the client id, then the player id with ".png".
        if (!playerImagesEnabled || clientId == null)
            return null;

        return SRConfigManager.getInstance().getPlayerImageBaseUrl() + "/" + clientId + "/" + playerId + ".png";
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs the same class, the same playerId and equal names, where two null names
        // count as equal; hashCode uses the same two fields to stay consistent.
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SRPlayer that = (SRPlayer) o;

        if (playerId != that.playerId)
            return false;

        return !(fullname != null ? !fullname.equals(that.fullname) : that.fullname != null);
    }

    @Override
    public int hashCode() {
        int result = playerId;
        result = 31 * result + (fullname != null ? fullname.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return String.format("SRPlayer ID: %d, name = %s", playerId, fullname);
    }
}
