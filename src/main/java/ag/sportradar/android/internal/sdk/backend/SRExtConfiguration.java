/*
 * Extends the public SDK configuration with values the SDK fills in itself: a client id, a service
 * id and a coverage filter. The constructor copies the caller's settings field by field. The
 * package-private setters and buildFilter then add the internal values, so until they run the
 * matching getters return null. The filter turns a JSON array of items into three id lists, and
 * each of its tests passes any id while its list is empty.
 */
package ag.sportradar.android.internal.sdk.backend;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.SRConfiguration;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extended configuration for internal use.
 */
public final class SRExtConfiguration extends SRConfiguration {

    private String clientId;
    private String serviceId;

    private Filter filter;

    /**
     * clientId, serviceId and filter are not taken from the source configuration and start null.
     */
    public SRExtConfiguration(SRConfiguration configuration) {
        // copy everything from configuration object
        this.appKey = configuration.getAppKey();
        this.gcmSender = configuration.getGcmSender();
        this.languageCode = configuration.getLanguageCode();
        this.timezone = configuration.getTimezone();
        this.bettingApiKey = configuration.getBettingApiKey();
        this.preMatchOddsBookmaker = configuration.getPreMatchOddsBookmaker();
        this.playerImagesEnabled = configuration.getPlayerImagesEnabled();
        this.overrideServiceId = configuration.getOverrideServiceId();
    }

    /**
     * Get the clientId
     *
     * @return The clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Set the clientId
     * @param clientId The clientId
     */
    void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    /**
     * Get the serviceId.
     *
     * @return The serviceId
     */
    public String getServiceId() {
        return this.serviceId;
    }

    /**
     * Set the serviceId
     *
     * @param serviceId The serviceId
     */
    void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Get the filter object
     *
     * @return The filter object
     */
    public Filter getFilter() {
        return this.filter;
    }

    /**
     * Collects sid, cid and tid from each array item; optInt gives 0 for a missing or non-numeric
     * key, so only positive ids are kept. Example: [{"sid":1,"tid":7},{"cid":0}] gives sports [1],
     * categories [] and tournaments [7]. If an item is not a JSON object, getJSONObject throws and
     * the error is logged.
     */
    void buildFilter(final JSONArray filterJson) {
        // init filter
        try {
            List<Integer> sportIds = new ArrayList<>();
            List<Integer> categoryIds = new ArrayList<>();
            List<Integer> tournamentIds = new ArrayList<>();
            for (int i = 0; i < filterJson.length(); i++) {
                JSONObject filterItem = filterJson.getJSONObject(i);
                // get sport id
                int sportId = filterItem.optInt("sid");
                if (sportId > 0) {
                    sportIds.add(sportId);
                }
                // get category id
                int categoryId = filterItem.optInt("cid");
                if (categoryId > 0) {
                    categoryIds.add(categoryId);
                }
                // get tournament id
                int tournamentId = filterItem.optInt("tid");
                if (tournamentId > 0) {
                    tournamentIds.add(tournamentId);
                }
            }
            // Assigned only after every item has parsed, so a failure partway through leaves the
            // previous filter (null on the first call).
            this.filter = new Filter(sportIds, categoryIds, tournamentIds);
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing filter.");
        }
    }

    /**
     * A class with coverage information.
     */
    @SuppressWarnings("unused")
    public static class Filter {

        private List<Integer> sportIds;
        private List<Integer> categoryIds;
        private List<Integer> tournamentIds;

        private Filter(List<Integer> sportIds, List<Integer> categoryIds, List<Integer> tournamentIds) {
            this.sportIds = sportIds;
            this.categoryIds = categoryIds;
            this.tournamentIds = tournamentIds;
        }

        /**
         * An empty list means no restriction. With sportIds [] every sport passes, and with [1, 5]
         * only 1 and 5 pass.
         */
        public boolean testSportId(int sportId) {
            // contains boxes the int to Integer, so equals compares values, not identity.
            return this.sportIds.isEmpty() || this.sportIds.contains(sportId);
        }

        /**
         * Applies the sport rule to category ids.
         */
        public boolean testCategoryId(int categoryId) {
            return this.categoryIds.isEmpty() || this.categoryIds.contains(categoryId);
        }

        public boolean testTournamentId(int tournamentId) {
            return this.tournamentIds.isEmpty() || this.tournamentIds.contains(tournamentId);
        }
    }
}
