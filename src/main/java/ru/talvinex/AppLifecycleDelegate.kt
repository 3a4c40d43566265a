/*
 * On app open it asks the auth interactor to log in if needed, using the foreground activity; on
 * close it unregisters the refresh-token update, fetching both from DI each time.
 */
package ru.talvinex

import android.app.Activity

import ru.talvinex.di.DI
import ru.talvinex.ui.base.BaseActivity

class AppLifecycleDelegate : AppLifecycle.AppLifecycleCallbacks {
    override fun onAppOpened(activity: Activity) {
        val authInteractor = DI.componentProvider.appComponent.authInteractor
        authInteractor.loginIfNeed(activity, BaseActivity.REQ_CODE_LOGIN)
    }

    override fun onAppClosed() {
        val accountManager = DI.componentProvider.appComponent.accountManager
        accountManager.unRegisterRefreshTokenUpdate()
    }
}
