/*
 * Binds Api to the instance returned by Api.getInstance(), cached by the component.
 */
package ru.talvinex.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.talvinex.api.Api

@Module
class NetworkModule {

    @Provides
    @Singleton
    fun provideNetwork(): Api {
        return Api.getInstance()
    }
}
