package ru.talvinex.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.talvinex.api.Api;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.network.account.AccountService;

public final class AppModule_ProvideAccountServiceFactory implements Factory<AccountService> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Api> apiProvider;

  private final Provider<GlobalConfiguration> configProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public AppModule_ProvideAccountServiceFactory(AppModule module, Provider<Context> contextProvider, Provider<Api> apiProvider, Provider<GlobalConfiguration> configProvider, Provider<AccountManager> accountManagerProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public AccountService get() {
    return Preconditions.checkNotNull(
        module.provideAccountService(contextProvider.get(), apiProvider.get(), configProvider.get(), accountManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountService> create(AppModule module, Provider<Context> contextProvider, Provider<Api> apiProvider, Provider<GlobalConfiguration> configProvider, Provider<AccountManager> accountManagerProvider) {
    return new AppModule_ProvideAccountServiceFactory(module, contextProvider, apiProvider, configProvider, accountManagerProvider);
  }
}
