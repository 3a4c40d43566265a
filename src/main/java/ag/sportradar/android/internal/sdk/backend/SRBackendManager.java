/*
 * Manages one app installation's session with a mobile backend over HTTP: it registers or
 * refreshes the installation, handles social login and logout, push-notification subscriptions and
 * mutes, favourites, and fan votes for matches. Most public methods build a URL on
 * SR_API_MOBILE_URL and wrap the HTTP call in an SRBackendNetworkRequest. That request's
 * doInBackground does the RestJsonWorker call and its onPostExecute reports the outcome to the
 * caller's callback, and each one is handed to networkRequestManager.queueRequest. The
 * installationId, accessToken and deviceToken fields are shared by all requests and mirrored in
 * the SharedPreferences store named by LOCAL_CONFIG_FILE, which also caches subscriptions and feed
 * settings. Constructing through init first loads those cached values and then queues the
 * initialization request; requests that run before it finishes send whatever token was loaded from
 * preferences.
 */
package ag.sportradar.android.internal.sdk.backend;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRSocialLoginProvider;
import ag.sportradar.android.internal.sdk.net.RestJsonWorker;
import ag.sportradar.android.internal.sdk.net.SRDataUsageTracker;
import ag.sportradar.android.sdk.backend.ISRBackendCallback;
import ag.sportradar.android.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.enums.virtualstadium.SRConstPrediction;
import ag.sportradar.android.sdk.interfaces.ISRBackendManager;
import ag.sportradar.android.sdk.interfaces.ISRModelIdsCallback;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequestManager;
import ag.sportradar.android.sdk.interfaces.ISRNotificationCallback;
import ag.sportradar.android.sdk.interfaces.ISRNotificationsMuteStatusCallback;
import ag.sportradar.android.sdk.interfaces.ISROperationCallback;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRCheeringCallback;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRFansCallback;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRPlayerOfTheMatch;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRPlayerRating;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRPlayersOfTheMatchCallback;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRPlayersRatingCallback;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRPredictionsCallback;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRUserPlayerRating;
import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRNotificationsMuteStatus;
import ag.sportradar.android.sdk.models.SRPlayer;
import ag.sportradar.android.sdk.models.SRTeamBase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.databind.util.ISO8601DateFormat;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from the static init factory, because the constructor is private; building
 * one starts the backend handshake straight away.
 */
public final class SRBackendManager implements ISRBackendManager {

    /**
     * Created lazily, by the first subscribe that runs without a stored device token, and then
     * reused; it is only touched inside doInBackground.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Shared configuration: the app key, language and GCM sender id are read from it, and
     * initialization writes client id, service id and filter back into it.
     */
    protected SRExtConfiguration config;
    private Context context;
    private ISRNetworkRequestManager networkRequestManager;

    /**
     * In-memory copies of values persisted in preferences. loadInstallationSettings fills them
     * before the first request, and initialization, login, logout and device installation update
     * them. Requests read accessToken when they run, not when they are queued.
     */
    protected String installationId;
    protected String accessToken;
    protected String deviceToken;

    /**
     * Evaluated once at class load; the system property ls.backend.url replaces the default host,
     * and "/v2" is appended so every endpoint path is added after the version segment.
     */
    private static final String SR_API_MOBILE_URL = System.getProperty("ls.backend.url", "https://mobileapi.backend.example") + "/v2";

    /**
     * SharedPreferences name holding installationId, accessToken, deviceToken, loginService,
     * clientId, serviceId, filter, lastSubscriptionsSync and one "subscriptions/..." entry per
     * subscribed model.
     */
    private static final String LOCAL_CONFIG_FILE = "backend.properties";
    /**
     * Local key for one model's subscribed event types, filled with tag name then tag id; tag
     * "team" and id "42" give "subscriptions/team_42".
     */
    private static final String SUBSCRIPTION_KEY_FORMAT = "subscriptions/%s_%s";
    /**
     * Must stay a prefix of SUBSCRIPTION_KEY_FORMAT so syncSubscriptions finds the keys that
     * subscribe writes.
     */
    private static final String SUBSCRIPTION_START_KEY = "subscriptions/";

    /**
     * Two days in milliseconds: 2 * 24 * 3600 * 1000 = 172,800,000, which still fits in int before
     * it is widened to long.
     */
    private static final long SUBSCRIPTION_SYNCHRONIZATION_INTERVAL = 2 * 24 * 3600 * 1000;

    /**
     * Shared formatter used for the mute window's from and to dates in both directions.
     */
    private static final ISO8601DateFormat iso8601DateFormat = new ISO8601DateFormat();

    /**
     * Stores the collaborators and queues the initialization request at once; the callback fires
     * when that request's onPostExecute runs.
     */
    private SRBackendManager(SRExtConfiguration config, Context context, ISRNetworkRequestManager networkRequestManager, final ISRBackendCallback callback) {
        this.config = config;
        this.context = context;
        this.networkRequestManager = networkRequestManager;

        // Must come after the assignments above, because initialize reads context and config and
        // queues on networkRequestManager.
        initialize(callback);
    }

    /**
     * Loads cached identity synchronously, then queues the handshake whose background step runs
     * performInitialization and whose result is passed to the callback.
     */
    private void initialize(final ISRBackendCallback callback) {

        // Runs on the calling thread so performInitialization can send the existing installation
        // id and token instead of creating a new installation.
        loadInstallationSettings();

        String url = SR_API_MOBILE_URL + "/installations/init";

        SRBackendNetworkRequest<Object, Void, Boolean> request = new SRBackendNetworkRequest<Object, Void, Boolean>(url) {
            @Override
            protected Boolean doInBackground(Object... params) {
                // The whole chain runs on the background thread: the init POST, the settings fetch
                // and the subscription sync.
                return performInitialization(getUrl());
            }

            @Override
            protected void onPostExecute(Boolean validated) {
                // The Play services check only applies when a device token is known. An
                // installation never registered for push gets no exception, and
                // performInitialization may already have cleared the token by this point.
                SRException exception = null;
                if (deviceToken != null) {
                    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                    if (resultCode != ConnectionResult.SUCCESS) {
                        exception = SRException.INVALID_GOOGLE_PLAY_SERVICES;
                    }
                }
                // validated is passed through unchanged, so the callback can receive true together
                // with INVALID_GOOGLE_PLAY_SERVICES.
                callback.initialized(validated, exception);
            }
        };

        networkRequestManager.queueRequest(request);
    }

    /**
     * Reads all three identity values whatever their state, but reports true only when an
     * installationId was stored; initialize ignores the return value.
     */
    private boolean loadInstallationSettings() {
        boolean loaded = false;

        SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

        if (settings != null) {
            installationId = settings.getString("installationId", null);
            accessToken = settings.getString("accessToken", null);
            deviceToken = settings.getString("deviceToken", null);
            if (installationId != null) {
                loaded = true;
                Log.d(Constants.SRSDK_LOG, "Local backend settings successfully loaded.");
            }
        }

        return loaded;
    }

    /**
     * Queues performLogin; a false result reaches the callback as INVALID_RESPONSE.
     */
    @Override
    public void userLogin(final ISRSocialLoginProvider loginProvider, final ISROperationCallback callback) {
        String url = SR_API_MOBILE_URL + "/users/socialLogin";

        SRBackendNetworkRequest<Object, Void, Boolean> request = new SRBackendNetworkRequest<Object, Void, Boolean>(url) {
            @Override
            protected Boolean doInBackground(Object... params) {
                // performLogin also re-runs initialization on this same thread, so the callback
                // fires only after both steps.
                return performLogin(getUrl(), loginProvider);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                SRException e = (success) ? null : SRException.INVALID_RESPONSE;
                callback.operationFinished(success, e);
            }
        };

        networkRequestManager.queueRequest(request);
    }


    /**
     * Queues performLogout; success means the server returned a replacement access token.
     */
    @Override
    public void userLogout(final ISROperationCallback callback) {
        String url = SR_API_MOBILE_URL + "/users/logout";
        SRBackendNetworkRequest<Object, Void, Boolean> request = new SRBackendNetworkRequest<Object, Void, Boolean>(url) {
            @Override
            protected Boolean doInBackground(Object... params) {
                return performLogout(getUrl());
            }

            @Override
            protected void onPostExecute(Boolean success) {
                SRException e = (success) ? null : SRException.INVALID_RESPONSE;
                callback.operationFinished(success, e);
            }
        };

        networkRequestManager.queueRequest(request);
    }

    /**
     * Logged-in state is only the presence of the "loginService" key, written by performLogin and
     * removed by performLogout; the server is not consulted.
     */
    @Override
    public boolean isUserLoggedIn() {
        SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

        return settings.contains("loginService");
    }

    /**
     * True once an installation id has been loaded or assigned; device token and Play services are
     * not checked.
     */
    @Override
    public boolean notificationsEnabled() {
        return installationId != null;
    }

    /**
     * Answers from preferences alone, with no network call. The model's available types are seeded
     * as false and each stored type is overlaid as true. A soccer model with no stored key yields
     * eight entries, all false.
     */
    @Override
    public Map<SRConstEventTypes, Boolean> getSubscriptionTypes(ISRNotificationSubscribable model) {
        SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

        String key = String.format(SUBSCRIPTION_KEY_FORMAT, model.getTagName(), model.getTagId());

        Map<SRConstEventTypes, Boolean> result = new LinkedHashMap<SRConstEventTypes, Boolean>();

        // Seeding first keeps the lifecycle and sport-specific types in their insertion order
        // ahead of any stored type added later.
        result.putAll(getAvailableEventsTypesMap(model));

        if (settings.contains(key)) {
            // Stored values are the event types' integer codes as strings. A stored type outside
            // the model's available list is still added as true, placed after the seeded entries.
            Set<String> values = settings.getStringSet(key, null);
            for (String value: values) {
                // Non-numeric strings are skipped; codes that parse to EVENTTYPE_UNKNOWN are
                // dropped in the next check.
                boolean isNumeric = value.matches("-?\\d+(\\.\\d+)?");
                if (isNumeric) {
                    SRConstEventTypes eventType = SRConstEventTypes.parseEventType(Integer.valueOf(value));
                    if (eventType != SRConstEventTypes.EVENTTYPE_UNKNOWN) {
                        result.put(eventType, true);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Flow: check the GCM sender and Play services, turn an empty set into an unsubscribe, then in
     * the background ensure a device token, PUT the filtered event types and store them locally on
     * success.
     */
    @Override
    public void subscribe(final ISRNotificationSubscribable model, final Set<SRConstEventTypes> subscriptionTypes, final ISRNotificationCallback callback) {
        // Without a sender id the method only logs and returns, and the callback is not called.
        if (config.getGcmSender() == null) {
            Log.e(Constants.SRSDK_LOG, "Can't subscribe to notifications without GCM setting.");
        } else {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            // This branch reports back immediately on the calling thread, giving the all-false
            // available map and INVALID_GOOGLE_PLAY_SERVICES without any network call.
            if (resultCode != ConnectionResult.SUCCESS) {
                callback.notificationInfoReceived(model, getAvailableEventsTypesMap(model),
                        SRException.INVALID_GOOGLE_PLAY_SERVICES);
            } else {
                // An empty set means "subscribe to nothing", handled as a full unsubscribe that
                // deletes the server record and the local key.
                if (subscriptionTypes.isEmpty()) {
                    unsubscribe(model, callback);
                } else {
                    String targetUrl = String.format("%s/subscriptions/%s/%s", SR_API_MOBILE_URL, model.getTagName(), model.getTagId());

                    SRBackendNetworkRequest<Object, Void, Boolean> request = new SRBackendNetworkRequest<Object, Void, Boolean>(targetUrl) {
                        @Override
                        protected Boolean doInBackground(Object... params) {
                            try {
                                // With no device token the blocking GCM register call runs here on
                                // the background thread. performInstallDevice sets deviceToken
                                // only on a 2xx reply, which is why it is tested again below.
                                boolean deviceTokenRegistered = (deviceToken != null);
                                if (!deviceTokenRegistered) {
                                    if (gcm == null) {
                                        gcm = GoogleCloudMessaging.getInstance(context);
                                    }
                                    String token = gcm.register(config.getGcmSender());
                                    Log.d(Constants.SRSDK_LOG, "Device token received from GCM.");
                                    performInstallDevice(token);
                                }

                                if (deviceToken != null) {
                                    // The TreeSet copy orders types by enum order, and retainAll
                                    // drops types the model's sport does not offer; RED_CARD asked
                                    // for a tennis model is removed. If everything is dropped, an
                                    // empty array is still sent and an empty set is stored.
                                    Set<SRConstEventTypes> validSubscriptionTypes = new TreeSet<SRConstEventTypes>(subscriptionTypes);
                                    validSubscriptionTypes.retainAll(getAvailableEventsTypes(model));

                                    JSONObject bodyJson = new JSONObject();
                                    try {
                                        JSONArray eventTypes = new JSONArray();
                                        for (SRConstEventTypes subscriptionType: validSubscriptionTypes) {
                                            eventTypes.put(subscriptionType.getVal());
                                        }
                                        // Request body shape: {"eventTypes": [code, code, ...]}.
                                        bodyJson.put("eventTypes", eventTypes);
                                    } catch (JSONException e) {
                                        Log.e(Constants.SRSDK_LOG, "Error while building JSON object. Details: " + e.getMessage());
                                    }

                                    Map<String, String> headers = new HashMap<String, String>();
                                    headers.put("X-Api-Key", config.getAppKey());
                                    // The raw access token is sent as the Authorization value with
                                    // no scheme prefix, as in the other requests here.
                                    headers.put("Authorization", accessToken);

                                    RestJsonWorker.Response response = RestJsonWorker.put(getUrl(), headers, bodyJson, JSONObject.class);

                                    // Codes from 200 up to and including 300 are treated as
                                    // success.
                                    if (response.getResponseCode() < 200 || response.getResponseCode() > 300) {
                                        Log.e(Constants.SRSDK_LOG, "Error while subscribing to notifications for " + model.getTagName() + "(" + model.getTagId() + ")");
                                    } else {
                                        // The local record is written only after the server
                                        // accepted it, and it replaces any earlier set for this
                                        // key as a whole.
                                        SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

                                        SharedPreferences.Editor edit = settings.edit();

                                        String key = String.format(SUBSCRIPTION_KEY_FORMAT, model.getTagName(), model.getTagId());
                                        Set<String> eventTypes = new LinkedHashSet<String>();

                                        for (SRConstEventTypes subscriptionType: validSubscriptionTypes) {
                                            eventTypes.add(String.valueOf(subscriptionType.getVal()));
                                        }

                                        edit.putStringSet(key, eventTypes);
                                        edit.apply();

                                        Log.i(Constants.SRSDK_LOG, "Successfully subscribed to notifications for " + model.getTagName() + "(" + model.getTagId() + ")");

                                        return true;
                                    }
                                } else {
                                    Log.e(Constants.SRSDK_LOG, "Unexpected null deviceToken.");
                                }
                            } catch (Exception ex) {
                                Log.e(Constants.SRSDK_LOG, "Error while subscribing to notifications for for " + model.getTagName() + "(" + model.getTagId() + "). Details: " + ex.getMessage());
                            }
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean success) {
                            SRException e = (success) ? null : SRException.INVALID_RESPONSE;
                            // Re-reads the subscription map; apply updates SharedPreferences in
                            // memory at once, so on success the callback sees the new set, and on
                            // failure the previous one.
                            callback.notificationInfoReceived(model, getSubscriptionTypes(model), e);
                        }
                    };

                    networkRequestManager.queueRequest(request);
                }
            }
        }
    }

    /**
     * Deletes the server subscription for the model's tag and id, then removes the matching local
     * key so getSubscriptionTypes reports all false.
     */
    @Override
    public void unsubscribe(final ISRNotificationSubscribable model, final ISRNotificationCallback callback) {
        String targetUrl = String.format("%s/subscriptions/%s/%s", SR_API_MOBILE_URL, model.getTagName(), model.getTagId());

        SRBackendNetworkRequest<Object, Void, Boolean> request = new SRBackendNetworkRequest<Object, Void, Boolean>(targetUrl) {
            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Api-Key", config.getAppKey());
                    headers.put("Authorization", accessToken);

                    boolean success = RestJsonWorker.delete(getUrl(), headers);

                    if (!success) {
                        Log.e(Constants.SRSDK_LOG, "Error while unsubscribing from notifications for " + model.getTagName() + "(" + model.getTagId() + ")");
                    } else {
                        SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

                        SharedPreferences.Editor edit = settings.edit();

                        String key = String.format(SUBSCRIPTION_KEY_FORMAT, model.getTagName(), model.getTagId());

                        edit.remove(key);
                        edit.apply();

                        Log.i(Constants.SRSDK_LOG, "Successfully unsubscribed from notifications for " + model.getTagName() + "(" + model.getTagId() + ")");

                        return true;

                    }
                } catch (Exception ex) {
                    Log.e(Constants.SRSDK_LOG, "Error while unsubscribing from notifications for " + model.getTagName() + "(" + model.getTagId() + "). Details: " + ex.getMessage());
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                SRException e = (success) ? null : SRException.INVALID_RESPONSE;
                // Reports the all-false available map whether or not the delete worked; only the
                // exception tells the two apart.
                callback.notificationInfoReceived(model, getAvailableEventsTypesMap(model), e);
            }
        };

        networkRequestManager.queueRequest(request);
    }

    /**
     * Sets a global mute window. A null bound is left out of the body, so two nulls send an empty
     * JSON object.
     */
    @Override
    public void muteNotifications(Date fromDate, Date toDate, ISROperationCallback callback) {
        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        if (fromDate != null) {
            bodyMap.put("from", getISO8601StringForDate(fromDate));
        }
        if (toDate != null) {
            bodyMap.put("to", getISO8601StringForDate(toDate));
        }
        String url = SR_API_MOBILE_URL + "/subscriptions/mute";
        // Shares putRequest's rule that a 200 to 300 reply means success.
        putRequest(url, bodyMap, callback);
    }

    @Override
    public void muteMatchNotifications(SRMatch match, ISROperationCallback callback) {
        // Match-specific mute: the match id is in the path and the body is empty.
        String url = String.format("%s/subscriptions/mute/%d", SR_API_MOBILE_URL, match.getMatchId());
        putRequest(url, new LinkedHashMap<String, Object>(), callback);
    }

    /**
     * Deletes the global mute window; per-match mutes use their own path.
     */
    @Override
    public void unmuteNotifications(ISROperationCallback callback) {
        String url = SR_API_MOBILE_URL + "/subscriptions/mute";
        deleteRequest(url, callback);
    }

    /**
     * Same path as muteMatchNotifications; %s and %d format the match id identically.
     */
    @Override
    public void unmuteMatchNotifications(SRMatch match, ISROperationCallback callback) {
        String url = String.format("%s/subscriptions/mute/%s",SR_API_MOBILE_URL, match.getMatchId());
        deleteRequest(url, callback);
    }

    /**
     * Expects {"mute": {"from": ..., "to": ...}, "matchMutes": [{"matchId": n}, ...]} and returns
     * the parsed status, or null, which the callback receives as INVALID_RESPONSE.
     */
    @Override
    public void getNotificationsMute(final ISRNotificationsMuteStatusCallback callback) {
        String url = SR_API_MOBILE_URL + "/subscriptions/mute";

        SRBackendNetworkRequest<Object, Void, SRNotificationsMuteStatus> request = new SRBackendNetworkRequest<Object, Void, SRNotificationsMuteStatus>(url) {

            @Override
            protected SRNotificationsMuteStatus doInBackground(Object... params) {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Api-Key", config.getAppKey());
                    headers.put("Authorization", accessToken);

                    RestJsonWorker.Response<JSONObject> response = RestJsonWorker.get(getUrl(), headers, JSONObject.class);
                    // Only status 200 counts; other codes log and fall through to null.
                    if (response.getResponseCode() == 200) {
                        JSONObject responseJson = response.getResponseJson();

                        // A missing "mute" object or "matchMutes" array throws, which the catch
                        // turns into a null result.
                        JSONObject muteJson = responseJson.getJSONObject("mute");
                        // With a null default, optString returns null for an absent field, and
                        // getDateFromISO8601String maps both null and unparseable text to a null
                        // Date.
                        Date fromDate = getDateFromISO8601String(muteJson.optString("from", null));
                        Date toDate = getDateFromISO8601String(muteJson.optString("to", null));

                        ArrayList<Integer> mutedMatches = new ArrayList<Integer>();
                        JSONArray mutedJsonArray = responseJson.getJSONArray("matchMutes");
                        if (mutedJsonArray.length() != 0) {
                            mutedMatches.ensureCapacity(mutedJsonArray.length());
                            for (int i = 0; i < mutedJsonArray.length(); i++) {
                                mutedMatches.add(mutedJsonArray.getJSONObject(i).getInt("matchId"));
                            }
                        }

                        return new SRNotificationsMuteStatus(fromDate, toDate, mutedMatches);
                    } else {
                        Log.e(Constants.SRSDK_LOG, "Error while getting mutes.");
                    }
                } catch (Exception e) {
                    Log.e(Constants.SRSDK_LOG, "Error while getting mutes.");
                }

                return null;
            }

            @Override
            protected void onPostExecute(SRNotificationsMuteStatus notificationsMuteStatus) {
                SRException e = (notificationsMuteStatus != null) ? null : SRException.INVALID_RESPONSE;
                callback.notificationsMuteInfoReceived(notificationsMuteStatus, e);
            }
        };

        networkRequestManager.queueRequest(request);
    }

    /**
     * Key set of a freshly built map, so it keeps the insertion order of
     * getAvailableEventsTypesMap; subscribe uses it to filter requested types.
     */
    @Override
    public Set<SRConstEventTypes> getAvailableEventsTypes(ISRNotificationSubscribable model) {
        return getAvailableEventsTypesMap(model).keySet();
    }

    /**
     * Three match lifecycle types apply to every sport; sport-specific types follow. Soccer gets 8
     * entries, ice hockey and futsal 5, the listed group 4, and any other sport 3. Every value
     * starts as false.
     */
    private Map<SRConstEventTypes,Boolean> getAvailableEventsTypesMap(ISRNotificationSubscribable model) {
        Map<SRConstEventTypes,Boolean> availableEventsTypes = new LinkedHashMap<SRConstEventTypes,Boolean>();

        availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_MATCH_ABOUT_TO_START, false);
        availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_MATCH_STARTED, false);
        availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_MATCH_ENDED, false);

        switch (model.getSportIdent()) {
            // Soccer alone gets card events as well as score and status changes.
            case SPORT_SOCCER: {
                availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_SCORE_CHANGED, false);
                availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_YELLOW_CARD, false);
                availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW, false);
                availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_RED_CARD, false);
                availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_MATCH_STATUS, false);

                break;
            }
            case SPORT_TENNIS:
            case SPORT_BASKETBALL:
            case SPORT_VOLLEYBALL:
            case SPORT_BEACH_VOLLEY:
            case SPORT_HANDBALL:
            case SPORT_RUGBY:
            case SPORT_DARTS:
            case SPORT_AMERICAN_FOOTBALL:
            case SPORT_WATERPOLO:
            case SPORT_MOTORSPORT:
            case SPORT_BADMINTON:
            case SPORT_TABLE_TENNIS:
            case SPORT_FLOORBALL:
            case SPORT_BANDY:
            case SPORT_FIELD_HOCKEY:
            {
                availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_MATCH_STATUS, false);
                break;
            }
            // Ice hockey and futsal add score changes on top of match status.
            case SPORT_ICE_HOCKEY:
            case SPORT_FUTSAL:
            {
                availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_MATCH_STATUS, false);
                availableEventsTypes.put(SRConstEventTypes.EVENTTYPE_SCORE_CHANGED, false);
                break;
            }
            // Sports not listed get only the three lifecycle types.
            default:
                break;
        }

        return availableEventsTypes;
    }

    /**
     * The model overload uses the same tag name and tag id that make up the subscription key.
     */
    @Override
    public void addToFavourites(ISRNotificationSubscribable model, ISROperationCallback callback) {
        addToFavourites(model.getTagName(), model.getTagId(), callback);
    }

    @Override
    public void addMatchToFavourites(int matchId, ISROperationCallback callback) {
        addToFavourites("match", String.valueOf(matchId), callback);
    }

    @Override
    public void addTournamentToFavourites(int tournamentId, ISROperationCallback callback) {
        addToFavourites("tournament", String.valueOf(tournamentId), callback);
    }

    @Override
    public void addTeamToFavourites(int teamId, ISROperationCallback callback) {
        addToFavourites("team", String.valueOf(teamId), callback);
    }

    /**
     * PUTs an empty JSON object to favourites/tag/id. Only status 200 counts here, which is
     * stricter than putRequest's 200 to 300 range.
     */
    private void addToFavourites(final String tag, final String tagId, final ISROperationCallback callback) {
        String targetUrl = String.format("%s/favourites/%s/%s", SR_API_MOBILE_URL, tag, tagId);

        SRBackendNetworkRequest<Object, Void, Boolean> request = new SRBackendNetworkRequest<Object, Void, Boolean>(targetUrl) {
            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Api-Key", config.getAppKey());
                    headers.put("Authorization", accessToken);
                    // Only this request sets Content-Type explicitly.
                    headers.put("Content-Type", "application/json");

                    RestJsonWorker.Response<JSONObject> response = RestJsonWorker.put(getUrl(), headers, new JSONObject(), JSONObject.class);
                    if (response.getResponseCode() == 200) {
                        Log.i(Constants.SRSDK_LOG, "Successfully added to favouirtes for " + tag + "(" + tagId + ")");
                        return true;
                    } else {
                        Log.e(Constants.SRSDK_LOG, "Error while adding to favouirtes for " + tag + "(" + tagId + ")");
                    }
                } catch (Exception e) {
                    Log.e(Constants.SRSDK_LOG, "Error while adding to favouirtes for " + tag + "(" + tagId + ")");
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                SRException e = (success) ? null : SRException.INVALID_RESPONSE;
                callback.operationFinished(success, e);
            }
        };

        networkRequestManager.queueRequest(request);
    }

    @Override
    public void removeFromFavourites(ISRNotificationSubscribable model, ISROperationCallback callback) {
        removeFromFavourites(model.getTagName(), model.getTagId(), callback);
    }

    @Override
    public void removeMatchFromFavourites(int matchId, ISROperationCallback callback) {
        removeFromFavourites("match", String.valueOf(matchId), callback);
    }

    @Override
    public void removeTournamentFromFavourites(int tournamentId, ISROperationCallback callback) {
        removeFromFavourites("tournament", String.valueOf(tournamentId), callback);
    }

    @Override
    public void removeTeamFromFavourites(int teamId, ISROperationCallback callback) {
        removeFromFavourites("team", String.valueOf(teamId), callback);
    }

    /**
     * DELETEs the favourite and, on success, also removes the local subscription key for the same
     * tag and id, so getSubscriptionTypes reports all false for that model afterwards.
     */
    private void removeFromFavourites(final String tag, final String tagId, final ISROperationCallback callback) {
        String targetUrl = String.format("%s/favourites/%s/%s", SR_API_MOBILE_URL, tag, tagId);

        SRBackendNetworkRequest<Object, Void, Boolean> request = new SRBackendNetworkRequest<Object, Void, Boolean>(targetUrl) {
            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Api-Key", config.getAppKey());
                    headers.put("Authorization", accessToken);

                    boolean success = RestJsonWorker.delete(getUrl(), headers);

                    if (!success) {
                        Log.e(Constants.SRSDK_LOG, "Error while removing from favourites for " + tag + "(" + tagId + ")");
                    } else {
                        SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

                        SharedPreferences.Editor edit = settings.edit();

                        // Built with the same format as subscribe, so tag "match" and id "7"
                        // remove "subscriptions/match_7".
                        String key = String.format(SUBSCRIPTION_KEY_FORMAT, tag, tagId);

                        edit.remove(key);
                        edit.apply();

                        Log.i(Constants.SRSDK_LOG, "Successfully removed from favourites for " + tag + "(" + tagId + ")");

                        return true;
                    }
                } catch (Exception ex) {
                    Log.e(Constants.SRSDK_LOG, "Error while removing from favourites for " + tag + "(" + tagId + ")");
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                SRException e = (success) ? null : SRException.INVALID_RESPONSE;
                callback.operationFinished(success, e);
            }
        };

        networkRequestManager.queueRequest(request);
    }

    @Override
    public void getFavouriteMatches(ISRModelIdsCallback callback) {
        getFavouritesForTag("match", callback);
    }

    @Override
    public void getFavouriteTournaments(ISRModelIdsCallback callback) {
        getFavouritesForTag("tournament", callback);
    }

    /**
     * Fetches the whole favourites list and keeps entries tagged "team" or "uniqueTeam", where
     * matches and tournaments use the tag-specific path in getFavouritesForTag.
     */
    @Override
    public void getFavouriteTeams(final ISRModelIdsCallback callback) {
        String targetUrl = String.format("%s/favourites", SR_API_MOBILE_URL);

        SRBackendNetworkRequest<Object, Void, List<Integer>> request = new SRBackendNetworkRequest<Object, Void, List<Integer>>(targetUrl) {
            @Override
            protected List<Integer> doInBackground(Object... params) {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Api-Key", config.getAppKey());
                    headers.put("Authorization", accessToken);

                    RestJsonWorker.Response<JSONArray> response = RestJsonWorker.get(getUrl(), headers, JSONArray.class);
                    if (response.getResponseCode() == 200) {
                        JSONArray responseJson = response.getResponseJson();
                        List<Integer> list = new LinkedList<Integer>();
                        for (int i = 0; i < responseJson.length(); i++) {
                            JSONObject favouriteJson = responseJson.getJSONObject(i);
                            // tagId is read as an int; an entry whose tagId is not numeric throws,
                            // and the whole call then reports null.
                            if (favouriteJson.getString("tag").equals("uniqueTeam") || favouriteJson.getString("tag").equals("team")) {
                                list.add(favouriteJson.getInt("tagId"));
                            }
                        }
                        return list;
                    } else {
                        Log.e(Constants.SRSDK_LOG, "Error while getting favourites.");
                    }
                } catch (Exception e) {
                    Log.e(Constants.SRSDK_LOG, "Error while getting favourites.");
                }

                return null;
            }

            @Override
            protected void onPostExecute(List<Integer> idList) {
                // An empty list counts as success; only null, from a non-200 reply or a parse
                // error, becomes INVALID_RESPONSE.
                SRException e = (idList != null) ? null : SRException.INVALID_RESPONSE;
                callback.dataReceived(idList, e);
            }
        };

        networkRequestManager.queueRequest(request);
    }

    /**
     * GETs favourites/tag and returns the tagId of every entry, in response order.
     */
    private void getFavouritesForTag(final String tag, final ISRModelIdsCallback callback  ) {
        String targetUrl = String.format("%s/favourites/%s", SR_API_MOBILE_URL, tag);

        SRBackendNetworkRequest<Object, Void, List<Integer>> request = new SRBackendNetworkRequest<Object, Void, List<Integer>>(targetUrl) {
            @Override
            protected List<Integer> doInBackground(Object... params) {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Api-Key", config.getAppKey());
                    headers.put("Authorization", accessToken);

                    RestJsonWorker.Response<JSONArray> response = RestJsonWorker.get(getUrl(), headers, JSONArray.class);
                    if (response.getResponseCode() == 200) {
                        JSONArray responseJson = response.getResponseJson();
                        List<Integer> list = new LinkedList<Integer>();
                        for (int i = 0; i < responseJson.length(); i++) {
                            JSONObject favouriteJson = responseJson.getJSONObject(i);
                            list.add(favouriteJson.getInt("tagId"));
                        }
                        return list;
                    } else {
                        Log.e(Constants.SRSDK_LOG, "Error while getting favourites for tag: " + tag);
                    }
                } catch (Exception e) {
                    Log.e(Constants.SRSDK_LOG, "Error while getting favourites for tag: " + tag);
                }

                return null;
            }

            @Override
            protected void onPostExecute(List<Integer> idList) {
                SRException e = (idList != null) ? null : SRException.INVALID_RESPONSE;
                callback.dataReceived(idList, e);
            }
        };

        networkRequestManager.queueRequest(request);
    }

    /**
     * Result layout is {match, team1 fan count, team2 fan count, user's team or null};
     * returnParamsOnException and parseResponse must keep this order for callCallback's casts.
     */
    @Override
    public void getFansForMatch(final SRMatch match, final ISRFansCallback callback) {
        String url = String.format("%s/virtualstadium/fans/%d", SR_API_MOBILE_URL, match.getMatchId());

        getRequest(new ResponseParser<JSONObject>(url, JSONObject.class) {

            @Override
            public Object[] returnParamsOnException() {
                // Fallback counts of -1 mark values that could not be loaded.
                return new Object[] { match, -1, -1, null };
            }

            @Override
            public void callCallback(Object[] params, Exception exception) {
                // The int casts unbox the Integer elements; a null in those positions would throw
                // here.
                callback.fansReceived((SRMatch) params[0], (int) params[1], (int) params[2], (SRTeamBase) params[3], exception);
            }

            @Override
            public Object[] parseResponse(JSONObject jsonBody) throws Exception {
                SRTeamBase userFanTeam = null;
                // The user's fan id is matched against both teams; a value equal to team2's id
                // selects team2, and any other value leaves null.
                int userFanTeamId = jsonBody.getInt("fan");
                if (userFanTeamId == match.getTeam1().getTeamId()) {
                    userFanTeam = match.getTeam1();
                } else if (userFanTeamId == match.getTeam2().getTeamId()) {
                    userFanTeam = match.getTeam2();
                }
                // A missing team1 or team2 object throws, and ResponseParser then delivers the
                // fallback array with that exception.
                return new Object[] { match, jsonBody.getJSONObject("team1").getInt("fans"), jsonBody.getJSONObject("team2").getInt("fans"), userFanTeam };
            }
        });
    }

    /**
     * Sends {"teamId": id} through putRequest.
     */
    @Override
    public void setFanForMatch(SRMatch match, SRTeamBase team, ISROperationCallback callback) {
        String url = String.format("%s/virtualstadium/fans/%d", SR_API_MOBILE_URL, match.getMatchId());

        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("teamId", team.getTeamId());

        putRequest(url, bodyMap, callback);
    }

    @Override
    public void removeFanFromMatch(SRMatch match, ISROperationCallback callback) {
        String url = String.format("%s/virtualstadium/fans/%d", SR_API_MOBILE_URL, match.getMatchId());
        deleteRequest(url, callback);
    }

    /**
     * Result layout is {match, crowd ratings, the user's own ratings}; the fallback keeps the
     * match and nulls both lists.
     */
    @Override
    public void getPlayerRatingsForMatch(final SRMatch match, final ISRPlayersRatingCallback callback) {
        String url = String.format("%s/virtualstadium/playerRatings/%d", SR_API_MOBILE_URL, match.getMatchId());

        getRequest(new ResponseParser<JSONObject>(url, JSONObject.class) {

            @Override
            public Object[] returnParamsOnException() {
                return new Object[] { match, null, null };
            }

            @Override
            public void callCallback(Object[] params, Exception exception) {
                callback.playersRatingReceived((SRMatch) params[0], (List<ISRPlayerRating>) params[1], (List<ISRUserPlayerRating>) params[2], exception);
            }

            @Override
            public Object[] parseResponse(JSONObject jsonBody) throws Exception {
                List<ISRPlayerRating> resultPlayerRatings = new LinkedList<ISRPlayerRating>();
                JSONArray playerRatings = jsonBody.getJSONArray("playerRatings");
                for (int i=0; i<playerRatings.length(); i++) {
                    JSONObject playerRating = playerRatings.getJSONObject(i);
                    // The "rating" double is narrowed to float and stored as the rating sum, with
                    // "count" as the number of ratings.
                    resultPlayerRatings.add(new PlayerRating(playerRating.getInt("playerId"), (float) playerRating.getDouble("rating"), playerRating.getInt("count")));
                }

                List<ISRUserPlayerRating> resultUserPlayerRatings = new LinkedList<ISRUserPlayerRating>();
                JSONArray userRatings = jsonBody.getJSONArray("userRatings");
                for (int i=0; i<userRatings.length(); i++) {
                    JSONObject userPlayerRating = userRatings.getJSONObject(i);
                    // The user's entries carry no count, so they use the base UserPlayerRating.
                    resultUserPlayerRatings.add(new UserPlayerRating(userPlayerRating.getInt("playerId"), (float) userPlayerRating.getDouble("rating")));
                }

                return new Object[] { match, resultPlayerRatings, resultUserPlayerRatings};
            }
        });
    }

    /**
     * The body carries playerId and the integer rating; the server decides what range it accepts.
     */
    @Override
    public void setPlayerRatingForMatch(SRMatch match, SRPlayer player, int rating, ISROperationCallback callback) {
        String url = String.format("%s/virtualstadium/playerRatings/%d", SR_API_MOBILE_URL, match.getMatchId());

        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("playerId", player.getPlayerId());
        bodyMap.put("rating", rating);

        putRequest(url, bodyMap, callback);
    }

    @Override
    public void removePlayerRatingForMatch(SRMatch match, SRPlayer player, ISROperationCallback callback) {
        // Removal puts the player id in the path, while setting a rating sends it in the body.
        String url = String.format("%s/virtualstadium/playerRatings/%d/%d", SR_API_MOBILE_URL, match.getMatchId(), player.getPlayerId());
        deleteRequest(url, callback);
    }

    /**
     * Result layout is {match, vote counts per player, the user's chosen player id}; the fallback
     * uses -1 for the user's choice.
     */
    @Override
    public void getPlayersOfTheMatch(final SRMatch match, final ISRPlayersOfTheMatchCallback callback) {
        String url = String.format("%s/virtualstadium/menOfTheMatch/%d", SR_API_MOBILE_URL, match.getMatchId());

        getRequest(new ResponseParser<JSONObject>(url, JSONObject.class) {

            @Override
            public Object[] returnParamsOnException() {
                return new Object[] { match, null, -1 };
            }

            @Override
            public void callCallback(Object[] params, Exception exception) {
                callback.playersOfTheMatchReceived((SRMatch) params[0], (List<ISRPlayerOfTheMatch>) params[1], (int) params[2], exception);
            }

            @Override
            public Object[] parseResponse(JSONObject jsonBody) throws Exception {
                List<ISRPlayerOfTheMatch> playersOfMatch = new LinkedList<ISRPlayerOfTheMatch>();
                JSONArray playersArray = jsonBody.getJSONArray("menOfTheMatch");
                for (int i=0; i<playersArray.length(); i++) {
                    JSONObject playerOfMatchJson = playersArray.getJSONObject(i);
                    playersOfMatch.add(new PlayerOfTheMatch(playerOfMatchJson.getInt("playerId"), playerOfMatchJson.getInt("count")));
                }
                // getInt is strict, so a reply without "manOfTheMatch" fails the whole call with
                // the fallback array.
                int usersPlayerOfTheMatchId = jsonBody.getInt("manOfTheMatch");
                return new Object[] { match, playersOfMatch, usersPlayerOfTheMatchId};
            }
        });
    }

    @Override
    public void setPlayerOfTheMatch(SRMatch match, SRPlayer player, ISROperationCallback callback) {
        String url = String.format("%s/virtualstadium/menOfTheMatch/%d", SR_API_MOBILE_URL, match.getMatchId());

        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("playerId", player.getPlayerId());

        putRequest(url, bodyMap, callback);
    }

    @Override
    public void removePlayerOfTheMatch(SRMatch match, ISROperationCallback callback) {
        String url = String.format("%s/virtualstadium/menOfTheMatch/%d", SR_API_MOBILE_URL, match.getMatchId());
        deleteRequest(url, callback);
    }

    /**
     * Result layout is {match, counts keyed DRAW, HOME, AWAY, the user's pick or null}.
     */
    @Override
    public void getPredictionsForMatch(final SRMatch match, final ISRPredictionsCallback callback) {
        String url = String.format("%s/virtualstadium/predictions/%d", SR_API_MOBILE_URL, match.getMatchId());

        getRequest(new ResponseParser<JSONObject>(url, JSONObject.class) {

            @Override
            public Object[] returnParamsOnException() {
                return new Object[] { match, null, null };
            }

            @Override
            public void callCallback(Object[] params, Exception exception) {
                callback.predictionsReceived((SRMatch) params[0], (Map<SRConstPrediction, Integer>) params[1], (SRConstPrediction) params[2], exception);
            }

            @Override
            public Object[] parseResponse(JSONObject jsonBody) throws Exception {
                Map<SRConstPrediction, Integer> result = new LinkedHashMap<SRConstPrediction, Integer>();

                // LinkedHashMap keeps the order DRAW, HOME, AWAY; the counts come from the "draw",
                // "team1" and "team2" objects.
                result.put(SRConstPrediction.DRAW, jsonBody.getJSONObject("draw").getInt("predictions"));
                result.put(SRConstPrediction.HOME, jsonBody.getJSONObject("team1").getInt("predictions"));
                result.put(SRConstPrediction.AWAY, jsonBody.getJSONObject("team2").getInt("predictions"));

                SRConstPrediction userPrediction = null;

                // The user's pick arrives as a team id: team1's id maps to HOME, team2's to AWAY,
                // 0 to DRAW, and an absent field (read as -1) or any other value to null.
                int userPredictionIntVal = jsonBody.optInt("prediction", -1);
                if (userPredictionIntVal == match.getTeam1().getTeamId()) {
                    userPrediction = SRConstPrediction.HOME;
                } else if (userPredictionIntVal == match.getTeam2().getTeamId()) {
                    userPrediction = SRConstPrediction.AWAY;
                } else if (userPredictionIntVal == 0) {
                    userPrediction = SRConstPrediction.DRAW;
                }

                return new Object[] { match, result, userPrediction};
            }
        });
    }

    /**
     * Encodes the reverse of the parsing in getPredictionsForMatch: HOME sends team1's id, AWAY
     * sends team2's id, anything else sends 0.
     */
    @Override
    public void setPredictionForMatch(SRMatch match, SRConstPrediction prediction, ISROperationCallback callback) {
        String url = String.format("%s/virtualstadium/predictions/%d", SR_API_MOBILE_URL, match.getMatchId());

        int predictionTeamId;

        switch (prediction) {
            case HOME:
                predictionTeamId = match.getTeam1().getTeamId();
                break;
            case AWAY:
                predictionTeamId = match.getTeam2().getTeamId();
                break;
            default:
                // DRAW, and any other constant, is sent as team id 0.
                predictionTeamId = 0;
        }

        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("teamId", predictionTeamId);

        putRequest(url, bodyMap, callback);
    }

    @Override
    public void removePredictionForMatch(SRMatch match, ISROperationCallback callback) {
        String url = String.format("%s/virtualstadium/predictions/%d", SR_API_MOBILE_URL, match.getMatchId());
        deleteRequest(url, callback);
    }

    /**
     * Result layout is {match, team1 cheering count, team2 cheering count}; the fallback uses -1
     * for both counts.
     */
    @Override
    public void getCheeringForMatch(final SRMatch match, final ISRCheeringCallback callback) {
        String url = String.format("%s/virtualstadium/cheering/%d", SR_API_MOBILE_URL, match.getMatchId());

        getRequest(new ResponseParser<JSONObject>(url, JSONObject.class) {

            @Override
            public Object[] returnParamsOnException() {
                return new Object[] { match, -1, -1 };
            }

            @Override
            public void callCallback(Object[] params, Exception exception) {
                callback.cheeringReceived((SRMatch) params[0], (int) params[1], (int) params[2], exception);
            }

            @Override
            public Object[] parseResponse(JSONObject jsonBody) throws Exception {
                return new Object[] { match, jsonBody.getJSONObject("team1").getInt("cheering"), jsonBody.getJSONObject("team2").getInt("cheering") };
            }
        });
    }

    /**
     * Sends {"teamId": id} through putRequest for the chosen team.
     */
    @Override
    public void insertCheeringForMatch(final SRMatch match, final SRTeamBase team, final ISROperationCallback callback) {
        String url = String.format("%s/virtualstadium/cheering/%d", SR_API_MOBILE_URL, match.getMatchId());

        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("teamId", team.getTeamId());

        putRequest(url, bodyMap, callback);
    }

    /**
     * The parser is itself the network request, so queuing it runs its GET and parse.
     */
    private <T> void getRequest(ResponseParser<T> responseParser) {
        networkRequestManager.queueRequest(responseParser);
    }

    /**
     * Common PUT for endpoints whose body is a small key/value map; a 200 to 300 reply is reported
     * as success to the operation callback.
     */
    private void putRequest(String url, final Map<String, Object> jsonBody, final ISROperationCallback callback) {
        SRBackendNetworkRequest<Object, Void, Boolean> request = new SRBackendNetworkRequest<Object, Void, Boolean>(url) {
            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Api-Key", config.getAppKey());
                    headers.put("Authorization", accessToken);

                    // The JSONObject(Map) constructor builds the body from the map's entries,
                    // keeping values such as boxed ints as JSON numbers.
                    RestJsonWorker.Response<JSONObject> response = RestJsonWorker.put(getUrl(), headers, new JSONObject(jsonBody), JSONObject.class);

                    boolean success = true;
                    if (response.getResponseCode() < 200 || response.getResponseCode() > 300) {
                        success = false;
                    }

                    if (!success) {
                        Log.e(Constants.SRSDK_LOG, "Error while sending put request to: " + getUrl());
                    } else {
                        Log.i(Constants.SRSDK_LOG, "Successfully sent put request.");
                        return true;
                    }
                } catch (Exception ex) {
                    Log.e(Constants.SRSDK_LOG, "Error while sending put request to: " + getUrl());
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                SRException e = (success) ? null : SRException.INVALID_RESPONSE;
                callback.operationFinished(success, e);
            }
        };

        networkRequestManager.queueRequest(request);
    }

    /**
     * Common DELETE; success is whatever RestJsonWorker.delete reports.
     */
    private void deleteRequest(final String url, final ISROperationCallback callback) {
        SRBackendNetworkRequest<Object, Void, Boolean> request = new SRBackendNetworkRequest<Object, Void, Boolean>(url) {
            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Api-Key", config.getAppKey());
                    headers.put("Authorization", accessToken);

                    boolean success = RestJsonWorker.delete(getUrl(), headers);

                    if (!success) {
                        Log.e(Constants.SRSDK_LOG, "Error while sending delete request to: " + getUrl());
                    } else {
                        Log.i(Constants.SRSDK_LOG, "Successfully sent delete request.");
                        return true;
                    }
                } catch (Exception ex) {
                    Log.e(Constants.SRSDK_LOG, "Error while sending delete request to: " + getUrl());
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                SRException e = (success) ? null : SRException.INVALID_RESPONSE;
                callback.operationFinished(success, e);
            }
        };

        networkRequestManager.queueRequest(request);
    }

    /**
     * Runs on a background thread from initialize and from performLogin. It POSTs the
     * installation, adopts new credentials, loads feed settings and syncs subscriptions, and on
     * any failure falls back to cached feed settings unless the server answered 403.
     */
    private boolean performInitialization(String targetUrl) {

        // A known installation sends its id in the body and its token as Authorization; a new one
        // sends neither.
        boolean alreadyInstalled = (installationId != null);

        JSONObject bodyJson = new JSONObject();
        try {
            if (alreadyInstalled) {
                bodyJson.put("installationId", installationId);
            }
            bodyJson.put("installationType", "android");
            bodyJson.put("lang", config.getLanguageCode());
            bodyJson.put("version", 2);
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while building JSON object. Details: " + e.getMessage());
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Api-Key", config.getAppKey());
        if (alreadyInstalled) {
            headers.put("Authorization", accessToken);
        }

        // The response is used whatever its status; parsing the JSON decides success.
        RestJsonWorker.Response<JSONObject> installationResponse = RestJsonWorker.post(targetUrl, headers, bodyJson,
                JSONObject.class);

        boolean result;
        try {
            // A missing body gives null here, and the next field access throws into the catch
            // below.
            JSONObject installationObject = installationResponse.getResponseJson();

            SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

            // check deviceToken validity
            if (alreadyInstalled && (deviceToken != null)) {
                // The server echoes the registered push token. A mismatch clears only the
                // in-memory value, so the next subscribe registers with GCM again and rewrites the
                // stored token on success.
                String remoteDeviceToken = installationObject.optString("installationToken");
                if ((remoteDeviceToken == null) || (!remoteDeviceToken.equals(deviceToken))) {
                    Log.d(Constants.SRSDK_LOG, "Device token invalided or expired. Resetting local token.");
                    deviceToken = null;
                }
            }

            // For a new installation the local id is null, the first equals is false, and the
            // credentials count as different.
            boolean differentCredentials =
                    !(installationObject.getString("installationId").equals(installationId) &&
                            installationObject.getString("accessToken").equals(accessToken));

            // Preferences are rewritten only when the id or token changed, or on first
            // installation.
            if (differentCredentials || !alreadyInstalled) {
                installationId = installationObject.getString("installationId");
                accessToken = installationObject.getString("accessToken");

                settings.edit()
                        .putString("installationId", installationId)
                        .putString("accessToken", accessToken)
                        .apply();
            }

            // Must follow the credential update because the settings request sends accessToken.
            // Parse errors thrown here land in the catch below.
            fetchSettings();

            // Its own JSON errors are handled inside, so it does not undo a successful
            // initialization.
            syncSubscriptions();

            Log.d(Constants.SRSDK_LOG, "Initialization with backend was successful.");
            result = true;
        } catch (Exception e) {

            SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

            // Fallback: with any status other than 403 and a cached clientId and serviceId, the
            // cached feed settings are restored and initialization reports true. A 500 reply with
            // cached ids gives true; a 403 gives false.
            if ((installationResponse.getResponseCode() != 403) &&
                    (settings.getString("clientId", null) != null) &&
                    (settings.getString("serviceId", null) != null)) {

                config.setClientId(settings.getString("clientId", null));
                config.setServiceId(settings.getString("serviceId", null));

                // The override is applied after the restore, as fetchSettings does.
                if (config.getOverrideServiceId() != null) {
                    config.setServiceId(config.getOverrideServiceId());
                }

                try {
                    String filter = settings.getString("filter", null);
                    // A malformed cached filter is ignored, while the restored ids stay in place.
                    if (filter != null) {
                        config.buildFilter(new JSONArray(filter));
                    }
                } catch (JSONException ex) {
                    //Do nothing...
                }

                result = true;
            } else {
                result = false;
                Log.e(Constants.SRSDK_LOG, "Error while initializing with backend. Details: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Loads feed client id, service id and optional filter into config, and persists them when
     * they differ from the stored values. A non-200 reply changes nothing and throws nothing.
     */
    private void fetchSettings() throws Exception {
        String urlPath = "/installations/settings";
        String url = SR_API_MOBILE_URL + urlPath;

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Api-Key", config.getAppKey());
        headers.put("Authorization", accessToken);

        RestJsonWorker.Response<JSONObject> settingsResponse = RestJsonWorker.get(url, headers, JSONObject.class);

        if (settingsResponse.getResponseCode() == 200) {

            SRDataUsageTracker.getInstance().trackDataUsage(urlPath, settingsResponse.getTrafficUsage());

            JSONObject settingsObject = settingsResponse.getResponseJson();

            // optString returns an empty string for an absent field, which then differs from the
            // stored value and is persisted.
            config.setClientId(settingsObject.optString("feedClientId"));
            config.setServiceId(settingsObject.optString("feedServiceId"));

            if (config.getOverrideServiceId() != null) {
                config.setServiceId(config.getOverrideServiceId());
                Log.i(Constants.SRSDK_LOG, "Service ID manually overriden with service ID: " + config.getOverrideServiceId());
            }

            String jsonFilter = null;

            // "filter" is a string holding JSON array text; text that is not a valid array throws
            // out of this method.
            if (settingsObject.has("filter")) {
                jsonFilter = settingsObject.getString("filter");
                config.buildFilter(new JSONArray(jsonFilter));
            }

            SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

            // The comparison is against stored values; the serviceId written back is the
            // overridden one when an override is set.
            boolean changedClientId = (config.getClientId() == null) || (!config.getClientId().equals(settings.getString("clientId", null)));
            boolean changedServiceId = (config.getServiceId() == null) || (!config.getServiceId().equals(settings.getString("serviceId", null)));
            // A response without a filter counts as changed, so client and service ids are
            // rewritten while the stored filter is kept.
            boolean changedFilter = (config.getFilter() == null) || (jsonFilter == null) || (!jsonFilter.equals(settings.getString("filter", null)));

            if (changedClientId || changedServiceId || changedFilter) {
                SharedPreferences.Editor edit = settings.edit();

                edit.putString("clientId", config.getClientId());
                edit.putString("serviceId", config.getServiceId());
                if (jsonFilter != null) {
                    edit.putString("filter", jsonFilter);
                }
                edit.apply();
            }
        }
    }

    /**
     * Reconciles local subscription keys with the server list at most once per two-day interval.
     * Remote data wins: local-only keys are removed, and remote keys that are new or differ are
     * written.
     */
    private void syncSubscriptions() {
        SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

        // The -1 default makes the first run sync, because any current time minus -1 exceeds the
        // interval.
        long lastSynchronization = settings.getLong("lastSubscriptionsSync", -1);
        // Last sync three days ago: 259,200,000 > 172,800,000, so a sync runs; one day ago
        // (86,400,000) skips it.
        boolean synchronizationNeeded = (new Date().getTime() - lastSynchronization) > SUBSCRIPTION_SYNCHRONIZATION_INTERVAL;

        if (synchronizationNeeded) {
            String urlPath = "/subscriptions";
            String url = SR_API_MOBILE_URL + urlPath;

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("X-Api-Key", config.getAppKey());
            headers.put("Authorization", accessToken);

            RestJsonWorker.Response<JSONArray> subscriptionsResponse = RestJsonWorker.get(url, headers, JSONArray.class);

            if (subscriptionsResponse.getResponseCode() == 200) {

                SRDataUsageTracker.getInstance().trackDataUsage(urlPath, subscriptionsResponse.getTrafficUsage());

                try {
                    JSONArray subscriptionsArray = subscriptionsResponse.getResponseJson();

                    Map<String, Set<Integer>> localSubscriptions = new HashMap<String, Set<Integer>>();

                    // Scans every preference whose key has the subscription prefix, keeping only
                    // numeric event codes as ints.
                    for (Map.Entry<String, ?> next: settings.getAll().entrySet())  {
                        if (next.getKey().startsWith(SUBSCRIPTION_START_KEY)) {
                            Set<String> eventTypes = settings.getStringSet(next.getKey(), null);
                            if (eventTypes != null)  {
                                Set<Integer> eventTypeIds = new TreeSet<Integer>();
                                for (String eventType: eventTypes) {
                                    boolean isNumeric = eventType.matches("-?\\d+(\\.\\d+)?");
                                    if (isNumeric) {
                                        eventTypeIds.add(Integer.valueOf(eventType));
                                    }
                                }

                                localSubscriptions.put(next.getKey(), eventTypeIds);
                            }
                        }
                    }

                    Map<String, Set<Integer>> remoteSubscriptions = new TreeMap<String, Set<Integer>>();

                    for (int i = 0; i < subscriptionsArray.length(); i++) {
                        JSONObject subscriptionObject = subscriptionsArray.getJSONObject(i);

                        // Remote entries get keys in the same format subscribe uses, so both maps
                        // can be compared key by key.
                        String key = String.format(SUBSCRIPTION_KEY_FORMAT,
                                subscriptionObject.getString("tag"),
                                subscriptionObject.getString("tagId"));

                        JSONArray eventTypes = subscriptionObject.getJSONArray("eventTypes");

                        Set<Integer> eventTypeIds = new TreeSet<Integer>();

                        for (int j = 0; j < eventTypes.length(); j++) {
                            eventTypeIds.add(eventTypes.getInt(j));
                        }

                        remoteSubscriptions.put(key, eventTypeIds);
                    }

                    Map<String, Set<Integer>> changedSubscriptions = new TreeMap<String, Set<Integer>>();

                    // A remote key with no local entry also lands here, since a set never equals
                    // null. Local {team_5: {1}} against remote {team_5: {1,2}, match_9: {3}} marks
                    // both keys as changed.
                    for (Map.Entry<String, Set<Integer>> entry: remoteSubscriptions.entrySet()) {
                        Set<Integer> remote = entry.getValue();
                        Set<Integer> local = localSubscriptions.get(entry.getKey());
                        if (!remote.equals(local)) {
                            changedSubscriptions.put(entry.getKey(), remote);
                        }
                    }

                    SharedPreferences.Editor edit = settings.edit();

                    // Writes happen only when the key sets differ or some value changed.
                    if ((!localSubscriptions.keySet().equals(remoteSubscriptions.keySet())) || (!changedSubscriptions.isEmpty())) {

                        // Local keys absent on the server are dropped.
                        Set<String> excessKeys = new TreeSet<String>(localSubscriptions.keySet());
                        excessKeys.removeAll(remoteSubscriptions.keySet());

                        for (String excessKey: excessKeys) {
                            edit.remove(excessKey);
                        }

                        // Keys only on the server are written here and again through the changed
                        // map, with the same value both times.
                        Set<String> missingKeys = new TreeSet<String>(remoteSubscriptions.keySet());
                        missingKeys.removeAll(localSubscriptions.keySet());

                        for (String missingKey: missingKeys) {
                            edit.putStringSet(missingKey, toStringSet(remoteSubscriptions.get(missingKey)));
                        }

                        for (Map.Entry<String, Set<Integer>> entry: changedSubscriptions.entrySet()) {
                            edit.putStringSet(entry.getKey(), toStringSet(entry.getValue()));
                        }
                    }

                    // The timestamp advances after any parsed reply, even with no changes; a
                    // non-200 reply or a JSONException leaves it, so the next initialization
                    // retries.
                    edit.putLong("lastSubscriptionsSync", new Date().getTime());

                    edit.apply();

                    Log.i(Constants.SRSDK_LOG, "Subscriptions synchronized with remote subscriptions.");
                } catch (JSONException e) {
                    Log.w(Constants.SRSDK_LOG, "Error synchronizing remote subscriptions.");
                }
            }
        }
    }

    /**
     * POSTs the provider name plus its parameters with no Authorization header, takes the returned
     * access token, re-runs initialization with it, then records the login. It returns the
     * initialization result, or false when the login reply cannot be used.
     */
    private boolean performLogin(String targetUrl, ISRSocialLoginProvider loginProvider) {
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("service", loginProvider.getProviderName());
            // Provider parameters are added after "service", so a parameter with that name would
            // replace it.
            for (Map.Entry<String, String> entry: loginProvider.getPostParams().entrySet()) {
                bodyJson.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while building JSON object. Details: " + e.getMessage());
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Api-Key", config.getAppKey());

        RestJsonWorker.Response<JSONObject> response = RestJsonWorker.post(targetUrl, headers, bodyJson, JSONObject.class);

        JSONObject loginJson;
        try {
            loginJson = response.getResponseJson();
            if (loginJson != null) {
                // Must be set before performInitialization so the init request carries the login
                // token.
                accessToken = loginJson.getString("accessToken");

                // Initialization may replace accessToken again from its own reply; the value
                // persisted below is the latest one.
                boolean result = performInitialization(SR_API_MOBILE_URL + "/installations/init");

                SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

                // The "loginService" key is what isUserLoggedIn checks.
                settings.edit()
                        .putString("accessToken", accessToken)
                        .putString("loginService", loginProvider.getProviderName())
                        .apply();

                return result;
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while user login. Details: " + e.getMessage());
        }
        return false;
    }

    /**
     * POSTs logout with the current token; the server's reply carries a new token, which is stored
     * while the login marker is removed.
     */
    private boolean performLogout(String targetUrl) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Api-Key", config.getAppKey());
        headers.put("Authorization", accessToken);

        RestJsonWorker.Response<JSONObject> response = RestJsonWorker.post(targetUrl, headers, JSONObject.class);

        JSONObject installationObject;
        try {
            installationObject = response.getResponseJson();
            if (installationObject != null) {
                accessToken = installationObject.getString("accessToken");

                SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

                settings.edit()
                        .remove("loginService")
                        .putString("accessToken", accessToken)
                        .apply();

                return true;
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while user login. Details: " + e.getMessage());
        }
        return false;
    }

    /**
     * The parameter shadows the field, hence this.deviceToken. On a 2xx reply the token is
     * persisted and kept in memory; otherwise the field stays null and subscribe fails with
     * "Unexpected null deviceToken".
     */
    private void performInstallDevice(String deviceToken) {
        String urlPath = "/installations/token";
        String url = SR_API_MOBILE_URL + urlPath;

        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("installationToken", deviceToken);
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while building JSON object. Details: " + e.getMessage());
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Api-Key", config.getAppKey());
        headers.put("Authorization", accessToken);

        RestJsonWorker.Response tokenResponse = RestJsonWorker.put(url, headers, bodyJson, JSONObject.class);

        // This check accepts 200 to 299.
        if ((tokenResponse.getResponseCode() >= 200) && (tokenResponse.getResponseCode() <= 299)) {

            SRDataUsageTracker.getInstance().trackDataUsage(urlPath, tokenResponse.getTrafficUsage());

            SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

            settings.edit()
                    .putString("deviceToken", deviceToken)
                    .apply();

            this.deviceToken = deviceToken;

            Log.d(Constants.SRSDK_LOG, "Device was successfully registered for push notifications.");
        } else {
            Log.w(Constants.SRSDK_LOG, "Error registering device for push notifications.");
        }
    }

    /**
     * Returns at once; the handshake runs through the request queue and reports to callback later.
     */
    public static ISRBackendManager init(SRExtConfiguration config, Context context, ISRNetworkRequestManager networkRequestManager, final ISRBackendCallback callback) {
        return new SRBackendManager(config, context, networkRequestManager, callback);
    }

    /**
     * Restores cached client id, service id and filter into a configuration without any network
     * call, so feed settings are available before a manager exists. A malformed stored filter is
     * ignored.
     */
    public static void configureExtConfiguration(Context context, SRExtConfiguration configuration) {
        SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);

        configuration.setClientId(settings.getString("clientId", null));
        configuration.setServiceId(settings.getString("serviceId", null));

        try {
            String filter = settings.getString("filter", null);
            if (filter != null) {
                configuration.buildFilter(new JSONArray(filter));
            }
        } catch (JSONException ex) {
            //Do nothing...
        }
    }

    @Override
    public String getInstallationId() {
        return installationId;
    }

    public SRExtConfiguration.Filter getFilter() {
        return config.getFilter();
    }

    /**
     * Serialises a mute bound through the shared formatter.
     */
    private static String getISO8601StringForDate(Date date){
        return iso8601DateFormat.format(date);
    }

    /**
     * Returns null for null input or text the formatter cannot parse, so callers get null rather
     * than an exception.
     */
    private static Date getDateFromISO8601String(String stringDate) {
        Date date = null;
        if (stringDate != null) {
            try {
                date = iso8601DateFormat.parse(stringDate);
            } catch (ParseException e) {
                //Do nothing...
            }
        }
        return date;
    }

    /**
     * Returns a TreeSet of strings, which sorts by text, so {2, 10} becomes {"10", "2"}; order
     * does not matter to the Set comparisons in syncSubscriptions.
     */
    private Set<String> toStringSet(Set<Integer> integerSet) {
        Set<String> result = new TreeSet<String>();
        for (Integer integer: integerSet) {
            result.add(String.valueOf(integer));
        }
        return result;
    }

    /**
     * Immutable holder for one player's vote count, built in getPlayersOfTheMatch.
     */
    private class PlayerOfTheMatch implements ISRPlayerOfTheMatch {
        private final int player;
        private final int numOfVotes;

        private PlayerOfTheMatch(int player, int numOfVotes) {
            this.player = player;
            this.numOfVotes = numOfVotes;
        }

        @Override
        public int getPlayerId() {
            return player;
        }

        @Override
        public int getNumOfVotes() {
            return numOfVotes;
        }
    }

    /**
     * Immutable holder for a player id and a rating value, which getRatingSum returns as given.
     */
    private class UserPlayerRating implements ISRUserPlayerRating {
        private final int player;
        private final float rating;

        private UserPlayerRating(int player, float rating) {
            this.player = player;
            this.rating = rating;
        }

        @Override
        public int getPlayerId() {
            return player;
        }

        @Override
        public float getRatingSum() {
            return rating;
        }
    }


    /**
     * Adds the number of ratings to the inherited player id and rating sum, for crowd ratings.
     */
    private class PlayerRating extends UserPlayerRating implements ISRPlayerRating {
        private final int numOfRatings;

        private PlayerRating(int player, float ratingSum, int numOfRatings) {
            super(player, ratingSum);
            this.numOfRatings = numOfRatings;
        }

        @Override
        public int getNumOfRatings() {
            return numOfRatings;
        }
    }

    /**
     * Template for GET endpoints: doInBackground fetches and calls parseResponse, and
     * onPostExecute passes either the parsed array or the fallback array with an exception to
     * callCallback.
     */
    private abstract class ResponseParser<T> extends SRBackendNetworkRequest<Object, Void, Object[]> {
        /**
         * Passed to RestJsonWorker.get to choose the JSON type, so it must match T; callers pass
         * JSONObject.class with ResponseParser<JSONObject>.
         */
        private final Class responseClass;
        /**
         * Set on the background thread when parsing fails or the status is not 200, and read in
         * onPostExecute to go with the fallback array.
         */
        private Exception exeption;

        public ResponseParser(String url, Class responseClass) {
            super(url);
            this.responseClass = responseClass;
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("X-Api-Key", config.getAppKey());
            headers.put("Authorization", accessToken);

            RestJsonWorker.Response<T> response = RestJsonWorker.get(getUrl(), headers, responseClass);
            if (response.getResponseCode() == 200) {
                T responseJSON = response.getResponseJson();
                try {
                    // Any exception from parseResponse, such as a missing JSON field, becomes a
                    // null result plus the stored exception.
                    return parseResponse(responseJSON);
                } catch (Exception exception) {
                    exeption = exception;
                    return null;
                }
            } else {
                // Only status 200 is accepted; the message records the code actually received.
                exeption = new Exception("Invalid response from server, expacted status 200, got " + response.getResponseCode());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object[] result) {
            // A null result selects the fallback array, so parseResponse must return a non-null
            // array whenever parsing succeeds.
            if (result == null) {
                callCallback(returnParamsOnException(), exeption);
            } else {
                callCallback(result, null);
            }
        }

        /**
         * Contract for subclasses: the fallback array and the parsed array share one layout, and
         * callCallback unpacks that layout into the typed callback.
         */
        public abstract Object[] returnParamsOnException();
        public abstract void callCallback(Object[] params, Exception exception);
        public abstract Object[] parseResponse(T jsonBody) throws Exception;

    }
}
