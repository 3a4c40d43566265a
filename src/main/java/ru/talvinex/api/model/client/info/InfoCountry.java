package ru.talvinex.api.model.client.info;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A country the registration supports: its localized name and its two-letter code.
 */
public final class InfoCountry implements Serializable {

    private static final long serialVersionUID = 2957203398153713561L;
    private final String mName;
    private final String mAlpha2Name;

    public InfoCountry(JSONObject jsonObject) {
        mName = jsonObject.optString("LocalizedName");
        mAlpha2Name = jsonObject.optString("Alpha2Name");
    }

    public String getName() {
        return mName;
    }

    /** Gets the ISO 3166 two-letter code, e.g. "RU" */
    public String getAlpha2Name() {
        return mAlpha2Name;
    }
}
