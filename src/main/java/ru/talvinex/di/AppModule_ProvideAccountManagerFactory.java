package ru.talvinex.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.repository.inmemory.BetLotteryRepository;

public final class AppModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<BetLotteryRepository> betLotteryRepositoryProvider;

  public AppModule_ProvideAccountManagerFactory(AppModule module, Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider, Provider<BetLotteryRepository> betLotteryRepositoryProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert betLotteryRepositoryProvider != null;
    this.betLotteryRepositoryProvider = betLotteryRepositoryProvider;
  }

  @Override
  public AccountManager get() {
    return Preconditions.checkNotNull(
        module.provideAccountManager(contextProvider.get(), preferencesProvider.get(), betLotteryRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountManager> create(AppModule module, Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider, Provider<BetLotteryRepository> betLotteryRepositoryProvider) {
    return new AppModule_ProvideAccountManagerFactory(module, contextProvider, preferencesProvider, betLotteryRepositoryProvider);
  }
}
