package ru.talvinex.api.model.client.lottery

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Unknown JSON keys are skipped, and a missing key leaves its nullable field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NWLoyaltyExchange(
    @JsonProperty("ID") val id: Int?, //Номер кампании по лояльности
    @JsonProperty("ExCourse") val exCourse: Float?, //Курс пересчета баллов на рубли
    @JsonProperty("ExFBSumm") val exFBSumm: Float?, //Нижняя граница суммы фрибета
    @JsonProperty("MarCourse") val marCource: String?, //Нижняя граница маржи фрибета в виде строки (OP;X)
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.") @JsonProperty("StartDate") val startDate: Date?, //Дата начала акции
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.") @JsonProperty("EndDate") val endDate: Date? //Дата конца акции
)
