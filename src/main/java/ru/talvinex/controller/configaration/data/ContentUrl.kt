/*
 * Groups nine strings, one for each content section, such as the terms, betting rules and license.
 */
package ru.talvinex.controller.configaration.data

data class ContentUrl(
    val termsAndConditions: String,
    val bettingRules: String,
    val underAgeGambling: String,
    val bankingCards: String,
    val beeline: String,
    val mts: String,
    val megafon: String,
    val qiwi: String,
    val license: String
)
