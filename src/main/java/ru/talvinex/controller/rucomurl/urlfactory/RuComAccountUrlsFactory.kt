/*
 * Declares the requests for account web pages: most return a URL with form data and headers to
 * post, while the club list and e-mail confirmation return only a URL and headers.
 */
package ru.talvinex.controller.rucomurl.urlfactory

interface RuComAccountUrlsFactory {
    fun createPersonalUrl(): RuComLoginData
    fun createAccountsUrl(): RuComLoginData
    fun createShopsUrl(): RuComLoginData
    fun createExtractBetsUrl(): RuComLoginData
    fun createDepositUrl(): RuComLoginData
    fun createWithdrawalUrl(): RuComLoginData
    fun createListClubs(): RuComData
    fun createEmailConfirm(token: String): RuComData
    fun createUrl(withUrl: String): RuComLoginData
}
