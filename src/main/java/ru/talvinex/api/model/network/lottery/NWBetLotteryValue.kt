package ru.talvinex.api.model.network.lottery

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Объект возможного приза
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NWBetLotteryValue(
    /**
     * Количество возможного приза
     */
    @JsonProperty("Amount")
    val amount: Float?,

    /**
     * Количество возможного приза в локализованной записи
     */
    @JsonProperty("AmountLclzStr")
    val localizedAmount: String?,

    /**
     * Валюта
     */
    @JsonProperty("Currency")
    val currency: NWBetLotteryCurrency?
)
