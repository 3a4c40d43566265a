/*
 * Maps a loyalty balance JSON object onto an immutable value by Jackson constructor binding, with
 * each key tied to its parameter through @param. Point totals, tier progress and tier dates sit
 * beside a nested History array, which Jackson turns into NWLoyaltyHistory entries. Every field is
 * nullable, so an absent key gives null instead of an error.
 */
package ru.talvinex.api.model.network.lottery

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Unknown keys are skipped. Both date fields accept only text shaped as date, 'T', a time to whole
 * seconds, then a literal dot.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NWLoyaltyBalance(
        @param:JsonProperty("Balance")
        val balance: Float?,
        @param:JsonProperty("Burned")
        val burned: Float?,
        @param:JsonProperty("Redeemed")
        val redeemed: Float?,
        @param:JsonProperty("Consumed")
        val consumed: Float?,
        @param:JsonProperty("TierName")
        val tierName: String?,
        @param:JsonProperty("PointsForSaveTier")
        val pointsToSaveTier: Int?,
        @param:JsonProperty("PointsForImproveTier")
        val pointsForImproveTier: Int?,
        @param:JsonProperty("DaysToTierBurnDate")
        val daysToTierBurnDate: Int?,
        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.")
        @param:JsonProperty("TierStartDate")
        val tierStartDate: Date?,
        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.")
        @param:JsonProperty("TierBurnDate")
        val tierBurnDate: Date?,
        @param:JsonProperty("History")
        val history: ArrayList<NWLoyaltyHistory>?
)
