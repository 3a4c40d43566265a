/*
 * Endpoint paths as constants, each starting with a slash and with no scheme or host.
 * GET_USER_ACCOUNT and GET_USER_DOCUMENT contain a %s placeholder that must be filled in, for
 * example with String.format, before the path is requested.
 */
package ru.talvinex.network

object Url {
	/**
	 * Login and registration each have two paths; the _OLD constants hold the alternative ones.
	 */
	const val LOGIN_OLD = "/OAuth20/Login.ashx"
	const val LOGIN = "/OAuth20plus/Login.ashx"
	const val REGISTER = "/OAuth20Plus/Registration.svc/RegisterNewClient"
	const val REGISTER_OLD = "/PersonalFolder/Registration.json/RegisterNewClient"
	const val CHANGE_PASSWORD = "/PersonalFolder/Registration.json/ChangePassword"
	const val GET_CLIENT_EXTERNAL_ACCOUNT = "/PersonalFolder/AccountManagement.json/GetClientExternalAccounts"
	const val GET_PAYMENT_SYSTEMS = "/PersonalFolder/AccountManagement.json/GetSupportedPaymentMethodsForFundsWithdrawal"
	const val POST_WITHDRAWAL = "/PersonalFolder/AccountManagement.json/Withdraw"
	const val GET_CLIENT_LOTTERIES = "/ExternalBet/Lottery.json/Get"
	const val GET_CLIENT_LOY_BALANCE = "/ExternalBet/Lottery.json/GetLoyBalance"
	const val GET_USER_ACCOUNT = "/ExternalBet/UserAccount.json/Get/%s"
	const val GET_CLIENT_LOY_CONVERT = "/ExternalBet/Lottery.json/ConvertToFreebet"
	const val GET_USER_DOCUMENT = "/PersonalFolder/Documents.json/Get/%s"
	const val GET_CLIENT_LOY_EXCHANGE = "/ExternalBet/Lottery.svc/GetLoyExchange"
	const val GET_CLIENT_LOY_INFO = "/ExternalBet/Lottery/GetLoyalityProgramText/RuAndroidApp/LoyaltyLong"

}
