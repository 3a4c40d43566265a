/*
 * Builds a RuComAccountUrlsFactory on demand: get() resolves four providers (the Android Context,
 * the GlobalConfiguration, the LSUser and the AccountManager) and passes their values to the
 * module's provideRuComAccountUrlsFactory. The constructor only stores the module and the
 * providers, so no dependency is resolved until get() runs, and each get() resolves all four
 * again.
 */
package ru.talvinex.di.account;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactory;

public final class AccountModule_ProvideRuComAccountUrlsFactoryFactory implements Factory<RuComAccountUrlsFactory> {
  private final AccountModule module;

  private final Provider<Context> contextProvider;

  private final Provider<GlobalConfiguration> globalConfigurationProvider;

  private final Provider<LSUser> userProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * The parameter order must match the argument order that get() uses for the module method, and
   * the asserts fire only when assertions are enabled.
   */
  public AccountModule_ProvideRuComAccountUrlsFactoryFactory(AccountModule module, Provider<Context> contextProvider, Provider<GlobalConfiguration> globalConfigurationProvider, Provider<LSUser> userProvider, Provider<AccountManager> accountManagerProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert globalConfigurationProvider != null;
    this.globalConfigurationProvider = globalConfigurationProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public RuComAccountUrlsFactory get() {
    // The providers are called left to right, as Java evaluates arguments. A null result from the
    // module throws NullPointerException with the given message instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.provideRuComAccountUrlsFactory(contextProvider.get(), globalConfigurationProvider.get(), userProvider.get(), accountManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RuComAccountUrlsFactory> create(AccountModule module, Provider<Context> contextProvider, Provider<GlobalConfiguration> globalConfigurationProvider, Provider<LSUser> userProvider, Provider<AccountManager> accountManagerProvider) {
    return new AccountModule_ProvideRuComAccountUrlsFactoryFactory(module, contextProvider, globalConfigurationProvider, userProvider, accountManagerProvider);
  }
}
