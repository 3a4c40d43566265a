/*
 * Exposes the module's provideWithdrawalData result as a Factory of WithdrawalData with no
 * provider inputs. Each get() calls the module again, so whether instances are shared depends on
 * that method, and a null result throws.
 */
package ru.talvinex.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.talvinex.controller.model.withdrawal.WithdrawalData;

public final class AccountModule_ProvideWithdrawalDataFactory implements Factory<WithdrawalData> {
  private final AccountModule module;

  public AccountModule_ProvideWithdrawalDataFactory(AccountModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public WithdrawalData get() {
    return Preconditions.checkNotNull(
        module.provideWithdrawalData(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WithdrawalData> create(AccountModule module) {
    return new AccountModule_ProvideWithdrawalDataFactory(module);
  }
}
