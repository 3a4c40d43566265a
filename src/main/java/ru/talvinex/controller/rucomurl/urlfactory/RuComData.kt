/*
 * Holds a target URL plus optional headers, with no request body.
 */
package ru.talvinex.controller.rucomurl.urlfactory

data class RuComData(
    val url: String,
    val headers: HashMap<String, String>?
)
