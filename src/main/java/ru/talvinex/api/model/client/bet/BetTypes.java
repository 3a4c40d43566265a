/*
 * Maps the bet-type strings found in the data to a title string resource and a short flyer name.
 * fromValue looks for an exact, case-sensitive match on the value. A null or unknown value falls
 * back to Undefined, whose resource id is 0 and whose strings are empty. For example, "Combo" maps
 * to System.
 */
package ru.talvinex.api.model.client.bet;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.talvinex.R;

public enum BetTypes {
    Undefined("", 0, ""),
    Odinar("Single", R.string.basket_odinar_title, "odinar"),
    Express("Express", R.string.basket_express_title, "express"),
    System("Combo", R.string.basket_system_title, "system");

    private final String mVal;
    private final int mResId;
    @NonNull private final String mFlyerName;

    public String getValue() {
        return mVal;
    }

    public int getResId() {
        return mResId;
    }

    BetTypes(String value, @StringRes int resId, @NonNull String flyerName) {
        mVal = value;
        mResId = resId;
        mFlyerName = flyerName;
    }

    public static BetTypes fromValue(String val) {
        for (BetTypes type : BetTypes.values()) {
            if (type.mVal.equals(val)) {
                return type;
            }
        }
        return Undefined;
    }

    @NonNull
    public String getFlyerName() {
        return mFlyerName;
    }
}
