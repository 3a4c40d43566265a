/*
 * Builds LSSRStatistics for Dagger. Every get() fetches the current AccountManager and
 * GlobalConfiguration from their providers and passes both to AppModule.provideStatistics.
 * Preconditions.checkNotNull turns a null result into a NullPointerException.
 */
package ru.talvinex.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.srstatistic.LSSRStatistics;

public final class AppModule_ProvideStatisticsFactory implements Factory<LSSRStatistics> {
  private final AppModule module;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<GlobalConfiguration> configProvider;

  public AppModule_ProvideStatisticsFactory(AppModule module, Provider<AccountManager> accountManagerProvider, Provider<GlobalConfiguration> configProvider) {
    assert module != null;
    this.module = module;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public LSSRStatistics get() {
    // Java evaluates arguments left to right, so the account manager is fetched before the
    // configuration. If either provider builds its object lazily, that is the order in which they
    // are created.
    return Preconditions.checkNotNull(
        module.provideStatistics(accountManagerProvider.get(), configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LSSRStatistics> create(AppModule module, Provider<AccountManager> accountManagerProvider, Provider<GlobalConfiguration> configProvider) {
    return new AppModule_ProvideStatisticsFactory(module, accountManagerProvider, configProvider);
  }
}
