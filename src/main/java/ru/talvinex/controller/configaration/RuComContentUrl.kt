/*
 * Holds four string values in a data class with value equality.
 */
package ru.talvinex.controller.configaration

data class RuComContentUrl(
        val federalLaw: String,
        val rules: String,
        val license: String,
        val about: String)
