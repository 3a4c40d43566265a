/*
 * Exposes the module's provideUserAccount result as a Factory of LSUser. It calls the module again
 * on every get(), throws NullPointerException if the module returns null, and needs no other
 * dependencies.
 */
package ru.talvinex.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.talvinex.api.model.client.user.LSUser;

public final class AccountModule_ProvideUserAccountFactory implements Factory<LSUser> {
  private final AccountModule module;

  public AccountModule_ProvideUserAccountFactory(AccountModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LSUser get() {
    return Preconditions.checkNotNull(
        module.provideUserAccount(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LSUser> create(AccountModule module) {
    return new AccountModule_ProvideUserAccountFactory(module);
  }
}
