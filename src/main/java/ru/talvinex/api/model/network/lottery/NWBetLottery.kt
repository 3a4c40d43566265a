package ru.talvinex.api.model.network.lottery

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.Date

/**
 * Бет-лотерея
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NWBetLottery(
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.", timezone = "UTC")
    @JsonProperty("Created")
    val createdDate: Date?,

    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.", timezone = "UTC")
    @JsonProperty("EndDate")
    val endDate: Date?,

    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.", timezone = "UTC")
    @JsonProperty("Expire")
    val expire: Date?,

    /**
     * Номер лотереи
     */
    @JsonProperty("Number")
    val number: Long?,

    /**
     * Возможный приз
     */
    @JsonProperty("Value")
    val value: NWBetLotteryValue?,

    @JsonProperty("BetSizeOp")
    val betSizeOp: String?,

    @JsonProperty("BetSizeVal")
    val betSizeVal: Int?,

    @JsonProperty("ExpressFactorOp")
    val expressFactorOp: String?,

    @JsonProperty("ExpressFactorVal")
    val expressFactorVal: Float?,

    @JsonProperty("FactorOp")
    val factorOp: String?,

    @JsonProperty("FactorVal")
    val factorVal: Float?,

    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.", timezone = "UTC")
    @JsonProperty("StartDate")
    val startDate: Date?,

    /**
     * Тип ставки или null
     */
    @JsonProperty("BetTypeVal")
    val betTypeVal: String?,

    /**
     * Название лотереи
     */
    @JsonProperty("LotteryTitle")
    val lotteryTitle: String?
)
