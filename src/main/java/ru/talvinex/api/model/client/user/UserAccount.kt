/*
 * Holds a user's profile and confirmation flags parsed from JSON, ignoring unknown fields and
 * reading the birth date in the given pattern.
 */
package ru.talvinex.api.model.client.user

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserAccount(
    @param:JsonProperty("Number") val accountNumber: String,
    @param:JsonProperty("FirstName") val firstName: String?,
    @param:JsonProperty("MiddleName") val middleName: String?,
    @param:JsonProperty("LastName") val lastName: String?,
    @param:JsonProperty("BirthDate") @param:JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss") val birthDate: Date?,
    @param:JsonProperty("EmailConfirmed") val emailConfirmed: Boolean,
    @param:JsonProperty("MobileConfirmed") val mobileConfirmed: Boolean,
    @param:JsonProperty("ConfirmStatus") val confirmStatus: Int
) {
    /**
     * True only when confirmStatus is 1 and both email and mobile are confirmed; "and" evaluates
     * every operand without short-circuiting.
     */
    val isFilled: Boolean
        get() = (confirmStatus == 1) and emailConfirmed and mobileConfirmed
}
