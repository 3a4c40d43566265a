package ru.talvinex.api.model.client.banking

import org.json.JSONObject

/**
 * Interface to support operations with template
 */
interface Templatable {
    /**
     * Serializes this object into a JSONObject for use as a template.
     */
    fun toJson(): JSONObject
}
