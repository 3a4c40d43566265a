package ru.talvinex.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.Api;
import ru.talvinex.api.callback.BaseArrayCallback;
import ru.talvinex.api.callback.BaseCallback;
import ru.talvinex.api.callback.LSErrorRequestCallback;
import ru.talvinex.api.callback.LSOrderBatchCallback;
import ru.talvinex.api.callback.LSRequestCallback;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.bet.BetAmount;
import ru.talvinex.api.model.client.bet.BetTypes;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.lottery.BetLottery;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.common.LSSystemBetEnumerator;
import ru.talvinex.di.DI;
import ru.talvinex.helper.LSDialogHelper;
import ru.talvinex.utils.Pair;

/**
 * The bet slip: the outcomes picked by the user, their stake limits and the requests that place
 * bets on them. Subclasses say which lines the outcomes live in and where the slip is kept.
 * <p>
 * Requests (all POST JSON to the paymentApi base, errors as an HTTP error whose URL-encoded
 * "StatusDescription" header is the message shown to the user):
 * <pre>
 * /Bets.json/GetMinMax    {"token": "...", "request": {"OutcomeIDs": [101, 102]}}
 *                         -> [{"OutcomeID": 101, "MinAmount": 10, "MaxAmount": 50000,
 *                              "Currency": {"Alpha3EngName": "RUR"},
 *                              "MinAmountLocalizedString": "10", "MaxAmountLocalizedString": "50 000"}, ...]
 * /Bets.json/Place        {"token": "...", "request": {"BetType": "Single" | "Express" | "Combo",
 *                              "Amount": 100.0, "Dimension": 2 (Combo only), "OutcomeIDs": [101, 102, 103]}}
 *                         -> {"OrderID": 5001}
 * /Bets.json/PlaceBatch   {"token": "...", "request": {"BetType": "Single", "Amount": 100.0, "OutcomeIDs": [101, 102]}}
 *                         -> one single bet per outcome:
 *                            [{"OutcomeID": 101, "OrderID": 5002}, {"OutcomeID": 102, "Error": "Outcome is closed"}]
 * /Bets.json/PlaceLottery {"token": "...", "request": {"BetType": "Single" | "Express", "LotteryNumber": 77,
 *                              "OutcomeIDs": [101, 102]}}
 *                         -> the same array as PlaceBatch; an entry with "Error" is a failed outcome.
 * </pre>
 */
public abstract class LSCartManagerBase {

    private static final String URL_MIN_MAX = "/Bets.json/GetMinMax";
    private static final String URL_PLACE = "/Bets.json/Place";
    private static final String URL_PLACE_BATCH = "/Bets.json/PlaceBatch";
    private static final String URL_PLACE_LOTTERY = "/Bets.json/PlaceLottery";

    /**
     * The highest total coefficient paid out: a possible win is never shown above stake times this.
     */
    private static final float MAX_WIN_COEFF = 10000f;

    private static final String KEY_NID = "nid";
    private static final String KEY_EVENT = "event";

    /**
     * Outcomes found in the lines, in the order they were added.
     */
    private final List<Outcome> mItems = new ArrayList<>();
    /**
     * Saved outcome nids not yet found in a loaded line, mapped to their event nids so the line
     * filter can ask for them.
     */
    private final Map<String, String> mPending = new LinkedHashMap<>();
    /**
     * Stake limits by outcome id, as last received from the backend.
     */
    private final Map<Long, BetAmount> mMinMax = new HashMap<>();

    private String mLastOdinarValue = "";

    protected LSCartManagerBase() {
        restore(getPreferenceKey());
    }

    /**
     * The lines this slip's outcomes come from; an entry is null while that line is not loaded.
     */
    protected abstract Ttl[] getLines();

    /**
     * Preference key of the slip; the per-login copy adds "_" and the login.
     */
    protected abstract String getPreferenceKey();

    protected SharedPreferences getPreferences() {
        return LSAppHelper.getPreference();
    }

    /**
     * Limits a possible win to stake times MAX_WIN_COEFF. For example, 100 at a total of 25 000
     * gives 1 000 000, not 2 500 000.
     */
    public static float getLimitWin(float win, float bet) {
        return Math.min(win, bet * MAX_WIN_COEFF);
    }

    //region content

    public void addToCart(Outcome outcome) {
        if (!mItems.contains(outcome)) {
            mItems.add(outcome);
            mPending.remove(outcome.getNid());
            save();
        }
    }

    public void removeFromCart(Outcome outcome) {
        if (mItems.remove(outcome)) {
            save();
        }
    }

    public void removeFromCart(Collection<Outcome> outcomes) {
        if (mItems.removeAll(outcomes)) {
            save();
        }
    }

    /**
     * Matches by nid, so another instance of the same outcome counts as added.
     */
    public boolean isAddedToCart(Outcome outcome) {
        return mItems.contains(outcome);
    }

    public boolean isCartEmpty() {
        return mItems.isEmpty();
    }

    public int getCartCount() {
        return mItems.size();
    }

    /**
     * A copy, so the caller's list is not changed by later updates.
     */
    public List<Outcome> getCartContent() {
        return new ArrayList<>(mItems);
    }

    public Outcome getItemByNid(String nid) {
        for (Outcome outcome : mItems) {
            if (outcome.getNid().equals(nid)) {
                return outcome;
            }
        }
        return null;
    }

    /**
     * Outcomes that still take bets: the outcome and its event are both enabled.
     */
    public List<Outcome> getOnlyEnabledCart() {
        List<Outcome> enabled = new ArrayList<>();
        for (Outcome outcome : mItems) {
            Event event = outcome.getParent(Event.class);
            if (outcome.isLiveEnabled() && event != null && event.isLiveEnabled()) {
                enabled.add(outcome);
            }
        }
        return enabled;
    }

    public void removeOnlyEnabled() {
        removeFromCart(getOnlyEnabledCart());
    }

    /**
     * Removes the enabled outcomes except the given ones, e.g. the bets of a batch that failed.
     */
    public void removeEnabledButLeaveThese(List<Outcome> leave) {
        List<Outcome> enabled = getOnlyEnabledCart();
        enabled.removeAll(leave);
        removeFromCart(enabled);
    }

    public void removeAll() {
        mItems.clear();
        mPending.clear();
        save();
    }

    /**
     * Each event of the slip as "&filter=<nid>_0", the form the line filters are built from.
     */
    public String getFilter() {
        Set<String> nids = new LinkedHashSet<>();
        for (Outcome outcome : mItems) {
            Ttl event = outcome.getParent(Event.class);
            if (event != null) {
                nids.add(event.getNid());
            }
        }
        nids.addAll(mPending.values());
        StringBuilder filter = new StringBuilder();
        for (String nid : nids) {
            // A saved outcome whose event was unknown has an empty event nid.
            if (!TextUtils.isEmpty(nid)) {
                filter.append("&filter=").append(nid).append("_0");
            }
        }
        return filter.toString();
    }

    //endregion

    //region updates

    /**
     * Swaps each outcome for the current instance from the lines, brings in saved outcomes that
     * have appeared, and drops outcomes missing once all the lines are loaded. Unless silent, the
     * user is told which outcomes were dropped.
     */
    public void forceUpdate(Context context, boolean isSilent) {
        List<Outcome> removed = refresh();
        if (!isSilent && !removed.isEmpty() && context != null) {
            LSDialogHelper.showAlertCenterText(context,
                    context.getString(R.string.cart_outcomes_removed) + "\n\n" + describe(removed));
        }
    }

    public void loadCartAndNotifyAboutRemovals(Context context) {
        forceUpdate(context, false);
    }

    private List<Outcome> refresh() {
        Ttl[] lines = getLines();
        boolean allLoaded = true;
        for (Ttl line : lines) {
            allLoaded &= line != null;
        }
        List<Outcome> removed = new ArrayList<>();
        boolean changed = false;
        for (int i = 0; i < mItems.size(); i++) {
            Outcome outcome = mItems.get(i);
            Outcome current = find(lines, outcome.getNid());
            if (current != null) {
                mItems.set(i, current);
            } else if (allLoaded) {
                removed.add(outcome);
            }
        }
        mItems.removeAll(removed);
        for (String nid : new ArrayList<>(mPending.keySet())) {
            Outcome current = find(lines, nid);
            if (current != null) {
                mPending.remove(nid);
                if (!mItems.contains(current)) {
                    mItems.add(current);
                }
                changed = true;
            }
        }
        if (changed || !removed.isEmpty()) {
            save();
        }
        return removed;
    }

    private static Outcome find(Ttl[] lines, String nid) {
        for (Ttl line : lines) {
            Ttl item = line != null ? line.getItemByNid(nid) : null;
            if (item instanceof Outcome) {
                return (Outcome) item;
            }
        }
        return null;
    }

    /**
     * Returns true when no enabled outcome has a price change the user has not seen. Otherwise the
     * changes are shown, marked as seen, and the bet goes on only from the dialog's OK button.
     */
    public boolean alertIfSomethingWasChanged(Context context, DialogInterface.OnClickListener onContinue) {
        List<Outcome> changed = new ArrayList<>();
        for (Outcome outcome : getOnlyEnabledCart()) {
            if (outcome.getState() != Outcome.UpdateState.Unchanged && !outcome.isNotified()) {
                changed.add(outcome);
                outcome.setNotified(true);
            }
        }
        if (changed.isEmpty()) {
            return true;
        }
        LSDialogHelper.showAlertCenterText(context, null,
                context.getString(R.string.cart_outcomes_changed) + "\n\n" + describe(changed),
                new String[]{context.getString(android.R.string.ok), context.getString(android.R.string.cancel)},
                onContinue, null);
        return false;
    }

    /**
     * One line per outcome: "Team1 - Team2: title value".
     */
    private static String describe(List<Outcome> outcomes) {
        StringBuilder sb = new StringBuilder();
        for (Outcome outcome : outcomes) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            Event event = outcome.getParent(Event.class);
            if (event != null) {
                sb.append(event.getTeam1()).append(" - ").append(event.getTeam2()).append(": ");
            }
            sb.append(outcome.getTitle()).append(' ').append(outcome.getValue());
        }
        return sb.toString();
    }

    //endregion

    //region storage

    /**
     * The slip goes to the current store; logging in adds the one kept for that login.
     */
    public void addAllOnLogin(String login) {
        restore(getPreferenceKey() + "_" + login.replaceAll("[^a-zA-Z0-9.-]", "_"));
        refresh();
        save();
    }

    /**
     * Keeps the slip for this login and empties the current one.
     */
    public void removeAllOnLogout(String login) {
        getPreferences().edit()
                .putString(getPreferenceKey() + "_" + login.replaceAll("[^a-zA-Z0-9.-]", "_"), toJson())
                .apply();
        mItems.clear();
        mPending.clear();
        mMinMax.clear();
        save();
    }

    private void save() {
        getPreferences().edit().putString(getPreferenceKey(), toJson()).apply();
    }

    private String toJson() {
        JSONArray array = new JSONArray();
        try {
            for (Outcome outcome : mItems) {
                Ttl event = outcome.getParent(Event.class);
                array.put(new JSONObject().put(KEY_NID, outcome.getNid())
                        .put(KEY_EVENT, event != null ? event.getNid() : ""));
            }
            for (Map.Entry<String, String> entry : mPending.entrySet()) {
                array.put(new JSONObject().put(KEY_NID, entry.getKey()).put(KEY_EVENT, entry.getValue()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Saved outcomes wait in mPending until a line holding them is loaded.
     */
    private void restore(String key) {
        String saved = getPreferences().getString(key, null);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String nid = item.getString(KEY_NID);
                if (getItemByNid(nid) == null) {
                    mPending.put(nid, item.optString(KEY_EVENT));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLastOdinarValue() {
        return mLastOdinarValue;
    }

    public void setLastOdinarValue(String value) {
        mLastOdinarValue = value;
    }

    //endregion

    //region stake limits

    public BetAmount getMinMax(long outcomeId) {
        return mMinMax.get(outcomeId);
    }

    /**
     * Limits of a bet on all enabled outcomes: first is the amount with the highest minimum,
     * second the one with the lowest maximum. Null until every enabled outcome has limits.
     */
    public Pair<BetAmount, BetAmount> getMinMax() {
        BetAmount min = null;
        BetAmount max = null;
        for (Outcome outcome : getOnlyEnabledCart()) {
            BetAmount amount = mMinMax.get(outcome.getId());
            if (amount == null) {
                return null;
            }
            if (min == null || amount.getMinAmount() > min.getMinAmount()) {
                min = amount;
            }
            if (max == null || amount.getMaxAmount() < max.getMaxAmount()) {
                max = amount;
            }
        }
        return min != null ? Pair.create(min, max) : null;
    }

    /**
     * Asks the backend for the limits of every outcome in the slip.
     */
    public void requestMinMax(final LSRequestCallback callback) {
        try {
            JSONArray ids = new JSONArray();
            for (Outcome outcome : mItems) {
                ids.put(outcome.getId());
            }
            Api.getInstance().requestJsonArray(getPaymentApi() + URL_MIN_MAX, createBody(new JSONObject().put("OutcomeIDs", ids)),
                    new BaseArrayCallback() {
                        @Override
                        public void onComplete(JSONArray response) {
                            for (int i = 0; i < response.length(); i++) {
                                BetAmount amount = new BetAmount(response.optJSONObject(i));
                                mMinMax.put(amount.getOutcomeID(), amount);
                            }
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            handleError(error, callback);
                        }
                    });
        } catch (JSONException e) {
            handleError(null, callback);
        }
    }

    //endregion

    //region sending

    /**
     * One bet of the given type on the given outcomes. The amount is the stake as typed; dimension
     * is sent for a system bet only.
     */
    public void send(BetTypes type, String amount, List<Long> ids, int dimension, final LSRequestCallback callback) {
        try {
            JSONObject request = new JSONObject()
                    .put("BetType", type.getValue())
                    .put("Amount", Double.parseDouble(amount))
                    .put("OutcomeIDs", new JSONArray(ids));
            if (type == BetTypes.System) {
                request.put("Dimension", dimension);
            }
            Api.getInstance().requestJson(getPaymentApi() + URL_PLACE, createBody(request), new BaseCallback() {
                @Override
                public void onComplete(JSONObject response) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    handleError(error, callback);
                }
            });
        } catch (JSONException e) {
            handleError(null, callback);
        }
    }

    /**
     * A single bet of the same stake on each outcome. The callback gets the outcome id and message
     * of each bet the backend refused. A stake that is not a number throws NumberFormatException.
     */
    public void sendBatchOdinar(String value, List<Outcome> outcomes, LSOrderBatchCallback callback) {
        double amount = Double.parseDouble(value);
        try {
            JSONObject request = new JSONObject()
                    .put("BetType", BetTypes.Odinar.getValue())
                    .put("Amount", amount)
                    .put("OutcomeIDs", toIds(outcomes));
            sendForOrders(URL_PLACE_BATCH, request, callback);
        } catch (JSONException e) {
            handleError(null, callback);
        }
    }

    /**
     * A freebet: the lottery pays the stake. Only single and express bets take one.
     */
    public void sendLottery(BetTypes type, BetLottery lottery, List<Outcome> outcomes, int dimension, LSOrderBatchCallback callback) {
        try {
            JSONObject request = new JSONObject()
                    .put("BetType", type.getValue())
                    .put("LotteryNumber", lottery.getNumber())
                    .put("OutcomeIDs", toIds(outcomes));
            if (type == BetTypes.System) {
                request.put("Dimension", dimension);
            }
            sendForOrders(URL_PLACE_LOTTERY, request, callback);
        } catch (JSONException e) {
            handleError(null, callback);
        }
    }

    private void sendForOrders(String path, JSONObject request, final LSOrderBatchCallback callback) throws JSONException {
        Api.getInstance().requestJsonArray(getPaymentApi() + path, createBody(request), new BaseArrayCallback() {
            @Override
            public void onComplete(JSONArray response) {
                List<Pair<Long, String>> errors = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.optJSONObject(i);
                    if (item != null && !TextUtils.isEmpty(item.optString("Error"))) {
                        errors.add(Pair.create(item.optLong("OutcomeID"), item.optString("Error")));
                    }
                }
                if (callback != null) {
                    callback.onComplete(errors);
                }
            }

            @Override
            public void onError(VolleyError error) {
                handleError(error, callback);
            }
        });
    }

    private static JSONArray toIds(List<Outcome> outcomes) {
        JSONArray ids = new JSONArray();
        for (Outcome outcome : outcomes) {
            ids.put(outcome.getId());
        }
        return ids;
    }

    private static JSONObject createBody(JSONObject request) throws JSONException {
        return new JSONObject()
                .put("token", LSUser.getInstance().getAccessToken())
                .put("request", request);
    }

    private static String getPaymentApi() {
        return DI.getComponentProvider().getAppComponent().getConfiguration().getPaymentApi();
    }

    /**
     * The message comes from the URL-encoded "StatusDescription" header. A lost connection or a
     * timeout gives err_no_internet_cart, since the bet may have gone through; anything else
     * err_unknown.
     */
    private static void handleError(VolleyError error, LSErrorRequestCallback callback) {
        if (callback == null) {
            return;
        }
        if (error != null && error.networkResponse != null && error.networkResponse.headers != null
                && error.networkResponse.headers.containsKey("StatusDescription")) {
            try {
                callback.onError(URLDecoder.decode(error.networkResponse.headers.get("StatusDescription"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (error instanceof NoConnectionError || error instanceof TimeoutError) {
            callback.onError(LSApplication.getInstance().getString(R.string.err_no_internet_cart));
        } else {
            callback.onError(LSApplication.getInstance().getString(R.string.err_unknown));
        }
    }

    //endregion

    //region bet figures

    /**
     * Total coefficient of an express on the enabled outcomes: the product of their values, or 0
     * without any. It is multiplied exactly, as the callers cut it to two decimals (1.55 × 1.80
     * gives 2.79, not 2.78).
     */
    public double getExpressBonusCoeff() {
        List<Outcome> enabled = getOnlyEnabledCart();
        if (enabled.isEmpty()) {
            return 0;
        }
        BigDecimal coeff = BigDecimal.ONE;
        for (Outcome outcome : enabled) {
            coeff = coeff.multiply(BigDecimal.valueOf(Double.parseDouble(outcome.getValue())));
        }
        return coeff.doubleValue();
    }

    /**
     * Singles on all enabled outcomes take the same stake each.
     */
    public float getOrdinaryTotalBetForMoney(float money) {
        return money * getOnlyEnabledCart().size();
    }

    /**
     * Sum of the limited wins of the singles on all enabled outcomes.
     */
    public float getOrdinaryTotalWinForMoney(float money) {
        float win = 0;
        for (Outcome outcome : getOnlyEnabledCart()) {
            win += getLimitWin(money * Float.parseFloat(outcome.getValue()), money);
        }
        return win;
    }

    /**
     * Number of expresses in a system of this dimension on the enabled outcomes.
     */
    public long getSystemVariantForDimenstion(int dimension) {
        return LSSystemBetEnumerator.countOfCombinationN(getOnlyEnabledCart().size(), dimension);
    }

    /**
     * Smallest stake of one express of the system, or -1 while limits or the dimension are not
     * known.
     */
    public float getSystemVariantMinAmountForDimension(int dimension) {
        Pair<BetAmount, BetAmount> minMax = getMinMax();
        if (minMax == null || dimension < 2) {
            return -1;
        }
        return minMax.getFirst().getMinAmount();
    }

    /**
     * Largest stake of one express: the slip's maximum shared by all expresses of the system.
     */
    public float getSystemVariantMaxAmountForDimension(int dimension) {
        Pair<BetAmount, BetAmount> minMax = getMinMax();
        if (minMax == null || dimension < 2) {
            return -1;
        }
        return minMax.getSecond().getMaxAmount() / getSystemVariantForDimenstion(dimension);
    }

    /**
     * Smallest total stake: every express of the system needs at least its minimum.
     */
    public float getSystemMinAmountForDimension(int dimension) {
        float variantMin = getSystemVariantMinAmountForDimension(dimension);
        return variantMin == -1 ? -1 : variantMin * getSystemVariantForDimenstion(dimension);
    }

    /**
     * Win when every express of the system plays: the total is split evenly between them, and
     * each pays its share times the product of its values. The sum of those products over all
     * k-outcome combinations is built up outcome by outcome.
     */
    public float getSystemPossibleWinForDimension(int dimension, float total) {
        List<Outcome> enabled = getOnlyEnabledCart();
        if (dimension < 1 || dimension > enabled.size()) {
            return 0;
        }
        double[] sums = new double[dimension + 1];
        sums[0] = 1;
        for (Outcome outcome : enabled) {
            double value = Double.parseDouble(outcome.getValue());
            for (int k = dimension; k > 0; k--) {
                sums[k] += sums[k - 1] * value;
            }
        }
        return (float) (total / getSystemVariantForDimenstion(dimension) * sums[dimension]);
    }

    //endregion
}
