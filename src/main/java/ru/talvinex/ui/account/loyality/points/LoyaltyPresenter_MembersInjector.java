/*
 * Dagger members injector for LoyaltyPresenter that copies an account service and the global
 * configuration from two providers into the presenter's fields on each injectMembers call.
 */
package ru.talvinex.ui.account.loyality.points;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.network.account.AccountService;

public final class LoyaltyPresenter_MembersInjector implements MembersInjector<LoyaltyPresenter> {
  private final Provider<AccountService> accountServiceProvider;

  private final Provider<GlobalConfiguration> configurationProvider;

  public LoyaltyPresenter_MembersInjector(
      Provider<AccountService> accountServiceProvider,
      Provider<GlobalConfiguration> configurationProvider) {  
    // These asserts guard against null providers only when assertions are enabled at runtime.
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  /**
   * Forwards to the constructor; every call builds a separate injector.
   */
  public static MembersInjector<LoyaltyPresenter> create(
      Provider<AccountService> accountServiceProvider,
      Provider<GlobalConfiguration> configurationProvider) {
    return new LoyaltyPresenter_MembersInjector(
        accountServiceProvider, configurationProvider);
  }

  @Override
  public void injectMembers(LoyaltyPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The instance was checked for null above, so these writes run only on a real presenter. Each
    // get() is a fresh provider call.
    instance.accountService = accountServiceProvider.get();
    instance.configuration = configurationProvider.get();
  }
}
