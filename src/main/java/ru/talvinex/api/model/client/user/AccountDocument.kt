/*
 * Maps an account document JSON object with Jackson, keeping its ID and localized name and
 * skipping any other fields.
 */
package ru.talvinex.api.model.client.user

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AccountDocument(@JsonProperty("ID") val id: String,
                      @JsonProperty("LocalizedName") val localizedName: String) {
}
