/*
 * Supplies a BankingInfo template repository through the Factory interface: each get() takes an
 * AccountManager from the stored provider, hands it to the module's providePutMoneyRepository, and
 * returns the result. Nothing is cached, so every call repeats both lookups.
 */
package ru.talvinex.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.talvinex.api.model.client.banking.BankingInfo;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.repository.templates.TemplateRepositoryI;

public final class AccountModule_ProvidePutMoneyRepositoryFactory implements Factory<TemplateRepositoryI<BankingInfo>> {
  private final AccountModule module;

  private final Provider<AccountManager> accountManagerProvider;

  public AccountModule_ProvidePutMoneyRepositoryFactory(AccountModule module, Provider<AccountManager> accountManagerProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null argument is stored
    // and surfaces as an exception in get().
    assert module != null;
    this.module = module;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public TemplateRepositoryI<BankingInfo> get() {
    return Preconditions.checkNotNull(
        module.providePutMoneyRepository(accountManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TemplateRepositoryI<BankingInfo>> create(AccountModule module, Provider<AccountManager> accountManagerProvider) {
    return new AccountModule_ProvidePutMoneyRepositoryFactory(module, accountManagerProvider);
  }
}
