/*
 * Holds one account of a system user read from JSON, ignoring unknown fields, and tests whether
 * its balance rounds to zero.
 */
package ru.talvinex.api.model.client.user

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.text.DecimalFormat
import java.text.NumberFormat

@JsonIgnoreProperties(ignoreUnknown = true)
data class SystemUserAccount(
    @param:JsonProperty("ID") val id: Long,
    @param:JsonProperty("Number") val number: String,
    @param:JsonProperty("Type") val type: AccountType,
    @param:JsonProperty("Balance") val balance: Float,
    @param:JsonProperty("BalanceLocalizedString") val localizedBalance: String,
    @param:JsonProperty("Currency") val currency: Currency
) {

    /**
     * Formats the absolute balance to exactly two decimals, so -0.004 gives "0.00" and true, while
     * 12.5 gives "12.50" and false.
     */
    fun isZeroBalance(): Boolean {
        val numberFormat = NumberFormat.getNumberInstance().apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 2
        }
        // Forces a '.' decimal separator so the result can match the "0.00" literal in locales
        // that use a comma.
        if (numberFormat is DecimalFormat) {
            with(numberFormat.decimalFormatSymbols) {
                decimalSeparator = '.'
                numberFormat.decimalFormatSymbols = this
            }
        }
        val formattedBalance = numberFormat.format(Math.abs(balance))
        return "0.00".equals(formattedBalance, false)
    }
}
