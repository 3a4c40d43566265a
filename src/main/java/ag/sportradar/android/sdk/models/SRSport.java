package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.cache.CacheRetainable;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a sport (soccer, basketball...). List of currently supported sports can be found here: {@link SRConstSports}
 *
 * As this class is one of the most important parts of model objects, it's retainable object in CacheManager.
 *
 */
@CacheRetainable(isPermanent = true)
public class SRSport extends SRObject {

    private static final long serialVersionUID = 1L;
    protected SRConstSports sportId;
    protected String name;

    /**
     * Creates a proper sport object from JSON data
     * @param jsonData containing required sport data
     */
    public SRSport(JSONObject jsonData) {

        try {
            // A missing "_id" leaves both fields null. A missing "name" leaves sportId set and
            // name null.
            sportId = SRConstSports.parse(jsonData.getInt("_id"));
            name = jsonData.getString("name");

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRSport. Details: " + e.getMessage());
        }
    }

    /**
     * Merges data between SRSport models
     * @param newSport to merge old data with
     */
    public void merge(SRSport newSport) {
        // Both fields are copied even when null, so merging a partly parsed sport can clear data.
        sportId = newSport.sportId;
        name = newSport.name;
    }

    public SRConstSports getSportId() {
        return sportId;
    }

    public String getName() {
        return name;
    }

    private void writeObject(final ObjectOutputStream oos) throws IOException {
        // Only the sport id is written and name is not, so a deserialized SRSport has a null name
        // until it is merged with a synced instance.
        oos.writeInt(this.sportId.getSportId());
        Log.w(Constants.SRSDK_LOG, "SRSport is main object and needs to be synchronized. Use SRSport syncedSport = SRSyncManager.sync(sport) method.");
    }

    private void readObject(final ObjectInputStream ois) throws ClassNotFoundException, IOException{
        // Must read exactly what writeObject writes, which is one int.
        sportId = SRConstSports.parse(ois.readInt());
    }

}
