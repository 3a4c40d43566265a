/*
 * One outcome line of a history bet: the coefficient value text, its title, an extra value and its
 * calculation state. The nested CalcState enum maps state ids from the data to localized labels,
 * and its toString supplies the display text.
 */
package ru.talvinex.api.model.client.history;

import android.support.annotation.StringRes;

import org.json.JSONObject;

import ru.talvinex.R;
import ru.talvinex.di.DI;

public final class BetOutcome {
    private static final String KEY_TEXT_VAL = "FactorPrfLclzValue";
    private static final String KEY_TITLE = "LclzFactorTitle";
    private static final String KEY_STATE = "CalcState";
    private static final String KEY_AD_VALUE = "FactorPrfLclzAdditionalValue";

    private final String mValue;
    private final CalcState mState;
    private final String mAdValue;

    private String mTitle;

    public BetOutcome(JSONObject jsonObject) {
        // A missing or unknown CalcState becomes Undefined, which displays with the order_canceled
        // string.
        mState = CalcState.fromId(jsonObject.optString(KEY_STATE));
        mValue = jsonObject.optString(KEY_TEXT_VAL);
        mTitle = jsonObject.optString(KEY_TITLE);
        mAdValue = jsonObject.optString(KEY_AD_VALUE);
        // Only a title that is exactly lowercase "x" is changed, to "X". Every other title is kept
        // as received.
        if ("x".equals(mTitle)) {
            mTitle = mTitle.toUpperCase();
        }
    }

    public String getValue() {
        return mValue;
    }

    public String getTitle() {
        return mTitle;
    }

    public CalcState getState() {
        return mState;
    }

    public String getAdValue() {
        return mAdValue;
    }

    public enum CalcState {
        Undefined("", R.string.order_canceled),
        Won("Won", R.string.order_win),
        Lose("Lose", R.string.order_lose),
        Waiting("Waiting", R.string.order_waiting);

        private final String mId;
        private final int mResId;

        CalcState(String id, @StringRes int resId) {
            mId = id;
            mResId = resId;
        }

        /**
         * The match is exact and case-sensitive. An empty id matches Undefined's own empty id.
         * Null matches nothing and also falls back to Undefined.
         */
        public static CalcState fromId(String id) {
            for (CalcState state : values()) {
                if (state.mId.equals(id)) {
                    return state;
                }
            }

            return Undefined;
        }

        /**
         * Looks up the label through the DI component provider's context on every call, then
         * lowercases it in the default locale. So "Won" turns into the lowercased order_win text.
         */
        @Override
        public String toString() {
            return DI.getComponentProvider().getContext().getString(mResId).toLowerCase();
        }
    }
}
