/*
 * Holds a target URL, the form body to post there, and the headers.
 */
package ru.talvinex.controller.rucomurl.urlfactory

data class RuComLoginData(
    val url: String,
    val postData: String,
    val headers: Map<String, String>
)
