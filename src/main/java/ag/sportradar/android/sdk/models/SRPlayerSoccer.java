/*
 * Parses a soccer player from JSON on top of the base player fields and adds a preferred foot,
 * which only the two-argument constructor reads; merge copies that foot from a newer soccer player
 * when it is non-null.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Soccer specific implementation for player {@link SRObject}.
 */
public class SRPlayerSoccer extends SRPlayer {
    /**
     * Version UID used for Serializable object
     */
    private static final long serialVersionUID = 1L;

    protected String preferredFoot;

    public SRPlayerSoccer(JSONObject jsonData) {
        super(jsonData);
    }

    /**
     * Only this constructor reads "foot"; the one-argument form leaves preferredFoot null.
     */
    public SRPlayerSoccer(JSONObject jsonData, List<SRPlayerRole> playerRoles) {
        this(jsonData);
        this.playerRoles = playerRoles;

        try {
            if (jsonData.has("foot"))
                this.preferredFoot = jsonData.getString("foot");
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRPlayerSoccer (" + playerId + "). Details: " + e.getMessage());
        }
    }

    /**
     * Gets the preferred foot of this player.
     *
     * @return Preferred foot
     */
    public String getPreferredFoot() {
        return preferredFoot;
    }

    @Override
    public void merge(SRPlayer newPlayer) {
        super.merge(newPlayer);
        if (newPlayer instanceof SRPlayerSoccer) {
            SRPlayerSoccer newPlayerSoccer = (SRPlayerSoccer) newPlayer;
            // A null foot in the newer data keeps the current value instead of clearing it.
            if (newPlayerSoccer.preferredFoot != null)
                preferredFoot = newPlayerSoccer.preferredFoot;
        }
    }
}
