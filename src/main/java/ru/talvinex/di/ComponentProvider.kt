package ru.talvinex.di

import android.content.Context
import ru.talvinex.di.account.AccountComponent
import ru.talvinex.di.account.AccountModule

/**
 * Lazily builds the AppComponent on first access around the held context, then derives one
 * AccountComponent from it. Each is created once per provider.
 */
class ComponentProvider(val context: Context) {

    val appComponent: AppComponent by lazy {
        DaggerAppComponent.builder()
                .appModule(AppModule(context))
                .networkModule(NetworkModule())
                .repositoryModule(RepositoryModule())
                .build()
    }

    val accountComponent: AccountComponent by lazy {
        appComponent.plus(AccountModule())
    }
}
