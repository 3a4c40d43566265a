/*
 * Keeps the page addresses the factory uses: two absolute URLs, and relative paths sent as
 * redirect targets. Entries with %s take one value through String.format.
 */
package ru.talvinex.controller.rucomurl.urlfactory

class RuComUrls {

    companion object {
        val RU_COM_SHOPS_FULL = "http://corp.bookmaker.example/Shops/"
        internal val RU_COM_EMAIL_CONFIRM = "https://www.bookmaker.example/Registration/EMailConfirmation/%s"
        internal val RU_COM_PERSONAL = "/PersonalFolder"
        internal val RU_COM_ACCOUNTS = "/PersonalFolder/Accounts"
        internal val RU_COM_SHOPS = "/Shops"
        /**
         * The trailing slash lets the account number be appended directly.
         */
        internal val RU_COM_STATEMENT = "/PersonalFolder/Accounts/Statement/"
        internal val RU_COM_WITHDRAWAL = "/PersonalFolder/Accounts/Withdrawal/%s/1"
        internal val RU_COM_DEPOSIT = "/PersonalFolder/Accounts/Deposit/%s/1"
    }
}
