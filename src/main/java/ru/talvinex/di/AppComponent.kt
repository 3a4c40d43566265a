/*
 * Builds the app's root Dagger graph from NetworkModule, AppModule and RepositoryModule. It hands
 * out child components for the account and configuration modules, fills fields in three classes
 * that Dagger does not construct, and exposes chosen bindings as properties. Because the component
 * is @Singleton, each @Singleton binding in those modules yields one shared instance for the life
 * of this component.
 */
package ru.talvinex.di

import android.content.Context
import android.content.SharedPreferences
import dagger.Component
import javax.inject.Singleton
import ru.veldeno.model.business.auth.AuthInteractor
import ru.veldeno.model.manager.ResourceManager
import ru.talvinex.AppLifecycleDelegate
import ru.talvinex.controller.banner.BannerContentFactory
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.controller.manager.formatter.FormatManager
import ru.talvinex.di.account.AccountComponent
import ru.talvinex.di.account.AccountModule
import ru.talvinex.di.configuration.ConfigurationComponent
import ru.talvinex.di.configuration.ConfigurationModule
import ru.talvinex.network.account.AccountService
import ru.talvinex.srstatistic.LSSRStatistics
import ru.talvinex.ui.event.EventPresenterImpl
import ru.talvinex.ui.player.PlayerPresenter
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

@Component(modules = [NetworkModule::class, AppModule::class, RepositoryModule::class])
@Singleton
interface AppComponent {
    /**
     * Each call creates a new child component that reuses this graph's singletons, so two calls
     * give two independent children.
     */
    fun plus(module: AccountModule): AccountComponent
    fun plus(module: ConfigurationModule): ConfigurationComponent

    fun inject(target: AppLifecycleDelegate)
    fun inject(presenter: EventPresenterImpl)
    fun inject(presenter: PlayerPresenter)

    /**
     * These properties let code that is not injected read bindings straight from the graph. Each
     * read returns the same singleton.
     */
    val accountManager: AccountManager
    val resourceManager: ResourceManager
    val formatManager: FormatManager
    val navigationHolder: NavigatorHolder
    val router: Router
    val authInteractor: AuthInteractor
    val accountService: AccountService
    val configuration: GlobalConfiguration
    val bannerFactory: BannerContentFactory
    val context: Context
    val preferences: SharedPreferences
    val statistics: LSSRStatistics
}
