/*
 * Keeps the session state in memory and the login, password and auto-login flags in
 * SharedPreferences. registerRefreshTokenUpdate stores the token info, clears the lottery data and
 * schedules a forced logout shortly before the token expires. accessToken and isLogged are derived
 * from that stored info, so after logout they read as empty and false. Only a user-initiated
 * logout erases the saved credentials flags.
 */
package ru.talvinex.controller.manager.account

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.support.v4.content.LocalBroadcastManager
import java.util.Timer
import java.util.TimerTask
import ru.talvinex.api.model.client.user.LSRefreshInfo
import ru.talvinex.api.model.client.user.LSUser
import ru.talvinex.api.model.client.user.LSUserAccount
import ru.talvinex.api.model.client.user.LotteryUserData
import ru.talvinex.controller.repository.inmemory.BetLotteryRepository
import ru.talvinex.ui.base.BaseActivity

class AccountManagerImpl(
    val context: Context,
    val preferences: SharedPreferences,
    override val lotteryRepository: BetLotteryRepository
) :
    AccountManager {

    /**
     * Set by registerRefreshTokenUpdate; only unRegisterRefreshTokenUpdate cancels it and sets it
     * back to null.
     */
    private var timer: Timer? = null

    override var userAccount: LSUserAccount? = null

    override val lotteryData: LotteryUserData = LotteryUserData()

    /**
     * Single source for accessToken; null means logged out.
     */
    private var refreshInfo: LSRefreshInfo? = null

    override fun registerRefreshTokenUpdate(info: LSRefreshInfo) {
        this.refreshInfo = info
        lotteryRepository.clear()
        lotteryData.clear()
        // The delay is 95% of expireIn in milliseconds, treating expireIn as seconds. For example,
        // 3600 gives 3,420,000 ms, which is 57 minutes.
        timer = Timer().apply {
            // Разлогиниваем пользователя незадолго до истечения токена
            schedule(object : TimerTask() {
                override fun run() {
                    // Passing false keeps the stored password and auto-login flag, so a relogin
                    // can reuse them.
                    logout(false)
                    val intent = Intent(BaseActivity.NEED_RELOGIN_ACTION)
                    // Sent through LocalBroadcastManager, so only receivers inside this app
                    // registered for NEED_RELOGIN_ACTION get it.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }, (info.expireIn * 0.95 * 1000).toLong())
        }
    }

    override fun unRegisterRefreshTokenUpdate() {
        timer?.cancel()
        timer = null
    }

    override fun logout(logoutByUser: Boolean) {
        userAccount = null
        refreshInfo = null
        lotteryRepository.clear()
        LSUser.getInstance().logout()
        // The login itself stays stored; only the password, the save flag and the auto-login flag
        // are removed.
        if (logoutByUser)
            preferences
                .edit()
                .remove(PREF_CAN_AUTO_LOGIN)
                .remove(PREF_SAVE_PASSWORD)
                .remove(PREF_PASSWORD)
                .apply()
    }

    override val accessToken: String
        get() = refreshInfo?.accessToken ?: ""

    override var account: AccountData
        get() = loadAccount()
        set(value) = saveAccount(value)

    override val accountVideoStatus: AccountVideoStatus
        get() {
            val bookmakerAccount = LSUser.getInstance().bookmakerAccount
            // Checks run in order: a missing bookmaker account wins. A zero balance forbids video
            // only while the lottery repository is also empty.
            return if (bookmakerAccount == null) {
                AccountVideoStatus.ForbiddenNotConfirmed
            } else if (bookmakerAccount.isZeroBalance && lotteryRepository.isEmpty()) {
                AccountVideoStatus.ForbiddenZeroBalance
            } else {
                AccountVideoStatus.Allowed
            }
        }

    override var isSavePassword: Boolean
        get() = preferences.getBoolean(PREF_SAVE_PASSWORD, false)
        set(value) = savePassword(preferences.getString(PREF_PASSWORD, ""), value)


    override var canAutoLogin: Boolean
        get() = preferences.getString(PREF_LOGIN, "").isNotEmpty() and
                preferences.getString(PREF_PASSWORD, "").isNotEmpty() and
                preferences.getBoolean(PREF_CAN_AUTO_LOGIN, false)
        set(value) {
            // Writes only the flag, so the getter can still return false without stored
            // credentials.
            preferences.edit().putBoolean(PREF_CAN_AUTO_LOGIN, value).apply()
        }

    override val isLogged: Boolean
        get() = accessToken.isNotEmpty()

    private fun loadAccount(): AccountData {
        val login = preferences.getString(PREF_LOGIN, "")
        val password = preferences.getString(PREF_PASSWORD, "")
        val isNeedSavePassword = preferences.getBoolean(PREF_SAVE_PASSWORD, false)
        return AccountData(login, password, isNeedSavePassword)
    }

    private fun saveAccount(account: AccountData) {
        // The login is always persisted, while the password depends on account.isSavePassword.
        preferences.edit().putString(PREF_LOGIN, account.login).apply()
        savePassword(account.password, account.isSavePassword)
    }

    private fun savePassword(password: String, isSavePassword: Boolean) {
        preferences.edit().run {
            // When saving is off, the password is removed, so loadAccount then returns an empty
            // password.
            if (isSavePassword) putString(PREF_PASSWORD, password) else remove(PREF_PASSWORD)
            putBoolean(PREF_SAVE_PASSWORD, isSavePassword)
            apply()
        }
    }

    companion object {
        /**
         * SharedPreferences keys shared by the getters, the setters and logout.
         */
        private val PREF_LOGIN = "ls_login"
        private val PREF_PASSWORD = "ls_password"
        private val PREF_SAVE_PASSWORD = "ls_save_password"
        private val PREF_CAN_AUTO_LOGIN = "ls_can_auto_login"
    }
}
