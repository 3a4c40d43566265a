/*
 * Dagger members injector for AccountRuComPresenter. It holds six providers and, on each
 * injectMembers call, writes one provided value into each of seven presenter fields. The global
 * configuration provider feeds two fields, configuration and conf, so changing that provider or
 * either field's type affects both.
 */
package ru.talvinex.ui.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.veldeno.model.business.auth.AuthInteractor;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.model.withdrawal.WithdrawalData;
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactory;

public final class AccountRuComPresenter_MembersInjector implements MembersInjector<AccountRuComPresenter> {
  private final Provider<WithdrawalData> withdrawalDataProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AuthInteractor> loginInteractorProvider;

  private final Provider<LSUser> userProvider;

  private final Provider<GlobalConfiguration> confAndConfigurationProvider;

  private final Provider<RuComAccountUrlsFactory> mRuComUrlsFactoryProvider;

  /**
   * Null checks here are asserts and are active only with assertions enabled. Without them a null
   * provider surfaces later as a NullPointerException inside injectMembers.
   */
  public AccountRuComPresenter_MembersInjector(
      Provider<WithdrawalData> withdrawalDataProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AuthInteractor> loginInteractorProvider,
      Provider<LSUser> userProvider,
      Provider<GlobalConfiguration> confAndConfigurationProvider,
      Provider<RuComAccountUrlsFactory> mRuComUrlsFactoryProvider) {  
    assert withdrawalDataProvider != null;
    this.withdrawalDataProvider = withdrawalDataProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert loginInteractorProvider != null;
    this.loginInteractorProvider = loginInteractorProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert confAndConfigurationProvider != null;
    this.confAndConfigurationProvider = confAndConfigurationProvider;
    assert mRuComUrlsFactoryProvider != null;
    this.mRuComUrlsFactoryProvider = mRuComUrlsFactoryProvider;
  }

  public static MembersInjector<AccountRuComPresenter> create(
      Provider<WithdrawalData> withdrawalDataProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AuthInteractor> loginInteractorProvider,
      Provider<LSUser> userProvider,
      Provider<GlobalConfiguration> confAndConfigurationProvider,
      Provider<RuComAccountUrlsFactory> mRuComUrlsFactoryProvider) {
    // Forwards to the constructor; no injector is cached.
    return new AccountRuComPresenter_MembersInjector(
        withdrawalDataProvider, accountManagerProvider, loginInteractorProvider, userProvider, confAndConfigurationProvider, mRuComUrlsFactoryProvider);
  }

  @Override
  public void injectMembers(AccountRuComPresenter instance) {
    // Rejects a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in the order the providers are declared, apart from conf, which is set
    // last.
    instance.withdrawalData = withdrawalDataProvider.get();
    instance.accountManager = accountManagerProvider.get();
    instance.loginInteractor = loginInteractorProvider.get();
    instance.user = userProvider.get();
    // This line and the later conf assignment each call get() separately. The two fields therefore
    // refer to the same object only if the provider returns the same instance every time, for
    // example when it is scoped.
    instance.configuration = confAndConfigurationProvider.get();
    // The URL factory is obtained like the others, with one get() per injection.
    instance.mRuComUrlsFactory = mRuComUrlsFactoryProvider.get();
    instance.conf = confAndConfigurationProvider.get();
  }
}
