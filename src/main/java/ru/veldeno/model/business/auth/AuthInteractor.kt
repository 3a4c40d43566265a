/*
 * Runs account login. login calls the service and records tokens and app state. getExtData then
 * loads the user account and client lotteries, and loginSubscription reports a Boolean outcome.
 * loginIfNeed chooses between a silent login with stored credentials and opening LoginActivity.
 * handleError shows an error dialog whose button runs an optional callback.
 */
package ru.veldeno.model.business.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat

import com.flurry.android.FlurryAgent

import kotlin.jvm.JvmStatic

import ru.talvinex.LSAppHelper
import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.network.RequestException
import ru.talvinex.network.account.AccountService
import ru.talvinex.ui.LoginActivity
import ru.talvinex.utils.LSDialog

import rx.Observable
import rx.subjects.PublishSubject

import timber.log.Timber

class AuthInteractor(private val manager: AccountManager,
                     private val service: AccountService) {
    companion object {

        /**
         * Request code used when callers pass none; their onActivityResult must compare against
         * this value.
         */
        private const val DEFAULT_REQ_CODE = 99

        // data ERROR
        private const val USER_NOT_FOUND = 57017
        private const val USER_BLOCKED = 57018
        private const val PASSWORD_EXPIRED = 57016

        @JvmStatic
        @JvmOverloads
        fun handleError(e: Throwable, activity: Activity, onClickHandler: (() -> Unit)? = null) {
            if (e is RequestException) {
                val b = LSDialog.Builder(activity)
                        .title(R.string.account_error_title)
                // Reasons other than the three named codes show the exception's own message.
                when (e.reason) {
                    USER_NOT_FOUND -> b.message(R.string.account_error)
                    PASSWORD_EXPIRED -> b.message(R.string.account_error_expired)
                    USER_BLOCKED -> {
                        FlurryAgent.logEvent("ERROR_BLOCK")
                        b.message(R.string.account_error_blocked)
                    }
                    else -> b.message(e.message)
                }
                // One handler serves all branches; a null callback makes the button run nothing
                // extra.
                b.positiveHandler { _, _ -> onClickHandler?.invoke() }
                b.show()
            } else {
                LSDialog.Builder(activity)
                        .title(R.string.account_error_title)
                        .message(R.string.err_unknown)
                        .positiveHandler { _, _ -> onClickHandler?.invoke() }
                        .show()
            }
        }

    }

    /**
     * Emits true on full success, otherwise the manager's isLogged; as a PublishSubject it reaches
     * only observers subscribed before the emission.
     */
    val loginSubscription = PublishSubject.create<Boolean>()

    @JvmOverloads
    fun loginIfNeed(activity: Activity, reqCode: Int = DEFAULT_REQ_CODE) {
        val intent = Intent(activity, LoginActivity::class.java)
        // If the silent login fails, the dialog button opens LoginActivity; without a saved
        // password nothing happens.
        if (manager.isSavePassword && manager.canAutoLogin) {
            login(manager.account.login, manager.account.password, activity) {
                ActivityCompat.startActivityForResult(activity, intent, reqCode, Bundle())
            }
        } else if (manager.isSavePassword) {
            ActivityCompat.startActivityForResult(activity, intent, reqCode, Bundle())
        }
    }

    @JvmOverloads
    fun login(login: String,
              password: String,
              activity: Activity,
              onClickHandler: (() -> Unit)? = null) {
        // The chain is subscribed here and the Subscription is not returned, so callers see
        // results only through loginSubscription.
        service.login(login, password)
                .doOnNext { (userInfo, refreshInfo) ->
                    manager.registerRefreshTokenUpdate(refreshInfo)
                    LSAppHelper.onSuccessLogin(userInfo, refreshInfo)
                    LSAppHelper.updatePushToken(activity, true, null)
                    LSAppHelper.requestAccount(null)
                }
                .doOnError { handleError(it, activity, onClickHandler) }
                .flatMap { getExtData(manager, service) }
                .subscribe({
                    loginSubscription.onNext(true)
                }, {
                    // The login itself may already have succeeded at this point, so this can emit
                    // true.
                    loginSubscription.onNext(manager.isLogged)
                    Timber.e(it)
                })
    }

    private fun getExtData(manager: AccountManager, service: AccountService): Observable<Unit> {
        LSApplication.instance?.let {
            if (it.isRuComApp) {
            }
        }
        // Runs in sequence: fetch and store the account, load the client lotteries, add the absent
        // ones, then emit one Unit per list.
        return service
                .getUserAccount()
                .doOnNext(SetUserAccount(manager))
                .flatMap(LoadClientLotteries(service))
                .doOnNext(AddAllAbsentLotteries(manager))
                .flatMap { Observable.just(Unit) }
    }

}
