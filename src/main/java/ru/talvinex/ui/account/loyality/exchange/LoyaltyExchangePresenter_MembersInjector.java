/*
 * Dagger members injector for LoyaltyExchangePresenter. Its two providers supply an account
 * service and an account manager, which each injectMembers call writes straight into the
 * presenter's fields.
 */
package ru.talvinex.ui.account.loyality.exchange;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.network.account.AccountService;

public final class LoyaltyExchangePresenter_MembersInjector implements MembersInjector<LoyaltyExchangePresenter> {
  private final Provider<AccountService> accountServiceProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public LoyaltyExchangePresenter_MembersInjector(
      Provider<AccountService> accountServiceProvider,
      Provider<AccountManager> accountManagerProvider) {  
    // Null providers are caught here only when assertions are enabled; otherwise the failure
    // appears at get() during injection.
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<LoyaltyExchangePresenter> create(
      Provider<AccountService> accountServiceProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new LoyaltyExchangePresenter_MembersInjector(
        accountServiceProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(LoyaltyExchangePresenter instance) {
    // Null targets are rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again, so injecting the same presenter twice may assign new
    // objects, depending on provider scope.
    instance.accountService = accountServiceProvider.get();
    instance.accountManager = accountManagerProvider.get();
  }
}
