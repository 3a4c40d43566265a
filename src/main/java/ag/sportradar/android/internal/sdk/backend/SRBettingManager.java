/*
 * Talks to a betting gateway REST backend. On construction it fetches the bookmakers and keeps the
 * first one. login then registers and validates an access token, which later calls send as the
 * session token. Most public calls first check that stored state. They then run one blocking
 * perform* method on AsyncTask's thread pool and hand the parsed result to the callback in
 * onPostExecute on the main thread. The perform* methods build query strings from the configured
 * API key and language, read the "data" array of the JSON reply, and log JSONExceptions. On
 * failure they return false, 0, an empty list or null instead of throwing.
 */
package ag.sportradar.android.internal.sdk.backend;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.net.RestJsonWorker;
import ag.sportradar.android.internal.sdk.requests.SRMatchRequest;
import ag.sportradar.android.sdk.backend.ISRBackendCallback;
import ag.sportradar.android.sdk.backend.ISRUserLoginCallback;
import ag.sportradar.android.sdk.enums.SRConstBetAcceptableOddsChanges;
import ag.sportradar.android.sdk.enums.SRConstBetProductType;
import ag.sportradar.android.sdk.enums.SRConstBetTicketStakeType;
import ag.sportradar.android.sdk.enums.SRConstBetType;
import ag.sportradar.android.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.android.sdk.interfaces.ISRBetBalanceCallback;
import ag.sportradar.android.sdk.interfaces.ISRBetTicketCallback;
import ag.sportradar.android.sdk.interfaces.ISRBettingManager;
import ag.sportradar.android.sdk.interfaces.ISRDataCallback;
import ag.sportradar.android.sdk.interfaces.ISRModelCallback;
import ag.sportradar.android.sdk.models.SRBetBookmaker;
import ag.sportradar.android.sdk.models.SRBetMarket;
import ag.sportradar.android.sdk.models.SRBetMarketSelection;
import ag.sportradar.android.sdk.models.SRBetTicket;
import ag.sportradar.android.sdk.models.SRBetTicketLine;
import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRMatch;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRBettingManager implements ISRBettingManager {

    //region -- Variables and constants --

    private static final String NOT_INITIALIZED_ERROR = "Betting manager was not initialized.";
    /**
     * Sent with HTTP 403 when no access token is stored. The not-initialized message goes with
     * HTTP 500, and public methods check initialization before login.
     */
    private static final String NOT_AUTHENTICATED_ERROR = "Betting manager - user was not authenticated.";

    /**
     * Supplies the betting API key and language code for the query strings and the ticket request
     * body.
     */
    private SRExtConfiguration config;
    /**
     * Stays null until the constructor's bookmaker fetch returns a non-empty list. Its id goes
     * into every bookmaker-scoped request path, and its line limits drive checkSelections.
     */
    private SRBetBookmaker bookmaker;
    /**
     * Set only in login's onPostExecute when both register and hello succeed; a failed login
     * leaves any earlier value in place.
     */
    private String accessToken;

    //endregion

    //region -- Constructor --

    private SRBettingManager(SRExtConfiguration configuration, final ISRBackendCallback callback) {
        // Must be assigned before getBookmakers starts, because performGetBookmakers reads the API
        // key from it on a background thread.
        config = configuration;
        // The fetch is asynchronous, so init returns before the bookmaker is known. Calls made
        // before callback.initialized fires get the not-initialized error.
        getBookmakers(new ISRDataCallback<SRBetBookmaker>() {
            @Override
            public void dataReceived(List<SRBetBookmaker> data, long timestamp, SRException exception) {
                // performGetBookmakers returns an empty list when the request or parsing fails. In
                // that case bookmaker stays null and the callback receives false; the exception is
                // null, because getBookmakers always passes null.
                if (data != null && !data.isEmpty()) {
                    bookmaker = data.get(0);
                }
                callback.initialized(bookmaker != null, exception);
            }
        });
    }

    private boolean isInitialized() {
        return bookmaker != null;
    }

    private boolean isLoggedIn() {
        return accessToken != null;
    }

    /**
     * Factory for the manager; the callback reports later whether a bookmaker was found.
     */
    public static ISRBettingManager init(SRExtConfiguration configuration, final ISRBackendCallback callback) {
        return new SRBettingManager(configuration, callback);
    }

    //endregion

    //region -- Interface implementation --

    @Override
    public void login(final String accessToken, final ISRUserLoginCallback callback) {
        // Registering and the hello check run in that order on one background thread. A failed
        // register skips the hello request and reports false.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean registerSuccessful = performRegister(accessToken);
                if (registerSuccessful) {
                    return performHello(accessToken);
                } else {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The token is stored only after both backend steps succeed. Later calls check
                // isLoggedIn and send this value as sessionToken.
                if (result) {
                    SRBettingManager.this.accessToken = accessToken;
                }
                // No exception is ever passed here; failure shows only as a false result.
                callback.authenticationFinished(result, null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Used only by the constructor; it always reports timestamp 0 and a null exception.
     */
    private void getBookmakers(final ISRDataCallback<SRBetBookmaker> callback) {
        new AsyncTask<Void, Void, List<SRBetBookmaker>>() {
            @Override
            protected List<SRBetBookmaker> doInBackground(Void... params) {
                return performGetBookmakers();
            }

            @Override
            protected void onPostExecute(List<SRBetBookmaker> result) {
                callback.dataReceived(result, 0, null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Initialization and login are checked before the request. Other failures reach the callback
     * only as the value from performGetBalance.
     */
    @Override
    public void getBalance(final ISRBetBalanceCallback callback) {
        // With neither a bookmaker nor a token, the caller gets the 500 not-initialized error
        // rather than the 403, because this check comes first.
        if (!isInitialized()) {
            callback.balanceReceived(0.0f, new SRException(HttpURLConnection.HTTP_INTERNAL_ERROR, NOT_INITIALIZED_ERROR, null, null));
            return;
        }
        if (!isLoggedIn()) {
            callback.balanceReceived(0.0f, new SRException(HttpURLConnection.HTTP_FORBIDDEN, NOT_AUTHENTICATED_ERROR, null, null));
            return;
        }
        new AsyncTask<Void, Void, Float>() {
            @Override
            protected Float doInBackground(Void... params) {
                // Returns 0.0f when there is no JSON reply or a JSONException occurs. A missing
                // "balance" field yields NaN through optDouble.
                return performGetBalance();
            }

            @Override
            protected void onPostExecute(Float result) {
                callback.balanceReceived(result, null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getMarketsForMatch(SRMatch match, ISRDataCallback<SRBetMarket> callback) {
        // A timestamp of 0 makes performGetMarketsForMatch leave out the ts parameter, so the full
        // market set is requested.
        getMarketUpdatesForMatch(match, 0, callback);
    }

    @Override
    public void getMarketUpdatesForMatch(final SRMatch match, final long timestamp, final ISRDataCallback<SRBetMarket> callback) {
        if (!isInitialized()) {
            callback.dataReceived(null, 0, new SRException(HttpURLConnection.HTTP_INTERNAL_ERROR, NOT_INITIALIZED_ERROR, null, null));
            return;
        }
        // Read before the branch; it is only consulted when the match is not live.
        final SRConstMatchStatuses matchStatus = match.getStatus().getId();
        final SRConstBetProductType betProductType;
        // A live match uses live odds, and a match not yet started uses pre-match. In any other
        // state, for example a finished match, the callback gets an empty list at once,
        // synchronously, and no request is sent.
        if (match.isLiveMatch()) {
            betProductType = SRConstBetProductType.BET_PRODUCT_TYPE_LIVE_ODDS;
        } else {
            if (matchStatus == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED) {
                betProductType = SRConstBetProductType.BET_PRODUCT_TYPE_PRE_MATCH;
            } else {
                callback.dataReceived(new ArrayList<SRBetMarket>(), 0, null);
                return;
            }
        }
        // The chosen product type is passed as the execute argument and read back as types[0].
        new AsyncTask<SRConstBetProductType, Void, ExtMarkets>() {
            @Override
            protected ExtMarkets doInBackground(SRConstBetProductType... types) {
                return performGetMarketsForMatch(match, timestamp, types[0]);
            }

            @Override
            protected void onPostExecute(ExtMarkets result) {
                // result is never null here, since parseMarketsResponse always builds an
                // ExtMarkets. The timestamp it carries can be passed back to
                // getMarketUpdatesForMatch to ask for updates.
                callback.dataReceived(result.markets, result.timestamp, null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, betProductType);
    }

    @Override
    public void getPlacedTickets(final ISRDataCallback<SRBetTicket> betTicketDataCallback) {
        if (!isInitialized()) {
            betTicketDataCallback.dataReceived(null, 0, new SRException(HttpURLConnection.HTTP_INTERNAL_ERROR, NOT_INITIALIZED_ERROR, null, null));
            return;
        }
        if (!isLoggedIn()) {
            betTicketDataCallback.dataReceived(null, 0, new SRException(HttpURLConnection.HTTP_FORBIDDEN, NOT_AUTHENTICATED_ERROR, null, null));
            return;
        }
        new AsyncTask<Void, Void, List<SRBetTicket>>() {
            @Override
            protected List<SRBetTicket> doInBackground(Void... params) {
                return performGetPlacedTickets();
            }

            @Override
            protected void onPostExecute(List<SRBetTicket> result) {
                betTicketDataCallback.dataReceived(result, 0, null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks initialization, then login, then the selections; any of these errors reaches the
     * callback synchronously on the calling thread. Only valid selections lead to the place
     * request.
     */
    @Override
    public void placeTicket(final List<SRBetMarketSelection> selections, final SRConstBetType betType,
                            final SRConstBetTicketStakeType ticketStakeType, final double stake,
                            final String currency, final SRConstBetAcceptableOddsChanges acceptableChanges,
                            final ISRBetTicketCallback callback) {
        if (!isInitialized()) {
            callback.ticketReceived(null, new SRException(HttpURLConnection.HTTP_INTERNAL_ERROR, NOT_INITIALIZED_ERROR, null, null));
            return;
        }
        if (!isLoggedIn()) {
            callback.ticketReceived(null, new SRException(HttpURLConnection.HTTP_FORBIDDEN, NOT_AUTHENTICATED_ERROR, null, null));
            return;
        }
        // A null result means the selections passed the bookmaker's rules.
        SRException selectionsCheck = checkSelections(selections);
        if (selectionsCheck == null) {
            new AsyncTask<Void, Void, SRBetTicket>() {
                @Override
                protected SRBetTicket doInBackground(Void... params) {
                    return performPlaceTicket(selections, betType, ticketStakeType, stake, currency, acceptableChanges);
                }

                @Override
                protected void onPostExecute(SRBetTicket result) {
                    callback.ticketReceived(result, null);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            callback.ticketReceived(null, selectionsCheck);
        }
    }

    /**
     * Runs the same checks and builds the same request body as placeTicket, but posts to the
     * calculate path, so the ticket is priced and not placed.
     */
    @Override
    public void calculateTicket(final List<SRBetMarketSelection> selections, final SRConstBetType betType,
                                final SRConstBetTicketStakeType ticketStakeType, final double stake,
                                final String currency, final SRConstBetAcceptableOddsChanges acceptableChanges,
                                final ISRBetTicketCallback betTicketCallback) {
        if (!isInitialized()) {
            betTicketCallback.ticketReceived(null, new SRException(HttpURLConnection.HTTP_INTERNAL_ERROR, NOT_INITIALIZED_ERROR, null, null));
            return;
        }
        if (!isLoggedIn()) {
            betTicketCallback.ticketReceived(null, new SRException(HttpURLConnection.HTTP_FORBIDDEN, NOT_AUTHENTICATED_ERROR, null, null));
            return;
        }
        SRException selectionsCheck = checkSelections(selections);
        if (selectionsCheck == null) {
            new AsyncTask<Void, Void, SRBetTicket>() {
                @Override
                protected SRBetTicket doInBackground(Void... params) {
                    return performCalculateTicket(selections, betType, ticketStakeType, stake, currency, acceptableChanges);
                }

                @Override
                protected void onPostExecute(SRBetTicket result) {
                    betTicketCallback.ticketReceived(result, null);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            betTicketCallback.ticketReceived(null, selectionsCheck);
        }
    }

    //endregion

    //region -- Private methods --

    private SRException checkSelections(List<SRBetMarketSelection> selections) {
        if (selections.size() < bookmaker.getMinLinesPerTicket()) {
            String errorText = String.format("Not enough lines: %s. Bookmaker requires at least %s lines.",
                    selections.size(), bookmaker.getMinLinesPerTicket());
            return new SRException(HttpURLConnection.HTTP_INTERNAL_ERROR, errorText, null, null);
        }
        if (selections.size() > bookmaker.getMaxLinesPerTicket()) {
            String errorText = String.format("Too many lines: %s. Bookmaker allows max %s lines",
                    selections.size(), bookmaker.getMaxLinesPerTicket());
            return new SRException(HttpURLConnection.HTTP_INTERNAL_ERROR, errorText, null, null);
        }
        // UNKNOWN marks that no product type has been taken yet; the first selection's market sets
        // it.
        SRConstBetProductType productType = SRConstBetProductType.BET_PRODUCT_TYPE_UNKNOWN;
        for (SRBetMarketSelection selection : selections) {
            if (selection.getMarket().getBookmaker().getBookmakerId() != bookmaker.getBookmakerId()) {
                return new SRException(HttpURLConnection.HTTP_INTERNAL_ERROR,
                        "There is a market selection for different bookmaker. This is not allowed.", null, null);
            }
            if (productType == SRConstBetProductType.BET_PRODUCT_TYPE_UNKNOWN) {
                productType = selection.getMarket().getProductType();
            } else {
                if (productType != selection.getMarket().getProductType()) {
                    return new SRException(HttpURLConnection.HTTP_INTERNAL_ERROR,
                            "There are different product types in selection array. This is not allowed.", null, null);
                }
            }
        }
        // All selections belong to this bookmaker and share one product type.
        return null;
    }

    /**
     * Sends a GET with the API key, the access token as id and the language. The result is true
     * only when data[0].userRegistered is true; a missing reply or a JSONException gives false.
     */
    private boolean performRegister(String accessToken) {
        boolean userRegistered = false;
        // The backend base comes from the ls.backend.url system property, with a built-in default
        // when it is unset.
        String queryString = String.format(System.getProperty("ls.backend.url", "https://staging.betgateway.example") + "/bgw-auth-generic/auth/register?key=%s&id=%s&lang=%s&gameType=mg",
                config.getBettingApiKey(), accessToken, config.getLanguageCode());
        Map<String, String> headers = new HashMap<>();
        RestJsonWorker.Response<JSONObject> registerResponse = RestJsonWorker.get(queryString, headers, JSONObject.class);
        if (registerResponse.getResponseJson() != null) {
            try {
                userRegistered = registerResponse.getResponseJson().getJSONArray("data").getJSONObject(0).getBoolean("userRegistered");
            } catch (JSONException e) {
                Log.e(Constants.SRSDK_LOG, "Error while registering user. Details: " + e.getMessage());
            }
        }
        return userRegistered;
    }

    /**
     * Sends a POST with a JSON content type and no body, passing the token as sessionToken.
     * Success means data[0] carries a username.
     */
    private boolean performHello(String accessToken) {
        boolean userValidated = false;
        String queryString = String.format(System.getProperty("ls.backend.url", "https://staging.betgateway.example") + "/bgw-services-af-rest/rest/auth/hello?key=%s&sessionToken=%s",
                config.getBettingApiKey(), accessToken);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        RestJsonWorker.Response<JSONObject> helloResponse = RestJsonWorker.post(queryString, headers, JSONObject.class);
        if (helloResponse.getResponseJson() != null) {
            try {
                JSONObject userObject = helloResponse.getResponseJson().getJSONArray("data").getJSONObject(0);
                if (userObject != null) {
                    // org.json's getString throws when the key is missing. So a reply without a
                    // username ends in the catch block and the method returns false.
                    userValidated = userObject.getString("username") != null;
                }
            } catch (JSONException e) {
                Log.e(Constants.SRSDK_LOG, "Error while sending hello. Details: " + e.getMessage());
            }
        }
        return userValidated;
    }

    /**
     * Reads the balance of the stored bookmaker for the current session from data[0].balance.
     */
    private float performGetBalance() {
        float balance = 0.0f;
        String queryString = String.format(System.getProperty("ls.backend.url", "https://staging.betgateway.example") + "/bgw-services-af-rest/rest/bookmakers/%s/balances?key=%s&sessionToken=%s",
                bookmaker.getBookmakerId(), config.getBettingApiKey(), accessToken);
        Map<String, String> headers = new HashMap<>();
        RestJsonWorker.Response<JSONObject> balancesResponse = RestJsonWorker.get(queryString, headers, JSONObject.class);
        if (balancesResponse.getResponseJson() != null) {
            try {
                // The double from the reply is narrowed to float before it reaches the callback.
                balance = (float) balancesResponse.getResponseJson().getJSONArray("data").getJSONObject(0).optDouble("balance");
            } catch (JSONException e) {
                Log.e(Constants.SRSDK_LOG, "Error while fetching balance. Details: " + e.getMessage());
            }
        }
        return balance;
    }

    /**
     * Maps live odds to "lo" and pre-match to "prm"; any other type leaves the code empty. The
     * code goes into both the ptype parameter and the event id. The request sends a null header
     * map.
     */
    private ExtMarkets performGetMarketsForMatch(SRMatch match, long timestamp, SRConstBetProductType productType) {
        String productTypeString = "";
        switch (productType) {
            case BET_PRODUCT_TYPE_LIVE_ODDS:
                productTypeString = "lo";
                break;
            case BET_PRODUCT_TYPE_PRE_MATCH:
                productTypeString = "prm";
                break;
        }
        // For a pre-match match with id 123, the event id ends in "prm/123".
        String eventId = String.format("event://uniform.feed.example/%s/%s", productTypeString, match.getMatchId());
        String queryString = String.format(System.getProperty("ls.backend.url", "https://staging.betgateway.example") + "/bgw-services-af-rest/rest/bookmakers/%s/markets?key=%s&ptype=%s&event=%s&lang=%s",
                bookmaker.getBookmakerId(), config.getBettingApiKey(), productTypeString, eventId, config.getLanguageCode());
        // Only a positive timestamp asks for changes since that point; 0 requests everything.
        if (timestamp > 0) {
            queryString += "&ts=" + timestamp;
        }
        RestJsonWorker.Response<JSONObject> marketsResponse = RestJsonWorker.get(queryString, null, JSONObject.class);
        return parseMarketsResponse(marketsResponse, match, productType);
    }

    /**
     * The reply holds data[0].markets, a list of blocks. Each block has a timestamp and a "market"
     * array, and all blocks' markets are flattened into one list. If a JSONException occurs, the
     * markets parsed before it are kept and returned with the timestamp read so far.
     */
    private ExtMarkets parseMarketsResponse(RestJsonWorker.Response<JSONObject> marketsResponse, SRMatch match, SRConstBetProductType productType) {
        List<SRBetMarket> result = new ArrayList<>();
        JSONObject marketBody;
        long timestamp = 0;
        if (marketsResponse.getResponseJson() != null) {
            try {
                JSONArray marketsArray = marketsResponse.getResponseJson().getJSONArray("data").getJSONObject(0).getJSONArray("markets");
                if (marketsArray != null && marketsArray.length() > 0) {
                    for (int i = 0; i < marketsArray.length(); i++) {
                        marketBody = marketsArray.getJSONObject(i);
                        // Only the first block's timestamp is kept. It stays 0 when the reply has
                        // no blocks or no usable response.
                        if (timestamp == 0) {
                            timestamp = marketBody.getLong("timestamp");
                        }
                        JSONArray resultArray = marketBody.getJSONArray("market");
                        if (resultArray != null && resultArray.length() > 0) {
                            for (int z = 0; z < resultArray.length(); z++) {
                                // Each market is tied to the match, the stored bookmaker and the
                                // requested product type, which checkSelections and the ticket
                                // body later read back.
                                result.add(new SRBetMarket(resultArray.getJSONObject(z), match, bookmaker, productType));
                            }
                        }
                        // The list is re-sorted after each block, so it ends sorted by ascending
                        // sort index. Collections.sort is stable, so markets with equal indices
                        // keep their parse order.
                        Collections.sort(result, new Comparator<SRBetMarket>() {
                            @Override
                            public int compare(SRBetMarket lhs, SRBetMarket rhs) {
                                // For sort indices 3 and 5 this returns -1, placing the index-3
                                // market first.
                                return (lhs.getSortIndex() < rhs.getSortIndex()) ? -1 : (lhs.getSortIndex() > rhs.getSortIndex()) ? 1 : 0;
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                Log.e(Constants.SRSDK_LOG, "Error while fetching markets. Details: " + e.getMessage());
            }
        }
        return new ExtMarkets(result, timestamp);
    }

    /**
     * Needs only the API key, not a session token, which is why the constructor can call it before
     * login. Each element of "data" becomes one bookmaker, in reply order.
     */
    private List<SRBetBookmaker> performGetBookmakers() {
        List<SRBetBookmaker> result = new ArrayList<>();
        String queryString = String.format("%s/bgw-services-af-rest/rest/bookmakers?key=%s", System.getProperty("ls.backend.url", "https://staging.betgateway.example"), config.getBettingApiKey());
        Map<String, String> headers = new HashMap<>();
        RestJsonWorker.Response<JSONObject> bookmakersResponse = RestJsonWorker.get(queryString, headers, JSONObject.class);
        if (bookmakersResponse.getResponseJson() != null) {
            try {
                JSONArray resultArray = bookmakersResponse.getResponseJson().getJSONArray("data");
                if (resultArray != null && resultArray.length() > 0) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        result.add(new SRBetBookmaker(resultArray.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                Log.e(Constants.SRSDK_LOG, "Error while fetching bookmakers. Details: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Keeps only pre-match and live-odds tickets; tickets of other product types are dropped from
     * the result.
     */
    private List<SRBetTicket> performGetPlacedTickets() {
        List<SRBetTicket> result = new ArrayList<>();
        String queryString = String.format(System.getProperty("ls.backend.url", "https://staging.betgateway.example") + "/bgw-services-af-rest/rest/bookmakers/%d/tickets?key=%s&sessionToken=%s",
                bookmaker.getBookmakerId(), config.getBettingApiKey(), accessToken);
        Map<String, String> headers = new HashMap<>();
        RestJsonWorker.Response<JSONObject> bookmakersResponse = RestJsonWorker.get(queryString, headers, JSONObject.class);
        if (bookmakersResponse.getResponseJson() != null) {
            try {
                JSONArray resultArray = bookmakersResponse.getResponseJson().getJSONArray("data");
                if (resultArray != null && resultArray.length() > 0) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        SRBetTicket betTicket = new SRBetTicket(resultArray.getJSONObject(i));
                        if (betTicket.getBetProductType() == SRConstBetProductType.BET_PRODUCT_TYPE_PRE_MATCH ||
                                betTicket.getBetProductType() == SRConstBetProductType.BET_PRODUCT_TYPE_LIVE_ODDS) {
                            for (final SRBetTicketLine ticketLine : betTicket.getTicketLines()) {
                                // For a line without a match, a match request is started, and its
                                // callback stores the received match on that line.
                                if (ticketLine.getMatch() == null) {
                                    new SRMatchRequest(ticketLine.getMatchId(), new ISRModelCallback<SRMatch>() {
                                        @Override
                                        public void modelReceived(SRMatch data) {
                                            ticketLine.setMatch(data);
                                        }
                                    }).doRequestNow();
                                }
                            }
                            result.add(betTicket);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(Constants.SRSDK_LOG, "Error while fetching tickets. Details: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Posts the body from preparePlaceTicketRequestBody and parses data[0] of the reply as the
     * placed ticket. It returns null when there is no reply or parsing fails.
     */
    private SRBetTicket performPlaceTicket(List<SRBetMarketSelection> selections, SRConstBetType betType,
                                           SRConstBetTicketStakeType ticketStakeType, double stake, final String currency,
                                           SRConstBetAcceptableOddsChanges acceptableChanges) {
        SRBetTicket ticket = null;
        String queryString = String.format(System.getProperty("ls.backend.url", "https://staging.betgateway.example") + "/bgw-services-af-rest/rest/bookmakers/%s/tickets/place?key=%s&sessionToken=%s",
                bookmaker.getBookmakerId(), config.getBettingApiKey(), accessToken);
        JSONObject jsonRequest = preparePlaceTicketRequestBody(selections, betType, ticketStakeType, stake, currency, acceptableChanges);
        RestJsonWorker.Response<JSONObject> bookmakersResponse = RestJsonWorker.post(queryString, null, jsonRequest, JSONObject.class);
        if (bookmakersResponse.getResponseJson() != null) {
            try {
                JSONObject resultObject = bookmakersResponse.getResponseJson();
                ticket = new SRBetTicket(resultObject.getJSONArray("data").getJSONObject(0));
            } catch (JSONException e) {
                Log.e(Constants.SRSDK_LOG, "Error while placing ticket. Details: " + e.getMessage());
            }
        }
        return ticket;
    }

    /**
     * Same request body and parsing as performPlaceTicket, posted to the calculate path; null on a
     * missing reply or a JSONException.
     */
    private SRBetTicket performCalculateTicket(List<SRBetMarketSelection> selections, SRConstBetType betType,
                                               SRConstBetTicketStakeType ticketStakeType, double stake, String currency,
                                               SRConstBetAcceptableOddsChanges acceptableChanges) {
        SRBetTicket ticket = null;
        String queryString = String.format(System.getProperty("ls.backend.url", "https://staging.betgateway.example") + "/bgw-services-af-rest/rest/bookmakers/%s/tickets/calculate?key=%s&sessionToken=%s",
                bookmaker.getBookmakerId(), config.getBettingApiKey(), accessToken);
        JSONObject jsonRequest = preparePlaceTicketRequestBody(selections, betType, ticketStakeType, stake, currency, acceptableChanges);
        RestJsonWorker.Response<JSONObject> bookmakersResponse = RestJsonWorker.post(queryString, null, jsonRequest, JSONObject.class);
        if (bookmakersResponse.getResponseJson() != null) {
            try {
                JSONObject resultObject = bookmakersResponse.getResponseJson();
                ticket = new SRBetTicket(resultObject.getJSONArray("data").getJSONObject(0));
            } catch (JSONException e) {
                Log.e(Constants.SRSDK_LOG, "Error while placing ticket. Details: " + e.getMessage());
            }
        }
        return ticket;
    }

    /**
     * Builds the body shared by place and calculate. If a JSONException occurs, the partly filled
     * object is still returned after logging.
     */
    private JSONObject preparePlaceTicketRequestBody(List<SRBetMarketSelection> selections, SRConstBetType betType,
                                                     SRConstBetTicketStakeType ticketStakeType, double stake,
                                                     String currency, SRConstBetAcceptableOddsChanges acceptableChanges) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("channel", "mobile");
            jsonRequest.put("bkId", bookmaker.getBookmakerId());
            jsonRequest.put("betType", betType.getBetType());
            jsonRequest.put("preferedLang", config.getLanguageCode());
            // The odds-change option is sent as its lowercased enum name.
            jsonRequest.put("acceptableOddsChanges", acceptableChanges.toString().toLowerCase());
            jsonRequest.put("ticketStakeType", ticketStakeType.toString());
            // A total stake goes into ticketStake, and any other stake type into perBetStake. For
            // example, a stake of 10 with TICKET_STAKE_TOTAL is sent as ticketStake 10.0.
            if (ticketStakeType == SRConstBetTicketStakeType.TICKET_STAKE_TOTAL) {
                jsonRequest.put("ticketStake", stake);
            } else {
                jsonRequest.put("perBetStake", stake);
            }
            jsonRequest.put("currency", currency);
            // Reassigned for every selection, so after the loop it holds the last selection's
            // code. checkSelections ensures all selections share one product type.
            String productTypeString = "";
            JSONArray selectionsArray = new JSONArray();
            for (SRBetMarketSelection selection : selections) {
                SRBetMarket market = selection.getMarket();
                SRMatch match = market.getMatch();
                JSONObject selectionObject = new JSONObject();
                SRConstBetProductType productType = market.getProductType();
                // Same type-to-code mapping as performGetMarketsForMatch, so selection ids match
                // the event ids used to fetch the markets.
                switch (productType) {
                    case BET_PRODUCT_TYPE_LIVE_ODDS:
                        productTypeString = "lo";
                        break;
                    case BET_PRODUCT_TYPE_PRE_MATCH:
                        productTypeString = "prm";
                        break;
                }
                // The three ids nest: the market id adds the market id to the event path, and the
                // outcome id adds the selection id to the market path, all under the same code and
                // match id.
                String eventId = String.format("event://uniform.feed.example/%s/%s", productTypeString, match.getMatchId());
                String marketId = String.format("market://uniform.feed.example/%s/%s/%s", productTypeString, match.getMatchId(), market.getMarketId());
                String selectionId = String.format("outcome://uniform.feed.example/%s/%s/%s/%s", productTypeString, match.getMatchId(), market.getMarketId(), selection.getSelectionId());
                selectionObject.put("eventId", eventId);
                selectionObject.put("marketId", marketId);
                selectionObject.put("selectionId", selectionId);
                // The odds shown to the user are sent with each line, and the backend compares
                // them with the acceptable odds changes setting.
                selectionObject.put("odds", selection.getOdds());
                selectionObject.put("metaData", market.getName());
                selectionsArray.put(selectionObject);
            }
            jsonRequest.put("ticketLines", selectionsArray);
            // The uppercased code of the last selection, such as "PRM" for pre-match, becomes the
            // ticket-level product type.
            jsonRequest.put("productType", productTypeString.toUpperCase());
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error building request. Details: " + e.getMessage());
        }
        return jsonRequest;
    }

    //endregion

    // Markets together with the timestamp of the response
    private static class ExtMarkets {
        private List<SRBetMarket> markets;
        /**
         * Holds 0 when the reply had no market blocks or could not be read.
         */
        private long timestamp;

        private ExtMarkets(List<SRBetMarket> markets, long timestamp) {
            this.markets = markets;
            this.timestamp = timestamp;
        }
    }
}
