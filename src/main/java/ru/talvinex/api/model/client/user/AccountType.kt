/*
 * Account types; Jackson maps the JSON strings "Bookmaker" and "Bonus" onto these constants.
 */
package ru.talvinex.api.model.client.user

import com.fasterxml.jackson.annotation.JsonProperty

enum class AccountType {
    @JsonProperty("Bookmaker") LSAccountTypeBookmaker,
    @JsonProperty("Bonus") LSAccountTypeBonus
}
