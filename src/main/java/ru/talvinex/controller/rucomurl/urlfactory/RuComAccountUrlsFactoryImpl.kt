/*
 * Builds request descriptions for account web pages from the configured authorization URL, the
 * stored access token and the user's bookmaker account. Most pages post to the base URL with a
 * form body holding the encoded token and an encoded redirect path. Paths come from RuComUrls, are
 * filled with the account number where needed, and are URL-encoded before they reach createData.
 * Every result carries an AppDevice header with the app's user agent. The club list and e-mail
 * confirmation instead return a full address with no body.
 */
package ru.talvinex.controller.rucomurl.urlfactory

import android.content.Context
import ru.talvinex.api.model.client.user.LSUser
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.utils.AppUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class RuComAccountUrlsFactoryImpl(private val context: Context,
                                  configuration: GlobalConfiguration,
                                  private val user: LSUser,
                                  private val accountManager: AccountManager) : RuComAccountUrlsFactory {

    private val baseUrl: String

    init {
        baseUrl = configuration.ruComAuthorizationUrl?.let { if (it.endsWith("/")) it.substring(0, it.length - 1) else it } ?: ""
    }

    override fun createPersonalUrl(): RuComLoginData {
        return createData(encodeUtf8(RuComUrls.RU_COM_PERSONAL))
    }

    override fun createAccountsUrl(): RuComLoginData {
        return createData(encodeUtf8(RuComUrls.RU_COM_ACCOUNTS))
    }

    override fun createShopsUrl(): RuComLoginData {
        return createData(encodeUtf8(RuComUrls.RU_COM_SHOPS))
    }

    override fun createExtractBetsUrl(): RuComLoginData {
        // The statement path ends in a slash and gets the account number appended, whereas deposit
        // and withdrawal substitute it into a %s placeholder.
        return createData(getRedirectUrl(RuComUrls.RU_COM_STATEMENT))
    }

    override fun createDepositUrl(): RuComLoginData {
        return createData(getRedirectFormattedUrl(RuComUrls.RU_COM_DEPOSIT))
    }

    override fun createWithdrawalUrl(): RuComLoginData {
        return createData(getRedirectFormattedUrl(RuComUrls.RU_COM_WITHDRAWAL))
    }

    override fun createListClubs(): RuComData {
        return RuComData(RuComUrls.RU_COM_SHOPS_FULL, hashMapOf("AppDevice" to buildUserAgent()))
    }

    override fun createEmailConfirm(token: String): RuComData {
        return RuComData(String.format(RuComUrls.RU_COM_EMAIL_CONFIRM, token), hashMapOf("AppDevice" to buildUserAgent()))
    }

    override fun createUrl(withUrl: String): RuComLoginData {
        val token = getToken()
        // Without an access token the page is opened directly instead of through the login redirect
        return RuComLoginData(if (token.isEmpty()) withUrl else baseUrl,
                if (token.isEmpty()) "" else "token=$token&redirectUrl=${encodeUtf8(withUrl)}",
                hashMapOf("AppDevice" to buildUserAgent()))
    }

    /**
     * The redirect value is inserted as given, so callers must pass it already encoded; only the
     * token is encoded here.
     */
    private fun createData(redirectUrl: String): RuComLoginData {
        return RuComLoginData(baseUrl,
                "token=${getToken()}&redirectUrl=$redirectUrl",
                hashMapOf("AppDevice" to buildUserAgent()))
    }

    private fun getToken(): String {
        return encodeUtf8(accountManager.accessToken)
    }

    private fun getRedirectUrl(url: String): String {
        // For account number 12345 this encodes "/PersonalFolder/Accounts/Statement/12345"; with
        // no bookmaker account the redirect is empty.
        return user.bookmakerAccount?.let { encodeUtf8("$url${it.accountNumber}") } ?: ""
    }

    private fun getRedirectFormattedUrl(url: String): String {
        // For account number 12345 the deposit path becomes
        // "/PersonalFolder/Accounts/Deposit/12345/1" before encoding.
        return user.bookmakerAccount?.let { encodeUtf8(String.format(url, it.accountNumber)) } ?: ""
    }

    private fun encodeUtf8(string: String?): String {
        // An unsupported-encoding failure yields an empty string, so the request is still built
        // but carries an empty value.
        return try {
            URLEncoder.encode(string, "UTF-8") ?: ""
        } catch (e: UnsupportedEncodingException) {
            ""
        }
    }

    private fun buildUserAgent(): String {
        return AppUtil.getUserAgent(context)
    }
}
