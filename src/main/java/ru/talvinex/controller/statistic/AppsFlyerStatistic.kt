/*
 * Reports registration, login, successful bets and add-funds screens as AppsFlyer events, each
 * sent through the shared AppsFlyerLib instance with the application instance as context.
 */
package ru.talvinex.controller.statistic

import com.appsflyer.AppsFlyerLib
import kotlin.jvm.JvmStatic
import ru.talvinex.LSApplication

object AppsFlyerStatistic {

    @JvmStatic
    fun trackRegister() =
            AppsFlyerLib.getInstance().trackEvent(LSApplication.instance, "Reg", null)

    @JvmStatic
    fun trackLogin(id: String) {
        AppsFlyerLib.getInstance().apply {
            // The customer user id is set before the Auth event is sent, so the id is already in
            // place when that event is tracked.
            setCustomerUserId(id)
            trackEvent(LSApplication.instance, "Auth", null)
        }
    }

    @JvmStatic
    fun trackBet(betType: String, barcode: String) {
        // The bet type and barcode go out as event parameters under the keys type and barcode.
        val params = mapOf(
                "type" to betType,
                "barcode" to barcode
        )
        AppsFlyerLib.getInstance().trackEvent(LSApplication.instance, "bet_success", params)
    }

    @JvmStatic
    fun trackAddMoney(screen: String) {
        val params = mapOf("Screen" to screen)
        AppsFlyerLib.getInstance().trackEvent(LSApplication.instance, "Add_Funds", params)
    }
}
