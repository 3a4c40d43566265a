/*
 * The root of the bet history. It builds one BetOrder per element of Orders and reads the server's
 * TotalRows count separately.
 */
package ru.talvinex.api.model.client.history;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BetHistory {
    private static final String KEY_ORDERS = "Orders";
    private static final String KEY_TOTAL_ROWS = "TotalRows";

    private final BetOrder[] mOrders;

    private final int mTotalRows;

    public BetHistory(JSONObject jsonObject) {
        // TotalRows is read independently of the array, so it can differ from getOrders().length.
        // It is 0 when absent.
        mTotalRows = jsonObject.optInt(KEY_TOTAL_ROWS);
        JSONArray jsOrders = jsonObject.optJSONArray(KEY_ORDERS);
        mOrders = new BetOrder[jsOrders.length()];
        for (int i = 0; i < jsOrders.length(); i++) {
            mOrders[i] = new BetOrder(jsOrders.optJSONObject(i));
        }
    }

    public BetOrder[] getOrders() {
        return mOrders;
    }

    public int getTotalRows() {
        return mTotalRows;
    }
}
