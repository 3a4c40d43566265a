/*
 * Error payload read by Jackson from the JSON keys ErrorCode and Message; other keys are ignored.
 */
package ru.talvinex.network

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class RequestError(@JsonProperty("ErrorCode") val errorCode: Int,
                        @JsonProperty("Message") val message: String)
