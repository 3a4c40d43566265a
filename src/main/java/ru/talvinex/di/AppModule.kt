/*
 * Provides the app-wide services from one Context held by the module. Most bindings are singletons
 * that depend on each other. Preferences and repository feed AccountManager. AccountManager and
 * Api feed AccountService. Both feed AuthInteractor. Dagger resolves that order on the first
 * request.
 */
package ru.talvinex.di

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.veldeno.model.business.auth.AuthInteractor
import ru.veldeno.model.manager.ResourceManager
import ru.talvinex.api.Api
import ru.talvinex.common.ObscuredSharedPreferences
import ru.talvinex.controller.banner.BannerContentFactory
import ru.talvinex.controller.banner.BannerContentFactoryImpl
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.configaration.GlobalConfigurationUtil
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.controller.manager.account.AccountManagerImpl
import ru.talvinex.controller.manager.formatter.FormatManager
import ru.talvinex.controller.manager.formatter.FormatManagerImpl
import ru.talvinex.controller.repository.inmemory.BetLotteryRepository
import ru.talvinex.network.account.AccountService
import ru.talvinex.network.account.AccountServiceImpl
import ru.talvinex.srstatistic.LSSRStatistics
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

@Module
class AppModule(private val context: Context) {

    /**
     * Router and NavigatorHolder both come from this one Cicerone. Commands sent through the
     * router therefore reach whichever navigator is set on the holder. A second AppModule instance
     * would create a separate, unconnected pair.
     */
    private val cicerone: Cicerone<Router> = Cicerone.create()

    @Provides
    @Singleton
    fun provideApplicationContext(): Context {
        return context
    }

    @Provides
    @Singleton
    fun provideConfiguration(): GlobalConfiguration {
        // Because of @Singleton, the config is read once, on first request, and every consumer
        // shares that result.
        return GlobalConfigurationUtil.readConfig(context)
    }

    @Provides
    @Singleton
    fun provideBannerFactory(context: Context, config: GlobalConfiguration): BannerContentFactory {
        return BannerContentFactoryImpl(context, config)
    }

    /**
     * Statistics are built from the shared AccountManager and config, so they see the same account
     * state as the rest of the app.
     */
    @Provides
    @Singleton
    fun provideStatistics(accountManager: AccountManager, config: GlobalConfiguration): LSSRStatistics {
        return LSSRStatistics(accountManager, config)
    }

    @Provides
    @Singleton
    fun providePreferences(): SharedPreferences {
        // Every SharedPreferences injected from this graph is this wrapper around the default
        // preferences file, including the one given to AccountManager.
        return ObscuredSharedPreferences(context, PreferenceManager.getDefaultSharedPreferences(context))
    }

    @Provides
    @Singleton
    fun provideAccountManager(context: Context, preferences: SharedPreferences, betLotteryRepository: BetLotteryRepository): AccountManager {
        return AccountManagerImpl(context, preferences, betLotteryRepository)
    }

    @Provides
    @Singleton
    fun provideAccountService(context: Context, api: Api, config: GlobalConfiguration, accountManager: AccountManager): AccountService {
        return AccountServiceImpl(context, api, config, accountManager)
    }

    @Provides
    @Singleton
    fun provideFormatManager(context: Context): FormatManager {
        return FormatManagerImpl(context)
    }

    @Provides
    @Singleton
    fun provideAuthInteractor(accountManager: AccountManager, accountService: AccountService): AuthInteractor {
        return AuthInteractor(accountManager, accountService)
    }

    @Provides
    @Singleton
    fun provideRouter(): Router {
        return cicerone.router
    }

    @Provides
    @Singleton
    fun provideNavigationHolder(): NavigatorHolder {
        return cicerone.navigatorHolder
    }

    @Provides
    @Singleton
    fun provideResourceManager(context: Context): ResourceManager {
        return ResourceManager(context)
    }
}
