/*
 * Hosts one web page fragment in R.id.mainContainer and routes screen commands through a Cicerone
 * navigator. onCreate builds the fragment arguments from one of two sources. One is the
 * registration agreement text from configuration, chosen by the intent's query parameter. The
 * other is the bundle packed by getIntent. On first creation it makes that page the router's root
 * screen. The navigator is attached in onResumeFragments and removed in onPause, and back presses
 * go to the current fragment when it is a BaseFragment.
 */
package ru.veldeno.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import java.io.Serializable
import ru.veldeno.Screens
import ru.veldeno.ui.base.BaseFragment
import ru.talvinex.R
import ru.talvinex.di.DI
import ru.talvinex.ui.base.BaseActivity
import ru.terrakok.cicerone.android.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

/**
 * Activity with web browser. To open a link, use [WebViewActivity.getIntent] function.
 * An intent with query parameter type=rucom_registration shows the registration agreement
 * content from the configuration instead.
 */
class WebViewActivity : BaseActivity() {

    private val navigatorHolder = DI.componentProvider.appComponent.navigationHolder
    private val router = DI.componentProvider.appComponent.router
    /**
     * A Forward to LIST_OF_CLUBS_SCREEN does not swap fragments; it starts another WebViewActivity
     * with the clubs URL and headers from the account component. All other commands use the
     * default SupportAppNavigator handling.
     */
    private val navigator = object : SupportAppNavigator(this, R.id.mainContainer) {
        override fun applyCommand(command: Command?) {
            if (command is Forward) {
                when (command.screenKey) {
                    Screens.LIST_OF_CLUBS_SCREEN -> startActivity(
                            DI.componentProvider.accountComponent.ruComAccountUrlsFactory.createListClubs().let { (url, headers) ->
                                getIntent(this@WebViewActivity, url, title = getString(R.string.ru_com_reg_clubs),
                                        headers = headers)
                            }
                    )
                    else -> super.applyCommand(command)
                }
            } else {
                super.applyCommand(command)
            }
        }

        // Only WEB_PAGE_SCREEN is known, and its data must be the fragment's argument Bundle, or
        // the cast throws. Any other key throws RuntimeException.
        override fun createFragment(key: String?, data: Any?): Fragment {
            return when (key) {
                Screens.WEB_PAGE_SCREEN -> WebViewFragment.newInstance(data as Bundle)
                else -> throw RuntimeException("Unknown screen: $key")
            }
        }

        // No key maps to an activity intent here; the clubs screen is started directly in
        // applyCommand instead.
        override fun createActivityIntent(key: String?, data: Any?) = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // A type parameter equal to rucom_registration, as set by getRegistrationAgreementIntent,
        // selects the agreement. Any other value or no data falls back to the ARG_BUNDLE extra
        // from getIntent.
        val bundle: Bundle = when (intent?.data?.getQueryParameter(PARAM_TYPE)) {
            QUERY_RUCOM_REG -> Bundle().apply {
                putString(WebViewFragment.ARG_TITLE, getString(R.string.ru_com_reg_agreement))
                // If the configuration has no agreement content, the bundle carries only the
                // title, with neither content nor toolbar flag.
                DI.componentProvider.appComponent.configuration.ruComRegisterContent?.let {
                    putString(WebViewFragment.ARG_CONTENT, it)
                    putBoolean(WebViewFragment.ARG_USE_TOOLBAR, true)
                }
            }
            else -> intent.getBundleExtra(ARG_BUNDLE)
        }
        // After recreation the fragment manager restores the existing fragment, so a new root
        // screen is set only on first creation to avoid a duplicate page.
        if (savedInstanceState == null) {
            router.newRootScreen(Screens.WEB_PAGE_SCREEN, bundle)
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Paired with removeNavigator in onPause, so this activity's navigator handles commands
        // only while it is in the foreground.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        super.onPause()
        navigatorHolder.removeNavigator()
    }

    /**
     * A BaseFragment gets the back press first. A missing fragment, or one that is not a
     * BaseFragment, falls through to the activity's default back handling.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.mainContainer)
        if (fragment == null) {
            super.onBackPressed()
        } else {
            (fragment as? BaseFragment)?.onBackPressed() ?: super.onBackPressed()
        }
    }

    companion object {
        private const val ARG_BUNDLE = "arg_bundle"
        /**
         * PARAM_TYPE and QUERY_RUCOM_REG are read back in onCreate from the intent data, while
         * ARG_BUNDLE keys the extras bundle built by getIntent.
         */
        private const val PARAM_TYPE = "type"
        private const val QUERY_RUCOM_REG = "rucom_registration"

        /**
         * Create intent to open [WebViewFragment] with parameters.
         * @param url String. uri to load content from.
         * @param postData String. data to add with url request.
         * @param title String. title to show on toolbar.
         * @param navigable Boolean. navigation flag passed to the fragment.
         * @param headers Map. headers passed to the fragment.
         */
        @SuppressLint("NewApi")
        @JvmStatic
        fun getIntent(
            context: Context, url: String, postData: String? = null,
            title: String? = null, navigable: Boolean = true,
            headers: Map<String, String>? = null
        ): Intent {
            // Everything goes into one nested bundle that onCreate passes unchanged to the
            // fragment. Title, postData and headers are added only when non-null, while navigation
            // flag, URL and toolbar flag are always set.
            return Intent(context, WebViewActivity::class.java).putExtra(ARG_BUNDLE,
                    Bundle().apply {
                        title?.let { putString(WebViewFragment.ARG_TITLE, it) }
                        postData?.let { putString(WebViewFragment.ARG_POST, it) }
                        // The cast requires the passed map instance to be Serializable at runtime,
                        // otherwise it throws.
                        headers?.let { putSerializable(WebViewFragment.ARG_HEADERS, it as Serializable) }
                        putBoolean(WebViewFragment.ARG_NAVIGATION, navigable)
                        putString(WebViewFragment.ARG_URL, url)
                        putBoolean(WebViewFragment.ARG_USE_TOOLBAR, true)
                    }
            )
        }

        /**
         * Create intent to show the registration agreement from the configuration.
         */
        @JvmStatic
        fun getRegistrationAgreementIntent(context: Context): Intent =
                Intent(context, WebViewActivity::class.java)
                        .setData(Uri.Builder().appendQueryParameter(PARAM_TYPE, QUERY_RUCOM_REG).build())
    }
}
