/*
 * Supplies a WithdrawalPaymentInfo template repository through the Factory interface: get() takes
 * an AccountManager from the stored provider and passes it to the module's
 * provideWithdrawalMoneyRepository. It follows the same shape as the put-money factory with a
 * different payload type, and it keeps no instance between calls.
 */
package ru.talvinex.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.repository.templates.TemplateRepositoryI;

public final class AccountModule_ProvideWithdrawalMoneyRepositoryFactory implements Factory<TemplateRepositoryI<WithdrawalPaymentInfo>> {
  private final AccountModule module;

  private final Provider<AccountManager> accountManagerProvider;

  public AccountModule_ProvideWithdrawalMoneyRepositoryFactory(AccountModule module, Provider<AccountManager> accountManagerProvider) {
    assert module != null;
    this.module = module;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public TemplateRepositoryI<WithdrawalPaymentInfo> get() {
    // A null repository from the module is turned into a NullPointerException here, so callers
    // never receive null.
    return Preconditions.checkNotNull(
        module.provideWithdrawalMoneyRepository(accountManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TemplateRepositoryI<WithdrawalPaymentInfo>> create(AccountModule module, Provider<AccountManager> accountManagerProvider) {
    return new AccountModule_ProvideWithdrawalMoneyRepositoryFactory(module, accountManagerProvider);
  }
}
