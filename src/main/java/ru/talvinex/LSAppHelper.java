/*
 * Static helper that connects the app's session to its servers: it builds JSON requests for
 * accounts, bet history, deposits, withdrawals, shop lookups and reference data, sends them
 * through Api.getInstance() and turns the replies into model objects handed to caller callbacks.
 * Live, prematch, search and virtual line feeds are parsed into Ttl trees kept in static fields,
 * and later responses are merged into the same trees. The search line and shop lists are cached in
 * private app files through Java serialization, with their timestamps in SharedPreferences or a
 * serialized index map. The static initializer reads preferences and that index, so the DI app
 * component and application instance must exist before the class is first used.
 */
package ru.talvinex;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talvinex.api.Api;
import ru.talvinex.api.callback.BaseArrayCallback;
import ru.talvinex.api.callback.BaseCallback;
import ru.talvinex.api.callback.LSAccountDocumentRequestCallback;
import ru.talvinex.api.callback.LSBankingInfoCallback;
import ru.talvinex.api.callback.LSCountriesCallback;
import ru.talvinex.api.callback.LSCscCitiesCallback;
import ru.talvinex.api.callback.LSCscCountriesCallback;
import ru.talvinex.api.callback.LSCscItemsCallback;
import ru.talvinex.api.callback.LSCurrenciesCallback;
import ru.talvinex.api.callback.LSErrorRequestCallback;
import ru.talvinex.api.callback.LSHistoryRequestCallback;
import ru.talvinex.api.callback.LSOrderCountRequestCallback;
import ru.talvinex.api.callback.LSOrderRequestCallback;
import ru.talvinex.api.callback.LSRequestCallback;
import ru.talvinex.api.callback.LSSrVideoStreamsRequestCallback;
import ru.talvinex.api.callback.LSWithdrawalInfoCallback;
import ru.talvinex.api.callback.LSWithdrawalRequestCallback;
import ru.talvinex.api.callback.LineCallback;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.banking.BankingInfo;
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo;
import ru.talvinex.api.model.client.banking.WithdrawalPaymentSystem;
import ru.talvinex.api.model.client.banking.visitor.BankingVisitor;
import ru.talvinex.api.model.client.banking.visitor.CashOutPaymentVisitor;
import ru.talvinex.api.model.client.banking.visitor.ContentUrlBankingVisitor;
import ru.talvinex.api.model.client.banking.visitor.PaymentVisitor;
import ru.talvinex.api.model.client.csc.CscCity;
import ru.talvinex.api.model.client.csc.CscCountry;
import ru.talvinex.api.model.client.csc.CscItem;
import ru.talvinex.api.model.client.history.BetHistory;
import ru.talvinex.api.model.client.history.BetOrder;
import ru.talvinex.api.model.client.info.InfoCountry;
import ru.talvinex.api.model.client.info.InfoCurrency;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Line;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.line.Score;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.api.model.client.user.LSAccount;
import ru.talvinex.api.model.client.user.LSAccountDocument;
import ru.talvinex.api.model.client.user.LSRefreshInfo;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.api.model.client.user.LSUserInfo;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.statistic.AppsFlyerStatistic;
import ru.talvinex.di.DI;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.utils.Pair;

/**
 * Every member is static, so the fields below are process-wide state shared by all callers and by
 * the network callbacks that write to them.
 */
public final class LSAppHelper {

    public static final int VFL_BASKET_POSITION = 1;

    public static final int VFL_TOUR_COUNT = 30;

    /**
     * Four hours in milliseconds (4 × 60 × 60 × 1000 = 14,400,000); needLoadSearchCache compares
     * the age of the last search-line fetch against it.
     */
    private static final long CACHE_REQUEST_INTERVAL = 4 * 60 * 60 * 1000;
    /**
     * Serves two roles: the SharedPreferences key for the last search-line fetch time and the
     * private file name the serialized search Line is written to and read from.
     */
    private static final String PREF_LAST_REQUEST = "ls_last_day_request_long";
    /**
     * Private file holding the serialized country list; getCscCities judges its freshness by the
     * file's modification time, not by a stored timestamp.
     */
    private static final String FILE_CSC = "ls_csc";
    /**
     * Private file holding the serialized mCSCRequest map, so shop-list cache entries survive
     * process restarts.
     */
    private static final String FILE_CSC_INFO = "ls_csc_info";
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000); used both for the country file's
     * age and for each shop-list cache entry.
     */
    private static final long CSC_REQUEST_INTERVAL = 24 * 60 * 60 * 1000;
    /**
     * Parses the Key timestamps in requestOrderCount; the pattern ends at the literal dot and
     * parse stops there, so any fractional seconds or zone text after the dot are ignored. The
     * static block switches it to UTC.
     */
    private static final DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.", Locale.getDefault());
    /**
     * Formats parsed timestamps as day keys; only FORMAT is moved to UTC, so these keys follow the
     * device's default time zone.
     */
    private static final DateFormat TITLE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Becomes true after the first successful live response; until then requestLive loads
     * favorites instead of refreshing them, and onSuccessLogin skips merging favorites.
     */
    private static AtomicBoolean mIsInitialized = new AtomicBoolean(false);

    /**
     * Query text for requestLine; setLineFilter appends extra criteria after an ampersand and
     * resetLineFilter restores this base value.
     */
    private static String mCurrentLineFilter = "filter=0_1";
    /**
     * Query text for requestVflLine, managed the same way as the prematch filter by
     * setVflLineFilter and resetVflLineFilter.
     */
    private static String mVflLineFilter = "filter=0_2";
    /**
     * Prematch tree; created from the first response and afterwards merged in place, so references
     * returned by getCurrentLine keep seeing updates.
     */
    private static Line mCurrentLine;
    /**
     * Live tree; its document version is sent with later live requests so the server can answer
     * with incremental updates.
     */
    private static Line mCurrentLive;
    /**
     * Search snapshot of the line, restored from and saved to the PREF_LAST_REQUEST file and
     * refreshed when older than CACHE_REQUEST_INTERVAL.
     */
    private static Line mSearchLine;
    /**
     * Virtual-line tree, created on the first VFL response and merged on later ones.
     */
    private static Line mVflLine;
    private static final String PREF_PUSH_TOKEN = "ls_push_token";
    /**
     * Passed to updateChildren when merging prematch and VFL responses into their existing trees.
     */
    private static boolean mIsUpdateOnly = false;

    private static boolean mIsActive = false;

    /**
     * Maps a search title to the time it was last recorded by useTitleCache.
     */
    private static Map<String, Long> mSearchRequest = new HashMap<>();
    /**
     * Shop-list cache index: request URL mapped to the fetch time and the name of the file holding
     * the raw JSON array text.
     */
    private static Map<String, Pair<Long, String>> mCSCRequest = new HashMap<>();
    private static CscItem mSelectedCsc;
    private static List<CscCountry> mCscCities;
    private static List<CscItem> mCscItems;
    private static String mPassword;
    /**
     * Stored as latitude first, longitude second; null until setLocation is called.
     */
    private static Pair<Double, Double> mLocation;
    private static Timer mRefreshTimer;
    /**
     * Time of the last search-line fetch in epoch milliseconds; 0 means none recorded.
     */
    private static long mLastDayRequest;

    /**
     * Single worker thread: live and prematch parsing and merging run here one after another, so
     * merges into the shared trees apply in arrival order and requestLine's callback runs on this
     * thread.
     */
    private static Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Deposit methods are kept only when their name or category name appears in this list.
     */
    private static final List<String> BANKING = new ArrayList<String>() {{
        add("BANKINGCARD");
        add("MOBILE_PAYMENTS");
        add("QIWI");
    }};


    /**
     * Resolves the preferences through DI on each call rather than holding a reference.
     */
    public static SharedPreferences getPreference() {
        return DI.getComponentProvider().getAppComponent().getPreferences();
    }

    static {
        // Server timestamps in order counts are read as UTC times.
        FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Restores the last search fetch time so the four-hour freshness check carries across
        // restarts.
        mLastDayRequest = getPreference().getLong(PREF_LAST_REQUEST, 0L);
        // loadFromFile yields null for a missing or unreadable file, which the next check turns
        // into an empty map.
        mCSCRequest = (Map<String, Pair<Long, String>>) loadFromFile(FILE_CSC_INFO);
        if (mCSCRequest == null) {
            mCSCRequest = new HashMap<>();
        }
    }

    public static void setIsUpdateOnly(boolean mIsUpdateOnly) {
        LSAppHelper.mIsUpdateOnly = mIsUpdateOnly;
    }

    public static void setActivate(boolean mIsActive) {
        LSAppHelper.mIsActive = mIsActive;
    }

    public static boolean isActive() {
        return LSAppHelper.mIsActive;
    }

    public static void setSelectedScs(CscItem item) {
        LSAppHelper.mSelectedCsc = item;
    }

    public static CscItem getSelectedCsc() {
        return LSAppHelper.mSelectedCsc;
    }

    /**
     * Loads the country file lazily only while it is younger than one day. Example: written 10
     * hours ago, it is read; written 30 hours ago, the field stays null. A missing file has
     * modification time 0, so its age is huge and nothing is read. Once in memory, the list is
     * returned regardless of age.
     */
    public static List<CscCountry> getCscCities() {
        if (LSAppHelper.mCscCities == null) {
            if (System.currentTimeMillis() - lastModificationTime(LSAppHelper.FILE_CSC) < LSAppHelper.CSC_REQUEST_INTERVAL) {
                LSAppHelper.mCscCities = (List<CscCountry>) loadFromFile(LSAppHelper.FILE_CSC);
            }
        }
        return LSAppHelper.mCscCities;
    }

    /**
     * A null list clears only the in-memory copy and leaves the file, so a later getCscCities call
     * may reload it while it is still fresh.
     */
    public static void setCscCities(List<CscCountry> list) {
        LSAppHelper.mCscCities = list;
        if (LSAppHelper.mCscCities != null) {
            saveToFile(LSAppHelper.FILE_CSC, LSAppHelper.mCscCities);
        }
    }

    public static List<CscItem> getCscItems() {
        return LSAppHelper.mCscItems;
    }

    public static void setCscItems(List<CscItem> items) {
        LSAppHelper.mCscItems = items;
    }

    public static void setLocation(double lat, double lon) {
        LSAppHelper.mLocation = Pair.create(lat, lon);
    }

    public static boolean hasLocation() {
        return LSAppHelper.mLocation != null;
    }

    public static Pair<Double, Double> getLocation() {
        return LSAppHelper.mLocation;
    }

    /**
     * A null or empty token removes the key, after which getPushToken returns null.
     */
    public static void setPushToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            getPreference().edit().putString(PREF_PUSH_TOKEN, token).apply();
        } else {
            getPreference().edit().remove(PREF_PUSH_TOKEN).apply();
        }
    }

    public static String getPushToken() {
        return getPreference().getString(PREF_PUSH_TOKEN, null);
    }

    /**
     * Does nothing, and never calls the callback, when no push token is stored or the user is not
     * logged in. Otherwise it posts the token and login to the notifications service, choosing the
     * register or logout path by bSubscribe, with the access token as the last URL segment.
     */
    public static void updatePushToken(@Nullable Context ctx, final boolean bSubscribe, final LSRequestCallback callback) {
        final String token = getPushToken();
        final LSUser user = LSUser.getInstance();
        if (!TextUtils.isEmpty(token) && user.isLogged()) {
            try {
                // JSONObject subclasses with instance initializers: put may throw JSONException,
                // which is caught by the surrounding try, and then no request is sent and the
                // callback is not called.
                final JSONObject jsDeviceInfo = new JSONObject() {{
                    put("DeviceToken", token);
                    put("Login", user.getUserInfo().getLogin());
                    put("IsPublic", "false");
                }};

                final JSONObject jsParams = new JSONObject() {{
                    put("deviceInfo", jsDeviceInfo);
                }};

                String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getNotifications();
                // Example: with bSubscribe true and access token abc, the path is
                // /RegisterDeviceToken/abc; with false, /Logout/abc.
                String subUrl = String.format(bSubscribe ? "/RegisterDeviceToken/%s" : "/Logout/%s", user.getAccessToken());
                Api.getInstance().requestJson(baseUrl + subUrl, jsParams, new BaseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        if (bSubscribe) {
                        }
                        if (callback != null) {
                            // The Volley error's localized message is passed through unchanged, so
                            // the callback may receive null.
                            callback.onError(error.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        if (bSubscribe) {
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void showTokenAlert(@NonNull final Context ctx, @NonNull String token, @NonNull String url, int responseCode) {
    }

    /**
     * Initializes the calendar helper if needed before attaching its data to the login, and merges
     * favorites only once live data has loaded. Tokens and user info are stored on LSUser after
     * the helpers run. A one-shot timer then waits 15,000 ms and reports the login with the
     * bookmaker account number, skipping the report if no such account exists by then.
     */
    public static void onSuccessLogin(@NonNull LSUserInfo userInfo, @NonNull LSRefreshInfo refreshInfo) {
        if (!LSCalendarHelper.getInstance().isInitialized()) {
            LSCalendarHelper.getInstance().init();
        }
        DI.getComponentProvider().getAppComponent().getAccountManager().setCanAutoLogin(true);
        LSCalendarHelper.getInstance().addAllOnLogin(userInfo.getLogin());
        if (mIsInitialized.get()) {
            LSFavoritesHelper.addAllOnLogin(userInfo.getLogin());
        }
        LSCartManagerHelper.getCart(LSEventType.Live).addAllOnLogin(userInfo.getLogin());
        LSUser.getInstance().setAccessToken(refreshInfo.getAccessToken());
        LSUser.getInstance().setRefreshToken(refreshInfo.getRefreshToken());
        LSUser.getInstance().setExpireInterval(refreshInfo.getExpireIn());
        LSUser.getInstance().setUserInfo(userInfo);

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                LSAccount account = LSUser.getInstance().getBookmakerAccount();
                if (account != null) {
                    AppsFlyerStatistic.trackLogin(account.getAccountNumber());
                }
            }
        }, 15000);

    }

    /**
     * Per-login favorites, calendar entries and live cart items are removed only when the account
     * has a non-empty login; the manager's logout and token-refresh unregistration run in every
     * case, in that order.
     */
    public static void logout(@NonNull AccountManager manager) {
        final String login = manager.getAccount().getLogin();
        if (!TextUtils.isEmpty(login)) {
            LSFavoritesHelper.removeAllOnLogout(login);
            LSCalendarHelper.getInstance().removeAllOnLogout(login);
            LSCartManagerHelper.getCart(LSEventType.Live).removeAllOnLogout(login);
        }
        manager.logout(true);
        manager.unRegisterRefreshTokenUpdate();
    }


    /**
     * The cached account list is cleared only after a successful reply and then refilled from each
     * array element; on error the old list stays and the error goes through handleErrorResponse.
     */
    public static void requestAccount(final LSRequestCallback callback) {
        String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
        String url = baseUrl + String.format("/ExternalBet/Account.json/Get/%s", LSUser.getInstance().getAccessToken());
        Api.getInstance().requestJsonArray(url, null, new BaseArrayCallback() {
            @Override
            public void onError(VolleyError error) {
                handleErrorResponse(error, callback);
            }

            @Override
            public void onComplete(JSONArray jsonArray) {
                LSUser.getInstance().getAccounts().clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    final LSAccount account = LSAccount.createFromJson(jsonArray.optJSONObject(i));
                    LSUser.getInstance().getAccounts().add(account);
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });

    }

    /**
     * Fetches the first page of history, at most 20 rows, filtered by calculation state; from and
     * to are sent only when non-empty. A JSONException while building the body stops the request
     * and the callback is not called.
     */
    public static void requestOrdersHistory(final String calculationState,
                                            final String from,
                                            final String to, final LSHistoryRequestCallback callback) {
        try {

            final JSONObject jsFilter = new JSONObject() {{
                put("CalculationState", calculationState);
                put("IncludeFirstBetItem", "true");
            }};

            final JSONObject jsParams = new JSONObject() {{
                put("token", LSUser.getInstance().getAccessToken());
                put("filter", jsFilter);
                put("maximumRow", "20");
                if (!TextUtils.isEmpty(from)) {
                    put("from", from);
                }
                if (!TextUtils.isEmpty(to)) {
                    put("to", to);
                }
            }};

            final String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
            Api.getInstance().requestJson(baseUrl + "/PersonalFolder/Orders.json/GetHistory", jsParams, new BaseCallback() {
                @Override
                public void onError(VolleyError error) {
                    handleErrorResponse(error, callback);
                }

                @Override
                public void onComplete(JSONObject jsonObject) {
                    if (callback != null) {
                        callback.onComplete(new BetHistory(jsonObject));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as requestOrdersHistory plus startRowIndex, sent as the decimal string of index
     * (for example 40 becomes "40"), so callers can page through history 20 rows at a time.
     */
    public static void requestMoreOrdersHistory(final String calculationState,
                                                final String from,
                                                final String to, final int index, final LSHistoryRequestCallback callback) {
        try {

            final JSONObject jsFilter = new JSONObject() {{
                put("CalculationState", calculationState);
                put("IncludeFirstBetItem", "true");
            }};

            final JSONObject jsParams = new JSONObject() {{
                put("token", LSUser.getInstance().getAccessToken());
                put("filter", jsFilter);
                put("maximumRow", "20");
                put("startRowIndex", "" + index);
                if (!TextUtils.isEmpty(from)) {
                    put("from", from);
                }
                if (!TextUtils.isEmpty(to)) {
                    put("to", to);
                }
            }};

            final String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
            Api.getInstance().requestJson(baseUrl + "/PersonalFolder/Orders.json/GetHistory", jsParams, new BaseCallback() {
                @Override
                public void onError(VolleyError error) {
                    handleErrorResponse(error, callback);
                }

                @Override
                public void onComplete(JSONObject jsonObject) {
                    if (callback != null) {
                        callback.onComplete(new BetHistory(jsonObject));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The barcode goes straight into the URL path and no access token or body is sent.
     */
    public static void requestOrderInfo(final String barcode, final LSOrderRequestCallback callback) {

        String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
        final String url = baseUrl + String.format("/PersonalFolder/OrderTracking.json/ShowOrder/%s", barcode);
        Api.getInstance().requestJson(url, null, new BaseCallback() {
            @Override
            public void onError(VolleyError error) {
                handleErrorResponse(error, callback);
            }

            @Override
            public void onComplete(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onComplete(new BetOrder(jsonObject));
                }
            }
        });

    }

    /**
     * Here the JSONException is caught inside the initializer, so the request is still sent with
     * whatever fields were put before the failure.
     */
    public static void requestOrderCount(final String from, final String to, final LSOrderCountRequestCallback callback) {

        final JSONObject jsParams = new JSONObject() {{
            try {
                put("token", LSUser.getInstance().getAccessToken());
                put("from", from);
                put("to", to);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }};

        String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
        Api.getInstance().requestJson(baseUrl + "/PersonalFolder/Orders.json/GetCountForPeriod", jsParams, new BaseCallback() {
            @Override
            public void onError(VolleyError error) {
                handleErrorResponse(error, callback);
            }

            @Override
            public void onComplete(JSONObject jsonObject) {
                if (callback != null) {
                    final Map<String, Integer> items = new HashMap<>();

                    // Builds a day-to-count map. Each Key is parsed as UTC and formatted as a
                    // local day, so with the device at UTC+3 a key at 23:30 UTC counts toward the
                    // next day. Entries that fail to parse are skipped, a repeated day keeps the
                    // later value, and a missing array yields an empty map.
                    JSONArray jsonArray = jsonObject.optJSONArray("OrderCountForPeriod");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject jsonItem = jsonArray.optJSONObject(i);
                            if (jsonItem != null) {
                                try {
                                    items.put(TITLE_FORMAT.format(FORMAT.parse(jsonItem.optString("Key"))), jsonItem.optInt("Value", 0));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    callback.onComplete(items);
                }
            }
        });

    }

    /**
     * Requests deposit methods for the bookmaker account and keeps only those on the BANKING list,
     * letting a ContentUrlBankingVisitor process each kept entry before it is added.
     */
    public static void requestAddFundsMethods(final LSBankingInfoCallback callback) {
        try {
            final JSONObject jsParams = new JSONObject() {{
                put("token", LSUser.getInstance().getAccessToken());
                put("account", new JSONObject() {{
                    put("Number", LSUser.getInstance().getBookmakerAccount().getAccountNumber());
                }});
            }};

            final String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
            Api.getInstance().requestJsonArray(baseUrl + "/PersonalFolder/AccountManagement.json/GetSupportedPaymentMethodsForFundsDeposit", jsParams, new BaseArrayCallback() {
                @Override
                public void onError(VolleyError error) {
                    handleErrorResponse(error, callback);
                }

                @Override
                public void onComplete(JSONArray jsonArray) {
                    final List<BankingInfo> infos = new ArrayList<>();
                    final BankingVisitor visitor = new ContentUrlBankingVisitor();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final BankingInfo info = new BankingInfo(jsonArray.optJSONObject(i));
                        // Example: an entry named after a specific provider whose category is QIWI
                        // passes through its category even though its name is not listed.
                        if (BANKING.contains(info.getName()) || BANKING.contains(info.getCategoryName())) {
                            info.accept(visitor);
                            infos.add(info);
                        }
                    }
                    if (callback != null) {
                        callback.onComplete(infos);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the caller's BaseCallback straight to the Api, so the caller receives the raw
     * VolleyError or response JSON. Without a login or bookmaker account no request is made and
     * the callback is never called.
     */
    public static void requestAddFunds(final String number, final String paymentSystem, final String amount, final BaseCallback callback) {
        final LSAccount account = LSUser.getInstance().getBookmakerAccount();
        if (LSUser.getInstance().isLogged() && account != null) {
            try {
                final JSONObject jsAccount = new JSONObject() {{
                    put("Number", account.getAccountNumber());
                }};

                final JSONObject jsPayment = new JSONObject() {{
                    put("Account", jsAccount);
                    if (!TextUtils.isEmpty(number)) {
                        put("ExternalAccountNumber", number);
                    }
                    put("PaymentSystem", paymentSystem);
                    put("Amount", amount);
                }};

                final JSONObject jsParams = new JSONObject() {{
                    put("token", LSUser.getInstance().getAccessToken());
                    put("request", jsPayment);
                }};

                String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
                Api.getInstance().requestJson(baseUrl + "/PersonalFolder/AccountManagement.json/Deposit", jsParams, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each array element becomes one LSAccountDocument in server order; errors go through
     * handleErrorResponse.
     */
    public static void requestUserDocument(final LSAccountDocumentRequestCallback callback) {

        String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
        final String url = baseUrl + String.format("/PersonalFolder/Documents.json/Get/%s", LSUser.getInstance().getAccessToken());
        Api.getInstance().requestJsonArray(url, null, new BaseArrayCallback() {
            @Override
            public void onError(VolleyError error) {
                handleErrorResponse(error, callback);
            }

            @Override
            public void onComplete(JSONArray jsonArray) {
                List<LSAccountDocument> documents = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    documents.add(new LSAccountDocument(jsonArray.optJSONObject(i)));
                }
                if (callback != null) {
                    callback.onComplete(documents);
                }
            }
        });
    }

    /**
     * Requests withdrawal methods for the bookmaker account. The CashOutPaymentVisitor runs on
     * every entry before the isEnabled check, and only enabled entries reach the callback. Without
     * a login or account, nothing is sent and the callback is not called.
     */
    public static void requestPaymentSystem(final LSWithdrawalInfoCallback callback) {

        final LSAccount account = LSUser.getInstance().getBookmakerAccount();
        if (LSUser.getInstance().isLogged() && account != null) {
            try {
                final JSONObject jsAccount = new JSONObject() {{
                    put("Number", account.getAccountNumber());
                }};

                final JSONObject jsParams = new JSONObject() {{
                    put("token", LSUser.getInstance().getAccessToken());
                    put("account", jsAccount);
                }};

                String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
                Api.getInstance().requestJsonArray(baseUrl + "/PersonalFolder/AccountManagement.json/GetSupportedPaymentMethodsForFundsWithdrawal", jsParams, new BaseArrayCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        handleErrorResponse(error, callback);
                    }

                    @Override
                    public void onComplete(JSONArray jsonArray) {
                        List<WithdrawalPaymentInfo> infos = new ArrayList<>();
                        PaymentVisitor visitor = new CashOutPaymentVisitor();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            WithdrawalPaymentInfo paymentInfo = new WithdrawalPaymentInfo(jsonArray.optJSONObject(i));
                            paymentInfo.accept(visitor);
                            if (paymentInfo.isEnabled()) {
                                infos.add(paymentInfo);
                            }
                        }
                        if (callback != null) {
                            callback.onComplete(infos);
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a withdrawal request: the document ID is added only when the payment system needs one
     * and a document is given. INTERNAL sends the additional info as a shop profile ID; other
     * systems send it as an external account number when it is non-empty. The payment system goes
     * out as its enum constant name.
     */
    public static void sendWithdrawalRequest(final String summa, final WithdrawalPaymentInfo paymentInfo, final LSAccountDocument document,
                                             final LSWithdrawalRequestCallback callback) {
        try {
            final LSAccount account = LSUser.getInstance().getBookmakerAccount();
            if (LSUser.getInstance().isLogged() && account != null) {

                final JSONObject jsRequest = new JSONObject() {{
                    put("Account", new JSONObject() {{
                        put("Number", account.getAccountNumber());
                    }});
                    if (paymentInfo.getPaymentSystem().isNeedDocument() && document != null) {
                        put("Document", new JSONObject() {{
                            put("ID", document.getId());
                        }});
                    }
                    if (paymentInfo.getPaymentSystem() == WithdrawalPaymentSystem.INTERNAL) {
                        put("ShopProfile", new JSONObject() {{
                            put("ID", paymentInfo.getAdditionalInfo());
                        }});
                    } else if (!TextUtils.isEmpty(paymentInfo.getAdditionalInfo())) {
                        put("ExternalAccountNumber", paymentInfo.getAdditionalInfo());
                    }
                    put("PaymentSystem", paymentInfo.getPaymentSystem().name());
                    put("Amount", summa);
                }};

                final JSONObject jsParams = new JSONObject() {{
                    put("token", LSUser.getInstance().getAccessToken());
                    put("request", jsRequest);
                }};

                String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
                Api.getInstance().requestJson(baseUrl + "/PersonalFolder/AccountManagement.json/Withdraw", jsParams, new BaseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        handleErrorResponse(error, callback);
                    }

                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        if (callback != null) {
                            // optString returns an empty string when PaymentID is absent, so the
                            // callback gets an empty ID rather than null.
                            callback.onComplete(jsonObject.optString("PaymentID"));
                        }
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier extra criteria instead of adding to them. Example: setLineFilter("a=1")
     * gives "filter=0_1&a=1", and a later setLineFilter("b=2") gives "filter=0_1&b=2".
     */
    public static void setLineFilter(String filter) {
        mCurrentLineFilter = "filter=0_1&" + filter;
    }

    public static void resetLineFilter() {
        mCurrentLineFilter = "filter=0_1";
    }

    public static Line getCurrentLine() {
        return mCurrentLine;
    }

    public static Line getSearchLine() {
        return mSearchLine;
    }

    public static Line getCurrentLive() {
        return mCurrentLive;
    }

    /**
     * Same scheme as setLineFilter with the VFL base value; the resulting filter is written to the
     * error log.
     */
    public static void setVflLineFilter(String filter) {
        mVflLineFilter = "filter=0_2&" + filter;
        Log.e("setVflLineFilter", " = " + mVflLineFilter);
    }

    public static void resetVflLineFilter() {
        mVflLineFilter = "filter=0_2";
    }

    public static Line getVflLine() {
        return mVflLine;
    }

    /**
     * Returns true only when needUseCache is set and the title was not recorded within the last
     * five minutes (300,000 ms); a true result drops the record, and a false one records the
     * current time. Example: a call with false records "abc"; a call with true two minutes later
     * returns false and refreshes the record; six minutes after that, it returns true and removes
     * it.
     */
    public static boolean useTitleCache(String title, boolean needUseCache) {
        boolean bIsUseCacheEvent = needUseCache && (!mSearchRequest.containsKey(title) || (System.currentTimeMillis() - mSearchRequest.get(title) > 5 * 60 * 1000));
        if (!bIsUseCacheEvent) {
            mSearchRequest.put(title, System.currentTimeMillis());
        } else {
            mSearchRequest.remove(title);
        }

        return bIsUseCacheEvent;
    }

    /**
     * Searches the tree for the given type in three levels: type nodes, their topic nodes, and the
     * topics' events, whose third-level items must be Event instances or the cast throws. A topic
     * title match adds all its events for live and VFL but adds nothing for prematch, where a
     * matching topic's events are not checked by team name either. A null tree or an empty title
     * yields an immutable empty list.
     */
    public static List<Ttl> findTitles(String title, LSEventType type, boolean useCacheForLine) {
        Line line = null;
        List<Ttl> list;
        if (type == LSEventType.Live) {
            line = mCurrentLive;
        } else if (type == LSEventType.Line) {
            // For prematch, the caller chooses between the stored search snapshot and the
            // currently filtered line.
            line = useCacheForLine ? mSearchLine : mCurrentLine;
        } else if (type == LSEventType.Vfl) {
            line = mVflLine;
        }
        if (line != null && !TextUtils.isEmpty(title)) {
            title = title.toLowerCase();
            list = new ArrayList<>();
            for (Ttl type2 : line.getChildren()) {
                for (Ttl titles2 : type2.getChildren()) {
                    if (titles2.getTitle().toLowerCase().contains(title)) {
                        if (type != LSEventType.Line) {
                            list.addAll(titles2.getChildren());
                        }
                    } else {
                        for (Ttl titles3 : titles2.getChildren()) {
                            Event event = (Event) titles3;
                            if (event.getTeam1().toLowerCase().contains(title) || event.getTeam2().toLowerCase().contains(title)) {
                                list.add(titles3);
                            }
                        }
                    }
                }
            }
        } else {
            list = Collections.emptyList();
        }

        return list;
    }

    /**
     * A missing file reports 0, which makes age checks treat it as expired.
     */
    public static long lastModificationTime(String file) {
        final File f = LSApplication.getInstance().getFileStreamPath(file);
        return f.exists() ? f.lastModified() : 0;
    }

    /**
     * Serializes the object into a private app file, replacing earlier contents. Failures,
     * including objects that are not Serializable, are only printed, so callers get no signal that
     * the write failed.
     */
    public static void saveToFile(String file, Object object) {
        ObjectOutputStream out = null;
        try {
            FileOutputStream fout = LSApplication.getInstance().openFileOutput(file, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fout);
            out.writeObject(object);
            fout.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the deserialized object or null: a missing file is null without a stack trace, and
     * any read or class error is printed and also gives null. Callers cast the result to the type
     * they expect.
     */
    public static Object loadFromFile(String file) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(LSApplication.getInstance().openFileInput(file));
            try {
                return in.readObject();
            } catch (Throwable error) {
                error.printStackTrace();
            }
        } catch (IOException e) {
            if (!(e instanceof FileNotFoundException)) {
                e.printStackTrace();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * The first call fetches the full live document. Once a tree exists, every "JSON" in the
     * configured URL is removed and a DJSON query with the tree's document version is appended.
     * Example: "pathJSON" with version 42 becomes "pathDJSON?docid=42".
     */
    public static void requestLive(final LineCallback callback) {


        final GlobalConfiguration conf = DI.getComponentProvider().getAppComponent().getConfiguration();
        String url = conf.getLiveUrl();
        if (mCurrentLive != null) {
            url = url.replace("JSON", "");
            url += String.format("DJSON?docid=%s", mCurrentLive.getDVer());
        }

        Api.getInstance().requestJson(url, null, new BaseCallback() {
            @Override
            public void onError(VolleyError error) {
                // The outcome-state reset is queued on the executor while onError runs immediately
                // on the calling thread, so the callback may fire before the reset. The callback
                // is used without a null check here.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentLive != null && mCurrentLive.hasChildren()) {
                            resetStateOutcome(mCurrentLive.getChildren());
                        }
                    }
                });

                callback.onError(null);
            }

            @Override
            public void onComplete(final JSONObject jsonObject) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh tree is built when none exists or the response has no update
                        // array. Otherwise outcome states are reset, the root takes the response
                        // fields, and each update item is applied to the node with the matching
                        // nid; unknown nids are ignored.
                        if (mCurrentLive == null || !jsonObject.has("update")) {
                            mCurrentLive = new Line(jsonObject, true, true);
                        } else if (jsonObject.has("update")) {
                            if (mCurrentLive.hasChildren()) {
                                resetStateOutcome(mCurrentLive.getChildren());
                            }
                            mCurrentLive.updateWithJSON(jsonObject);
                            JSONArray array = jsonObject.optJSONArray("update");
                            if (array != null) {
                                JSONObject item;
                                Ttl child;
                                for (int index = 0; index < array.length(); index++) {
                                    item = array.optJSONObject(index);
                                    if (item != null && item.has("nid")) {
                                        child = mCurrentLive.getItemByNid(item.optString("nid"));
                                        if (child != null) {
                                            child.updateWithJSON(item);
                                        }
                                    }
                                }
                            }
                        }

                        // Video streams are refreshed after every successful live response, and
                        // the callback receives the live tree whether that refresh succeeds or
                        // fails.
                        DI.getComponentProvider().getAppComponent().getStatistics().requestVideoStreams(new LSSrVideoStreamsRequestCallback() {
                            @Override
                            public void onComplete() {
                                if (callback != null) {
                                    callback.onComplete(mCurrentLive);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                if (callback != null) {
                                    callback.onComplete(mCurrentLive);
                                }
                            }
                        });

                        // mCurrentLive is non-null by this point, so the first success sets the
                        // flag and loads favorites; later successes only refresh them.
                        if (!mIsInitialized.get()) {
                            mIsInitialized.set(mCurrentLive != null);
                            LSFavoritesHelper.loadFavorites();
                        } else {
                            LSFavoritesHelper.refreshFavorites();
                        }
                    }
                });

            }
        });

    }

    /**
     * Walks the tree depth-first and sets every reachable Outcome back to Unchanged. Score nodes
     * are not descended into, and nodes that are neither outcomes nor have children are skipped.
     */
    private static void resetStateOutcome(Collection<? extends Ttl> items) {
        for (Ttl item : items) {
            if (!(item instanceof Score) && !(item instanceof Outcome) && item.hasChildren()) {
                resetStateOutcome(item.getChildren());
            } else if (item instanceof Outcome) {
                ((Outcome) item).setState(Outcome.UpdateState.Unchanged);
            }
        }
    }

    /**
     * Normalizes the prematch URL so the filter can follow a query marker: "pathJSON" becomes
     * "pathJSONF?" and any URL not ending in "?" gets one appended. Parsing and merging run on the
     * executor, then favorites and the calendar are updated before the callback.
     */
    public static void requestLine(final LineCallback callback) {
        String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPrematchUrl();
        if (baseUrl.endsWith("JSON")) {
            baseUrl = baseUrl.replace("JSON", "JSONF?");
        }
        if (!baseUrl.endsWith("?")) {
            baseUrl += "?";
        }
        Log.d("requestLine", "Filter : " + mCurrentLineFilter);
        Api.getInstance().requestJson2(baseUrl, mCurrentLineFilter, new BaseCallback() {
            @Override
            public void onError(VolleyError error) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentLine != null && mCurrentLine.hasChildren()) {
                            resetStateOutcome(mCurrentLine.getChildren());
                        }
                    }
                });
                callback.onError(null);
            }

            @Override
            public void onComplete(final JSONObject jsonObject) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // parseLineItems flattens the response into lists keyed by parent id; the
                        // root node sits under -1, so the response must start with a "Line" node
                        // or this lookup fails.
                        Map<Long, List<Ttl>> items = parseLineItems(jsonObject, -1, new HashMap<Long, List<Ttl>>(), false);
                        Line line = (Line) items.get(-1L).get(0);
                        line.setChildrenWithId(items);
                        if (mCurrentLine == null) {
                            mCurrentLine = line;
                        } else {
                            if (mCurrentLine.hasChildren()) {
                                resetStateOutcome(mCurrentLine.getChildren());
                            }
                            // Merging into the existing object keeps its identity, so references
                            // already handed out by getCurrentLine stay current.
                            mCurrentLine.updateChildren(line.getChildren(), mIsUpdateOnly);
                        }


                        LSFavoritesHelper.refreshFavorites();

                        if (!LSCalendarHelper.getInstance().isInitialized()) {
                            LSCalendarHelper.getInstance().init();
                        }
                        callback.onComplete(mCurrentLine);
                    }
                });

            }
        });
    }

    /**
     * Unlike the live and prematch requests, this parses on the callback thread, skips the
     * outcome-state reset, and requires a non-null callback.
     */
    public static void requestVflLine(final LineCallback callback) {
        Log.e("requestVflLine", "url = " + Api.URL_VFL + mVflLineFilter);
        Api.getInstance().requestJson2(Api.URL_VFL, mVflLineFilter, new BaseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(null);
            }

            @Override
            public void onComplete(JSONObject jsonObject) {
                Map<Long, List<Ttl>> items = parseLineItems(jsonObject, -1, new HashMap<Long, List<Ttl>>(), false);

                Line line = (Line) items.get(-1L).get(0);
                line.setChildrenWithId(items);

                if (mVflLine == null) {
                    mVflLine = line;
                } else {
                    mVflLine.updateChildren(line.getChildren(), mIsUpdateOnly);
                }

                callback.onComplete(mVflLine);

            }
        });
    }

    /**
     * Example: with the last fetch at time T, a check at T plus 3 hours returns false and one at T
     * plus 5 hours returns true; a zero timestamp always returns true.
     */
    public static boolean needLoadSearchCache() {
        return mLastDayRequest == 0 || (System.currentTimeMillis() - CACHE_REQUEST_INTERVAL > mLastDayRequest);
    }

    /**
     * Restores the persisted snapshot first. A fresh snapshot is delivered once immediately; a
     * stale one is delivered immediately and again after a successful refetch; with no snapshot
     * only the network result or onError arrives. The refetch uses the fixed filter below, not
     * mCurrentLineFilter.
     */
    public static void requestSearchLine(final LineCallback callback) {
        if (mSearchLine == null) {
            mSearchLine = (Line) loadFromFile(PREF_LAST_REQUEST);
        }
        if (mSearchLine == null || needLoadSearchCache()) {
            String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPrematchUrl();
            if (baseUrl.endsWith("JSON")) {
                baseUrl = baseUrl.replace("JSON", "JSONF?");
            }
            if (!baseUrl.endsWith("?")) {
                baseUrl += "?";
            }

            Api.getInstance().requestJson2(baseUrl, "filter=0_2", new BaseCallback() {
                @Override
                public void onError(VolleyError error) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                }

                @Override
                public void onComplete(JSONObject jsonObject) {
                    Map<Long, List<Ttl>> items = parseLineItems(jsonObject, -1, new HashMap<Long, List<Ttl>>(), false);

                    Line line = (Line) items.get(-1L).get(0);
                    line.setChildrenWithId(items);
                    mSearchLine = line;
                    LSAppHelper.mLastDayRequest = System.currentTimeMillis();
                    // commit writes the timestamp synchronously before the snapshot file is saved.
                    LSAppHelper.getPreference().edit().putLong(PREF_LAST_REQUEST, LSAppHelper.mLastDayRequest).commit();
                    saveToFile(PREF_LAST_REQUEST, mSearchLine);
                    if (callback != null) {
                        callback.onComplete(mSearchLine);
                    }
                }
            });
        }

        if (mSearchLine != null && callback != null) {
            callback.onComplete(mSearchLine);
        }

    }

    public static void requestCscCountries(final LSCscCountriesCallback callback) {
        String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
        Api.getInstance().requestJsonArray(baseUrl + "/Shops/Shops.json/GetCountries", null, new BaseArrayCallback() {
            @Override
            public void onError(VolleyError error) {
                if (callback != null) {
                    callback.onError(null);
                }
            }

            @Override
            public void onComplete(JSONArray jsonArray) {
                List<CscCountry> items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    items.add(new CscCountry(jsonArray.optJSONObject(i)));
                }
                if (callback != null) {
                    callback.onComplete(items);
                }
            }
        });
    }

    /**
     * The country is passed back with the cities so the caller can tell which request they answer.
     */
    public static void requestCscCities(final LSCscCitiesCallback callback, final CscCountry country) {
        String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
        Api.getInstance().requestJsonArray(baseUrl + "/Shops/Shops.json/GetCities/" + country.getId(), null, new BaseArrayCallback() {
            @Override
            public void onError(VolleyError error) {
                if (callback != null) {
                    callback.onError(null);
                }
            }

            @Override
            public void onComplete(JSONArray jsonArray) {
                List<CscCity> items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    items.add(new CscCity(jsonArray.optJSONObject(i)));
                }
                if (callback != null) {
                    callback.onComplete(items, country);
                }
            }
        });
    }

    /**
     * Each shop-list URL is cached for one day: a fresh index entry serves the JSON text stored in
     * its file, while a stale or absent one triggers a network fetch that stores the raw array
     * text and the updated index.
     */
    public static void requestCscItems(final LSCscItemsCallback callback, final String cityId) {
        final String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
        final String requestString = baseUrl + "/Shops/Shops.json/GetShops/" + cityId;
        final Pair<Long, String> value = mCSCRequest.get(requestString);
        if (value != null && System.currentTimeMillis() - value.getFirst() < CSC_REQUEST_INTERVAL) {
            try {
                final String cached = (String) loadFromFile(value.getSecond());
                if (cached == null) {
                    // Treating a missing cache file as a JSON error sends it down the same
                    // recovery path as unparseable data.
                    throw new JSONException("No cached data");
                }
                final JSONArray jsonArray = new JSONArray(cached);
                final List<CscItem> items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    items.add(new CscItem(jsonArray.optJSONObject(i)));
                }
                if (callback != null) {
                    callback.onComplete(items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mCSCRequest.remove(requestString);
                // The entry was just removed, so the retry takes the network branch and the
                // recursion stops after one step.
                requestCscItems(callback, cityId);
            }

        } else {
            Api.getInstance().requestJsonArray(requestString, null, new BaseArrayCallback() {
                @Override
                public void onError(VolleyError error) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                }

                @Override
                public void onComplete(JSONArray jsonArray) {
                    // A stale entry's file name is reused so the old file is overwritten; a new
                    // URL gets a key derived from its SHA-256 hash.
                    String finalKey = value != null ? value.getSecond() : generateKeyFromUrl(requestString);
                    mCSCRequest.put(requestString, Pair.create(System.currentTimeMillis(), finalKey));
                    saveToFile(finalKey, jsonArray.toString());
                    saveToFile(FILE_CSC_INFO, mCSCRequest);
                    List<CscItem> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        items.add(new CscItem(jsonArray.optJSONObject(i)));
                    }
                    if (callback != null) {
                        callback.onComplete(items);
                    }
                }
            });
        }
    }

    /**
     * Countries with an empty or missing name are dropped before the list reaches the callback.
     */
    public static void requestCountries(final LSCountriesCallback aCallback) {
        String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
        Api.getInstance().requestJsonArray(baseUrl + "/Info/Countries.json/GetSupportedCountries", null, new BaseArrayCallback() {
            @Override
            public void onError(VolleyError error) {
                if (aCallback != null) {
                    aCallback.onError(null);
                }
            }

            @Override
            public void onComplete(JSONArray jsonArray) {
                List<InfoCountry> items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    InfoCountry infoCountry = new InfoCountry(jsonArray.optJSONObject(i));
                    if(!TextUtils.isEmpty(infoCountry.getName())) {
                        items.add(infoCountry);
                    }
                }
                if (aCallback != null) {
                    aCallback.onSuccess(items);
                }
            }
        });
    }

    public static void requestCurrencies(final LSCurrenciesCallback aCallback) {
        String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
        Api.getInstance().requestJsonArray(baseUrl + "/Info/Currencies.json/GetSupportedCurrencies", null, new BaseArrayCallback() {
            @Override
            public void onError(VolleyError error) {
                if (aCallback != null) {
                    aCallback.onError(null);
                }
            }

            @Override
            public void onComplete(JSONArray jsonArray) {
                List<InfoCurrency> items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    items.add(new InfoCurrency(jsonArray.optJSONObject(i)));
                }
                if (aCallback != null) {
                    aCallback.onSuccess(items);
                }
            }
        });
    }

    /**
     * Sends the account object wrapped under userAccount; a successful reply only signals
     * completion and its body is not read.
     */
    @Deprecated
    public static void register(final JSONObject aJsAccount, final LSRequestCallback aCallback) {
        try {
            final JSONObject jsParams = new JSONObject() {{
                put("userAccount", aJsAccount);
            }};

            String baseUrl = DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
            Api.getInstance().requestJson(baseUrl + "/PersonalFolder/Registration.json/RegisterNewClient", jsParams, new BaseCallback() {
                @Override
                public void onError(VolleyError error) {
                    // An error that carries no HTTP response, other than a network failure or a
                    // timeout, is reported to the caller as completion.
                    if (error == null || error.networkResponse != null
                            || error instanceof NetworkError || error instanceof TimeoutError) {
                        handleErrorResponse(error, aCallback);
                    } else if (aCallback != null) {
                        aCallback.onComplete();
                    }
                }

                @Override
                public void onComplete(JSONObject jsonObject) {
                    if (aCallback != null) {
                        aCallback.onComplete();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the message in order: a StatusDescription response header, URL-decoded so
     * "Not%20found" or "Not+found" becomes "Not found"; then the no-internet string for a
     * NoConnectionError; otherwise the unknown-error string, which also covers a null error. A
     * null callback makes this a no-op.
     */
    private static void handleErrorResponse(VolleyError error, LSErrorRequestCallback callback) {
        if (callback != null) {
            if (error != null && error.networkResponse != null && error.networkResponse.headers.containsKey("StatusDescription")) {

                try {
                    String errorString = URLDecoder.decode(error.networkResponse.headers.get("StatusDescription"), "UTF-8");
                    callback.onError(errorString);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (error instanceof NoConnectionError) {
                callback.onError(LSApplication.getInstance().getString(R.string.err_no_internet));
            } else {
                callback.onError(LSApplication.getInstance().getString(R.string.err_unknown));
            }
        }
    }

    /**
     * Recursively flattens a line JSON tree into lists of nodes keyed by parent id, picking the
     * node class from the "ttl" field. Line, SType and Topic nodes recurse into "nsub" with their
     * own id as parent; the other known types parse their own content and are not recursed here.
     * Unknown types are dropped with their subtree. Example: a Line with id 1 containing an SType
     * with id 5 containing a Topic gives {-1: [Line], 1: [SType], 5: [Topic]}.
     */
    private static Map<Long, List<Ttl>> parseLineItems(JSONObject jsonObject, long parentId, Map<Long, List<Ttl>> items, boolean parseChild) {

        String type = jsonObject.optString("ttl");
        Ttl item = null;
        boolean parseSub = false;
        switch (type) {
            case "Line":
                item = new Line(jsonObject, parseChild, false);
                break;
            case "SType":
                item = new Type(jsonObject, parseChild, false);
                break;
            case "Topic":
                item = new Topic(jsonObject, parseChild, false);
                break;
            case "SEvent":
                parseSub = true;
                item = new Event(jsonObject, true);
                break;
            case "Block":
                parseSub = true;
                item = new Block(jsonObject, true);
                break;
            case "Score":
                parseSub = true;
                item = new Score(jsonObject);
                break;
            case "Group":
                parseSub = true;
                item = new Group(jsonObject, true);
                break;
            case "Outcome":
                parseSub = true;
                item = new Outcome(jsonObject);
                break;
        }

        if (item != null) {
            // A parent id present in the JSON takes precedence; only nodes left at the default get
            // the id of the node they were nested under.
            if (item.getParentId() == Ttl.DEFAULT_PARENT_ID) {
                item.setParentId(parentId);
            }
            if (!items.containsKey(item.getParentId())) {
                items.put(item.getParentId(), new ArrayList<Ttl>());
            }
            items.get(item.getParentId()).add(item);
            if (!parseSub) {
                final JSONArray array = jsonObject.optJSONArray("nsub");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        parseLineItems(array.optJSONObject(i), item.getId(), items, parseChild);
                    }
                }
            }

        }

        return items;
    }

    /**
     * Reads an asset into one buffer sized by available() and parses it as a JSON object,
     * returning null on any read or parse failure.
     */
    private static JSONObject readFromAssetFile(String aFileName) {
        JSONObject jsonObject = null;
        try {
            InputStream is = LSApplication.getInstance().getAssets().open(aFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonObject = new JSONObject(new String(buffer, "UTF-8"));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same as readFromAssetFile but parses the text as a JSON array.
     */
    private static JSONArray readJAFromAssetFile(String aFileName) {
        JSONArray jsonArray = null;
        try {
            InputStream is = LSApplication.getInstance().getAssets().open(aFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonArray = new JSONArray(new String(buffer, "UTF-8"));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Turns a URL into a file name: the SHA-256 digest of its bytes in the platform's default
     * charset, written as lowercase hex with two characters per byte, 64 characters in all.
     */
    @NonNull
    private static String generateKeyFromUrl(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(url.getBytes());
            byte encryted[] = digest.digest();

            if (encryted != null) {
                StringBuilder sb = new StringBuilder(encryted.length * 2);
                for (int i = 0; i < encryted.length; ++i) {
                    // Masking makes the byte unsigned, so -1 becomes 255 and prints as "ff".
                    final int unsignedByte = encryted[i] & 0xff;
                    // Pads single-digit values so each byte takes two characters, for example 10
                    // becomes "0a".
                    if (unsignedByte < 16) {
                        sb.append('0');
                    }
                    sb.append(Integer.toHexString(unsignedByte));
                }
                return sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
