/*
 * Currency read by Jackson from its Alpha3EngName field, ignoring other fields, and Serializable
 * for Java serialization.
 */
package ru.talvinex.api.model.client.user

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Currency(@JsonProperty("Alpha3EngName") val name: String) : Serializable
