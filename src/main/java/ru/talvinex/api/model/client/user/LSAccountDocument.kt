/*
 * Builds an account document by hand from an org.json object, reading the same ID and
 * LocalizedName keys as AccountDocument.
 */
package ru.talvinex.api.model.client.user

import org.json.JSONObject

class LSAccountDocument(jsonObject: JSONObject) {
    val id: String
    val localizedName: String

    init {
        // optString gives an empty string instead of throwing when a key is absent.
        this.id = jsonObject.optString(KEY_ID)
        this.localizedName = jsonObject.optString(KEY_LOC_NAME)
    }

    companion object {

        private val KEY_ID = "ID"
        private val KEY_LOC_NAME = "LocalizedName"
    }
}
