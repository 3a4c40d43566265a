/*
 * One bet within an order: its type string, the system numbers and the sports it covers. getTitle
 * turns these into localized text.
 */
package ru.talvinex.api.model.client.history;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talvinex.LSApplication;
import ru.talvinex.api.model.client.bet.BetTypes;

public final class BetInfo {
    private static final String KEY_SYSTEM_DIMENSION = "SystemDimension";
    private static final String KEY_SYSTEM_SIZE = "SystemSize";
    private static final String KEY_BET_TYPE = "BetType";
    private static final String KEY_ITEMS = "Items";
    private static final String KEY_SPORT_TYPE = "SportType";

    private final int mSystemDimention;
    private final int mSystemSize;
    private final String mBetType;
    private final BetType[] mItems;

    public BetInfo(JSONObject jsonObject) {
        mSystemDimention = jsonObject.optInt(KEY_SYSTEM_DIMENSION);
        mSystemSize = jsonObject.optInt(KEY_SYSTEM_SIZE);
        mBetType = jsonObject.optString(KEY_BET_TYPE);
        JSONArray jsItems = jsonObject.optJSONArray(KEY_ITEMS);
        mItems = new BetType[jsItems.length()];
        for (int i = 0; i < jsItems.length(); i++) {
            // Each Items element must hold a SportType object. The BetType is built from that
            // nested object, not from the item itself.
            mItems[i] = new BetType(jsItems.optJSONObject(i).optJSONObject(KEY_SPORT_TYPE));
        }
    }

    public int getSystemDimention() {
        return mSystemDimention;
    }

    public int getSystemSize() {
        return mSystemSize;
    }

    public String getBetType() {
        return mBetType;
    }

    public BetType[] getItems() {
        return mItems;
    }

    /**
     * The format arguments depend on the type. Odinar takes none, Express takes the dimension, and
     * every other value takes both dimension and size. For example, "Combo" with dimension 3 and
     * size 5 fills the system title with 3 and 5.
     */
    public String getTitle() {
        BetTypes betType = BetTypes.fromValue(mBetType);
        if (betType == BetTypes.Odinar) {
            return LSApplication.getInstance().getString(betType.getResId());
        } else if (betType == BetTypes.Express) {
            return LSApplication.getInstance().getString(betType.getResId(), mSystemDimention);
        } else {
            return LSApplication.getInstance().getString(betType.getResId(), mSystemDimention, mSystemSize);
        }
    }
}
