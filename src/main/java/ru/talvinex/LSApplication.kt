/*
 * Application entry point that sets up dependency injection, crash reporting, analytics and
 * tracking SDKs and the app-wide lifecycle listener, and keeps itself in a static instance.
 * onCreate runs these steps in order, with DI first because the configuration listener and the
 * statistics step both read DI.componentProvider. The global configuration is requested with a
 * listener that, on success, builds a configuration subcomponent, merges the result into the app
 * component's configuration and posts a sticky UpdateAppEvent. It also offers device checks for
 * tablet layout, telephony and Play Services.
 */
package ru.talvinex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.support.multidex.MultiDex
import android.widget.Toast

import com.appsflyer.AppsFlyerLib
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.flurry.android.FlurryAgent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.iovation.mobile.android.DevicePrint

import io.fabric.sdk.android.Fabric

import org.greenrobot.eventbus.EventBus

import ru.talvinex.api.ApiUrls
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.configaration.GlobalConfigurationUtil
import ru.talvinex.di.DI
import ru.talvinex.di.configuration.ConfigurationComponent
import ru.talvinex.di.configuration.ConfigurationModule
import ru.talvinex.event.UpdateAppEvent
import ru.talvinex.helper.LSCountryCodesHelper
import ru.talvinex.helper.LSSessionSettings
import ru.talvinex.srstatistic.LSEmblemCache

import timber.log.Timber

class LSApplication : Application() {

    private var mConfigurationComponent: ConfigurationComponent? = null

    var sessionSettings: LSSessionSettings? = null
        private set

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext so the extra dex files are loaded before onCreate and any
        // code that lives in them runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        DI.init(this)

        // Set early in setup; until onCreate runs it is null, and checkPlayServices relies on it
        // being set.
        instance = this

        initFabric()
        sessionSettings = LSSessionSettings()

        GlobalConfigurationUtil.requestConfig(this, object : GlobalConfigurationUtil.GlobalConfRequestListener {
            override fun onSuccess(conf: GlobalConfiguration) {
                val appComponent = DI.componentProvider.appComponent

                // The subcomponent exists only after a successful configuration response; before
                // that, or if the request never succeeds, the field stays null.
                mConfigurationComponent = appComponent.plus(ConfigurationModule())

                val configuration = appComponent.configuration
                configuration.updateWith(conf)

                // Posted sticky so subscribers that register after the response still receive the
                // latest UpdateAppEvent.
                EventBus.getDefault().postSticky(UpdateAppEvent())
            }
        })

        DevicePrint.ioBegin(this)

        FlurryAgent.init(this, getString(R.string.key_flurry))

        AppsFlyerLib.getInstance().startTracking(this, getString(R.string.key_apps_flyer))
        AppsFlyerLib.getInstance().setGCMProjectNumber(this, "000000000000")

        LSCountryCodesHelper.loadFromAssetFile()

        val statistics = DI.componentProvider.appComponent.statistics
        statistics.init()
        LSEmblemCache.getInstance().init()
        // The delegate is wrapped in the counting listener, so its login and token callbacks fire
        // only on whole-app open and close, not on each activity.
        registerActivityLifecycleCallbacks(AppLifecycle(AppLifecycleDelegate()))

        Timber.plant(CrashlyticsTree())
    }

    private fun initFabric() {
        // Set up Crashlytics
        val crashlyticsKit = Crashlytics.Builder()
                .core(CrashlyticsCore.Builder().disabled(false).build())
                .build()

        // Initialize Fabric with Crashlytics
        Fabric.with(this, crashlyticsKit)
    }

    val isTablet: Boolean
        get() = resources.getBoolean(R.bool.isTablet)

    /**
     * True only when the build-time URL set is one of the two Ru entries.
     */
    val isRuComApp: Boolean
        get() = BuildConfig.URLS == ApiUrls.RuProd || BuildConfig.URLS == ApiUrls.RuDev

    fun hasTelephony(): Boolean {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
    }

    companion object {

        @JvmStatic
        var instance: LSApplication? = null
            private set

        fun checkPlayServices(activity: Activity, requestCode: Int): Boolean {
            // Needs onCreate to have run; if instance is still null the !! throws a
            // NullPointerException.
            val context = instance!!
            val resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)
            // Any result other than SUCCESS returns false: a recoverable error shows the Play
            // Services dialog tied to requestCode, any other error shows a toast.
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, activity, requestCode).show()
                } else {
                    Toast.makeText(activity, R.string.push_init_error, Toast.LENGTH_LONG).show()
                }
                return false
            }
            return true
        }
    }
}
