package ru.talvinex.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.network.account.AccountService;
import ru.veldeno.model.business.auth.AuthInteractor;

public final class AppModule_ProvideAuthInteractorFactory implements Factory<AuthInteractor> {
  private final AppModule module;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AccountService> accountServiceProvider;

  public AppModule_ProvideAuthInteractorFactory(AppModule module, Provider<AccountManager> accountManagerProvider, Provider<AccountService> accountServiceProvider) {
    assert module != null;
    this.module = module;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public AuthInteractor get() {
    return Preconditions.checkNotNull(
        module.provideAuthInteractor(accountManagerProvider.get(), accountServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthInteractor> create(AppModule module, Provider<AccountManager> accountManagerProvider, Provider<AccountService> accountServiceProvider) {
    return new AppModule_ProvideAuthInteractorFactory(module, accountManagerProvider, accountServiceProvider);
  }
}
