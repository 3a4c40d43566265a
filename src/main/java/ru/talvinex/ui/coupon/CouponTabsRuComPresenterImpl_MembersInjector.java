/*
 * Copies four dependencies from Dagger providers into a CouponTabsRuComPresenterImpl: a URL
 * factory, an account manager, the user and the global configuration. The injector is built once
 * through create or the constructor with all four providers. Each injectMembers call then takes a
 * value from every provider and writes it straight into the instance's fields. Because it writes
 * them directly, those fields must be visible to this package.
 */
package ru.talvinex.ui.coupon;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactory;

public final class CouponTabsRuComPresenterImpl_MembersInjector implements MembersInjector<CouponTabsRuComPresenterImpl> {
  private final Provider<RuComAccountUrlsFactory> mRuComUrlsFactoryProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<LSUser> userProvider;
  private final Provider<GlobalConfiguration> confProvider;

  public CouponTabsRuComPresenterImpl_MembersInjector(Provider<RuComAccountUrlsFactory> mRuComUrlsFactoryProvider, Provider<AccountManager> accountManagerProvider, Provider<LSUser> userProvider, Provider<GlobalConfiguration> confProvider) {  
    // A null provider is rejected here only when Java assertions are enabled; otherwise it is
    // stored and fails later with a NullPointerException inside injectMembers.
    assert mRuComUrlsFactoryProvider != null;
    this.mRuComUrlsFactoryProvider = mRuComUrlsFactoryProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert confProvider != null;
    this.confProvider = confProvider;
  }

  public static MembersInjector<CouponTabsRuComPresenterImpl> create(Provider<RuComAccountUrlsFactory> mRuComUrlsFactoryProvider, Provider<AccountManager> accountManagerProvider, Provider<LSUser> userProvider, Provider<GlobalConfiguration> confProvider) {  
      return new CouponTabsRuComPresenterImpl_MembersInjector(mRuComUrlsFactoryProvider, accountManagerProvider, userProvider, confProvider);
  }

  @Override
  public void injectMembers(CouponTabsRuComPresenterImpl instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call asks each provider again, so whether instances share objects depends on how each
    // provider is scoped.
    instance.mRuComUrlsFactory = mRuComUrlsFactoryProvider.get();
    instance.accountManager = accountManagerProvider.get();
    instance.user = userProvider.get();
    instance.conf = confProvider.get();
  }
}
