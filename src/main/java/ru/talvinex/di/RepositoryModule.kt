/*
 * Provides one argument-free BetLotteryRepository per component, which provideAccountManager then
 * receives as an input.
 */
package ru.talvinex.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.talvinex.controller.repository.inmemory.BetLotteryRepository

@Module
class RepositoryModule {

    @Provides
    @Singleton
    fun provideBetLotteryRepository(): BetLotteryRepository {
        return BetLotteryRepository()
    }
}
