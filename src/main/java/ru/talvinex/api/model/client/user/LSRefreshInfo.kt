/*
 * Token refresh response read by Jackson: access token, refresh token and the expires_in value,
 * with other fields ignored.
 */
package ru.talvinex.api.model.client.user

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LSRefreshInfo(@JsonProperty("access_token") val accessToken: String,
                         @JsonProperty("refresh_token") val refreshToken: String,
                         @JsonProperty("expires_in") val expireIn: Long)
