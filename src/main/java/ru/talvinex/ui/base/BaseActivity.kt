/*
 * Base activity that takes shared services from the DI app component at construction, exposes
 * tablet detection and hosts screen-wide helpers. Between onStart and onStop it listens for local
 * broadcasts. A relogin request becomes a login attempt, and an install-start broadcast becomes a
 * version check. Fragment swaps go through a builder returned by changeFragment and applied by
 * commitFragment, and a single progress dialog is shown or hidden on demand.
 */
package ru.talvinex.ui.base

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager

import com.arellomobile.mvp.MvpAppCompatActivity

import ru.veldeno.model.business.auth.AuthInteractor
import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.common.BasketDialogManager
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.controller.updateapp.UpdateAppService
import ru.talvinex.controller.updateapp.UpdateAppUtils
import ru.talvinex.di.DI
import ru.talvinex.helper.LSBasketDialogManager
import ru.talvinex.network.account.AccountService

/**
 * Абстрактный класс BaseActivity
 */
abstract class BaseActivity : MvpAppCompatActivity(), BasketDialogManager {
    protected val accountManager: AccountManager
    protected val accountService: AccountService

    private val isTablet: Boolean
    private val baseReceiver = BaseReceiver()

    private var dialogManager: LSBasketDialogManager? = null

    private val authInteractor: AuthInteractor
    private val configuration: GlobalConfiguration

    private var progressDialog: ProgressDialog? = null

    init {
        val application = LSApplication.instance
        // Read once at construction; with no application instance the activity behaves as a phone.
        isTablet = application?.isTablet ?: false
        val componentProvider = DI.componentProvider
        val appComponent = componentProvider.appComponent

        accountManager = appComponent.accountManager
        accountService = appComponent.accountService
        authInteractor = appComponent.authInteractor
        configuration = appComponent.configuration
    }

    /**
     * Check is is tablet
     * @return <tt>true</tt> is is tablet
     */
    fun isTablet(): Boolean = isTablet

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter(UpdateAppService.ACTION_START_INSTALL).apply {
            addAction(NEED_RELOGIN_ACTION)
        }
        // Registered here and removed in onStop, so broadcasts sent while the activity is stopped
        // are not handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(baseReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(baseReceiver)
    }

    override fun getBasketDialogManager(): LSBasketDialogManager? =
        dialogManager

    protected fun setBasketDialogManager(manager: LSBasketDialogManager?) {
        dialogManager = manager
    }

    private fun updateApp() {
        UpdateAppUtils.checkVersion(this, configuration) { result, version -> }
    }

    /** Change fragment via builder */
    fun changeFragment(fragment: Fragment): FragmentChangeBuilder = FragmentChangeBuilder(fragment, this)

    /** Commit fragment changing from Builder */
    fun commitFragment(builder: FragmentChangeBuilder) {
        // Phones use mainContainer and tablets main_content_container; the builder's tag is
        // attached to the replaced fragment.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
            .replace(if (!isTablet) R.id.mainContainer else R.id.main_content_container,
                builder.fragment, builder.tag)
        if (builder.isAddToBackStack)
            fragmentTransaction.addToBackStack(builder.backStackTag)
        if (builder.isAllowingStateLoss)
            // Allowing state loss lets the commit go through after state is saved instead of
            // throwing, though the change may then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss() else fragmentTransaction.commit()
    }

    fun showProgress(@StringRes text: Int = 0) {
        // Dismisses any dialog already shown first; otherwise its reference would be overwritten
        // and it could no longer be closed.
        hideProgress()
        progressDialog = ProgressDialog(this).apply {
            setCanceledOnTouchOutside(false)
            // The default 0 means no message is set.
            if (text != 0) setMessage(getString(text))
            show()
        }
    }

    fun hideProgress() {
        if (progressDialog != null) {
            // Only dismissed when showing, and the reference is dropped either way so the next
            // show starts fresh.
            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    private inner class BaseReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val action = intent.action
                // A relogin request starts login with REQ_CODE_LOGIN as the request code; actions
                // other than the two registered ones are ignored.
                if (action == NEED_RELOGIN_ACTION) {
                    authInteractor.loginIfNeed(this@BaseActivity, REQ_CODE_LOGIN)
                } else if (action == UpdateAppService.ACTION_START_INSTALL) {
                    updateApp()
                }
            }
        }
    }

    companion object {
        @JvmField
        var NEED_RELOGIN_ACTION = "ru.talvinex.mainactivity.login.failed"

        @JvmField
        var REQ_CODE_LOGIN = 4097
    }
}
