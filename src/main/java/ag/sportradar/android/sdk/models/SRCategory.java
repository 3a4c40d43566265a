package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category within hierarchy. Contains name and sport by which the category belongs to.
 */
public class SRCategory extends SRObject implements ISRNotificationSubscribable {
    private static final long serialVersionUID = 1L;
    protected int categoryId;
    protected int sportId;
    protected SRSport sport;
    protected String name;
    protected SRCountry country;

    /**
     * Default category constructor
     * @param jsonData Json data
     * @param sport Sport object - belonging to this category
     */
    public SRCategory(JSONObject jsonData, SRSport sport) {
        try {
            categoryId = jsonData.getInt("_id");
            sportId = jsonData.getInt("_sid");
            name = jsonData.getString("name");

            // "cc" is optional. Without it, country stays null.
            JSONObject c = jsonData.optJSONObject("cc");
            if(c != null) {
                country = new SRCountry(c);
            }

            // sport is set last, so a failed key above leaves it null even though one was passed
            // in.
            this.sport = sport;
        }
        catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SRCategory. Details: " + e.getMessage());
        }
    }

    /**
     * Replaces every field, including the sport and country references, with those of the given
     * category. A null argument throws.
     */
    public void merge(SRCategory category) {

        categoryId = category.categoryId;
        sportId = category.sportId;
        name = category.name;
        country = category.country;
        sport = category.sport;
    }

    /**
     * get category id
     * @return Category id
     */
    public int getCategoryId() {
        return categoryId;
    }

    /**
     * get sport id
     * @return Sport id
     */
    public int getSportId() {
        return sportId;
    }

    /**
     * get sport object
     * @return sport object
     */
    public SRSport getSport() {
        return sport;
    }

    /**
     * Get category name
     * @return Category name
     */
    public String getName() {
        return name;
    }

    /**
     * get category country
     * @return Category country
     */
    public SRCountry getCountry() {
        return country;
    }

    /**
     * Only categoryId is serialized. After reading back, name, sport, country and sportId are
     * empty, so getSportIdent parses 0 until the category is synced again.
     */
    private void writeObject (ObjectOutputStream oos) throws IOException {
        oos.writeInt(categoryId);

        Log.w(Constants.SRSDK_LOG, "SRCategory is main object and needs to be synchronized. Use SRCategory syncedCategory = SRSyncManager.sync(category) method.");
    }

    private void readObject (ObjectInputStream ois) throws ClassNotFoundException, IOException {
        categoryId = ois.readInt();
    }

    @Override
    public final String getTagName() {
        return "category";
    }

    @Override
    public final String getTagId() {
        return String.valueOf(categoryId);
    }

    @Override
    public final SRConstSports getSportIdent() {
        // Derived from the stored sportId, not from the sport object.
        return SRConstSports.parse(sportId);
    }
}
