/*
 * Dagger members injector for FreebetPresenter. On each injectMembers call it fetches an account
 * manager and a bet lottery repository from its two providers and writes them into the presenter's
 * fields.
 */
package ru.talvinex.ui.account.freebet;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.repository.inmemory.BetLotteryRepository;

public final class FreebetPresenter_MembersInjector implements MembersInjector<FreebetPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<BetLotteryRepository> betLotteryRepoProvider;

  public FreebetPresenter_MembersInjector(
      Provider<AccountManager> accountManagerProvider,
      Provider<BetLotteryRepository> betLotteryRepoProvider) {  
    // Assertion-only null checks; with assertions off, a null provider fails later at get().
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert betLotteryRepoProvider != null;
    this.betLotteryRepoProvider = betLotteryRepoProvider;
  }

  public static MembersInjector<FreebetPresenter> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<BetLotteryRepository> betLotteryRepoProvider) {
    return new FreebetPresenter_MembersInjector(
        accountManagerProvider, betLotteryRepoProvider);
  }

  @Override
  public void injectMembers(FreebetPresenter instance) {
    // A null presenter throws before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so they must stay non-private.
    instance.accountManager = accountManagerProvider.get();
    instance.betLotteryRepo = betLotteryRepoProvider.get();
  }
}
