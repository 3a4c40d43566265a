package ru.talvinex.api.model.client.info;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A currency the registration supports, named by its three-letter code, e.g. "RUB".
 */
public final class InfoCurrency implements Serializable {

    private static final long serialVersionUID = -4518126009264170931L;
    private final String mName;

    public InfoCurrency(JSONObject jsonObject) {
        mName = jsonObject.optString("Alpha3EngName");
    }

    public String getName() {
        return mName;
    }
}
