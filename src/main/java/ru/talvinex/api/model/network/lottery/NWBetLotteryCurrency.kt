/*
 * Holds a prize currency's name, which Jackson reads from the "Alpha3EngName" JSON field.
 */
package ru.talvinex.api.model.network.lottery

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Other currency fields in the JSON are ignored rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NWBetLotteryCurrency(
    @JsonProperty("Alpha3EngName")
    val name: String?
)
