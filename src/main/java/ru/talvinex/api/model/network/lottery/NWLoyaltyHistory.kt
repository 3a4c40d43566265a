/*
 * Holds one loyalty transaction, which Jackson reads from an element of the History array in
 * NWLoyaltyBalance.
 */
package ru.talvinex.api.model.network.lottery

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Extra keys are ignored and a missing key yields null. createDate expects the same
 * seconds-then-dot shape as the tier dates.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NWLoyaltyHistory(
        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.")
        @param:JsonProperty("CreateDate")
        val createDate: Date?,
        @param:JsonProperty("TxnTypeName")
        val txnTypeName: String?,
        @param:JsonProperty("Points")
        val points: Float?,
        @param:JsonProperty("FreebetAmount")
        val freebetAmount: Float?
)
