/*
 * Hosts one web-view screen opened for a raw URL, and applies the shared router's navigation
 * commands to this activity. The Moxy presenter is built from the URL extra and sends commands to
 * the router. The anonymous navigator turns the action-screen key into a WebViewFragment inside
 * mainContainer, and the login key into a LoginActivity started for a result. The navigator is
 * attached only between onResumeFragments and onPause, and a successful login result goes back to
 * the presenter.
 */
package ru.veldeno.ui.action

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import ru.veldeno.Screens
import ru.veldeno.presenter.action.ActionPresenter
import ru.veldeno.presenter.action.ActionView
import ru.veldeno.presenter.webview.WebViewModel
import ru.veldeno.ui.base.BaseFragment
import ru.veldeno.ui.webview.WebViewFragment
import ru.talvinex.R
import ru.talvinex.di.DI
import ru.talvinex.ui.LoginActivity
import ru.talvinex.ui.base.BaseActivity
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.android.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ActionActivity : BaseActivity(), ActionView {

    @InjectPresenter
    lateinit var presenter: ActionPresenter

    private val navigatorHolder: NavigatorHolder = DI.componentProvider.appComponent.navigationHolder

    /**
     * Only two keys are handled: the login key opens an activity and the action key opens a
     * fragment. Any other key that reaches createFragment throws.
     */
    private val navigator: Navigator = object : SupportAppNavigator(this@ActionActivity, R.id.mainContainer) {

        // The login screen is a separate activity whose result is handled in onActivityResult
        override fun applyCommand(command: Command?) {
            if (command is Forward && command.screenKey == Screens.LOGIN_SCREEN) {
                startActivityForResult(Intent(this@ActionActivity, LoginActivity::class.java), REQ_CODE_LOGIN)
            } else {
                super.applyCommand(command)
            }
        }

        // Every key yields null, so no screen maps to an activity intent here; the login activity
        // is launched directly in applyCommand instead.
        override fun createActivityIntent(screenKey: String?, data: Any?): Intent? {
            return null
        }

        override fun createFragment(screenKey: String?, data: Any?): Fragment {
            return if (screenKey == Screens.ACTION_SCREEN) {

                // The router must pass a WebViewModel as data for this key; any other type fails
                // the cast with a ClassCastException.
                val model = data as WebViewModel

                WebViewFragment.newInstance(
                        model.url,
                        model.postData,
                        model.title,
                        model.navigable,
                        model.headers,
                        true
                )
            } else {
                throw RuntimeException("Unknown screen: " + screenKey)
            }
        }
    }

    companion object {

        private var REQ_CODE_LOGIN = 10

        private var ARG_RAW_URL = "arg_raw_url"

        @SuppressLint("NewApi")
        fun createIntent(context: Context, url: String): Intent {
            return Intent(context, ActionActivity::class.java).
                    apply { putExtra(ARG_RAW_URL, url) }
        }
    }

    @ProvidePresenter
    fun providePresenter(): ActionPresenter {

        val componentProvider = DI.componentProvider

        // This is null when the activity was not started through createIntent, and the presenter
        // then receives that null.
        val rawUrl = intent.getStringExtra(ARG_RAW_URL)
        val router = componentProvider.appComponent.router
        val urlFactory = componentProvider.accountComponent.ruComAccountUrlsFactory
        val resourceManager = componentProvider.appComponent.resourceManager

        return ActionPresenter(rawUrl, router, urlFactory, resourceManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        // Attaching here rather than in onResume means fragment transactions run only after the
        // fragment manager has restored its state. Detaching in onPause keeps router commands from
        // reaching a paused activity.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        super.onPause()

        navigatorHolder.removeNavigator()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.mainContainer)

        // A BaseFragment takes over back handling entirely. Its default onBackPressed does
        // nothing, so the activity stays open unless the fragment overrides it.
        if (fragment is BaseFragment) {
            fragment.onBackPressed()
        } else
            super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed login leaves the presenter untouched.
        if (requestCode == REQ_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            presenter.onSuccessLogin()
        }
    }
}
