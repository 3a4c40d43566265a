/*
 * Dagger members injector for AccountPresenter. It stores five providers, and each injectMembers
 * call asks every one of them for a value and writes it into the matching presenter field. The
 * presenter must already be constructed, and it must be injected before those fields are read,
 * because nothing else here sets them.
 */
package ru.talvinex.ui.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.veldeno.model.business.auth.AuthInteractor;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.model.withdrawal.WithdrawalData;

public final class AccountPresenter_MembersInjector implements MembersInjector<AccountPresenter> {
  private final Provider<WithdrawalData> withdrawalDataProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AuthInteractor> loginInteractorProvider;

  private final Provider<LSUser> userProvider;

  private final Provider<GlobalConfiguration> configurationProvider;

  /**
   * These null checks are asserts, so they run only when the JVM has assertions enabled. Without
   * them a null provider is stored anyway and fails later, as a NullPointerException at its get()
   * call in injectMembers.
   */
  public AccountPresenter_MembersInjector(
      Provider<WithdrawalData> withdrawalDataProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AuthInteractor> loginInteractorProvider,
      Provider<LSUser> userProvider,
      Provider<GlobalConfiguration> configurationProvider) {  
    assert withdrawalDataProvider != null;
    this.withdrawalDataProvider = withdrawalDataProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert loginInteractorProvider != null;
    this.loginInteractorProvider = loginInteractorProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  /**
   * Static factory that just forwards to the constructor, so each call yields a new injector.
   */
  public static MembersInjector<AccountPresenter> create(
      Provider<WithdrawalData> withdrawalDataProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AuthInteractor> loginInteractorProvider,
      Provider<LSUser> userProvider,
      Provider<GlobalConfiguration> configurationProvider) {
    return new AccountPresenter_MembersInjector(
        withdrawalDataProvider, accountManagerProvider, loginInteractorProvider, userProvider, configurationProvider);
  }

  @Override
  public void injectMembers(AccountPresenter instance) {
    // A null target is rejected up front with a clear message instead of failing on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried anew on every injection, so whether presenters share an object
    // depends on how that provider is scoped. The fields are written directly and therefore cannot
    // be private.
    instance.withdrawalData = withdrawalDataProvider.get();
    instance.accountManager = accountManagerProvider.get();
    instance.loginInteractor = loginInteractorProvider.get();
    instance.user = userProvider.get();
    instance.configuration = configurationProvider.get();
  }
}
