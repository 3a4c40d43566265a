/*
 * User account profile read by Jackson, with two derived views: isFilled checks confirmation state
 * and fullName joins name parts.
 */
package ru.talvinex.api.model.client.user

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
data class LSUserAccount(@JsonProperty("Number") val accountNumber: String,
                         @JsonProperty("FirstName") val firstName: String?,
                         @JsonProperty("MiddleName") val middleName: String?,
                         @JsonProperty("LastName") val lastName: String?,
                         @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss")
                         @JsonProperty("BirthDate") val birthDate: Date?,
                         @JsonProperty("EmailConfirmed") val emailConfirmed: Boolean,
                         @JsonProperty("MobileConfirmed") val mobileConfirmed: Boolean,
                         @JsonProperty("ConfirmStatus") val confirmStatus: Int) {


    /**
     * True only when confirmStatus is exactly 1 and both email and mobile are confirmed; Boolean
     * and evaluates all three operands.
     */
    val isFilled: Boolean
        get() = (confirmStatus == 1) and emailConfirmed and mobileConfirmed

    /**
     * Joins first and last name with a space, then trims so a missing part leaves no stray space:
     * null first name with "Doe" gives "Doe", both null give "". The middle name is not used.
     */
    fun fullName(): String {
        var fullName = ""
        fullName += firstName ?: ""
        fullName += " "
        fullName += lastName ?: ""
        fullName = fullName.trim()
        return fullName
    }
}
