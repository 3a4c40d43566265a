/*
 * A city read from a JSON object by ID and localized name. It holds a list of items that starts
 * empty and is filled through addChild. getChilds returns that same list object, so changes made
 * through it show up here.
 */
package ru.talvinex.api.model.client.csc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CscCity implements Serializable {

    private final String mId;
    private final String mName;

    private final List<CscItem> mChilds = new ArrayList<>();

    public CscCity(JSONObject jsonObject) {
        mId = jsonObject.optString("ID");
        mName = jsonObject.optString("LocalizedName");
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<CscItem> getChilds() {
        return mChilds;
    }

    public void addChild(CscItem item) {
        mChilds.add(item);
    }
}
