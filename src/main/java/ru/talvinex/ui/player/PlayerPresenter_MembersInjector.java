/*
 * Fills PlayerPresenter's statistics field from a Provider. injectMembers has to run on a
 * presenter before that field is read, and it rejects a null presenter with a
 * NullPointerException.
 */
package ru.talvinex.ui.player;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.srstatistic.LSSRStatistics;

public final class PlayerPresenter_MembersInjector implements MembersInjector<PlayerPresenter> {
  private final Provider<LSSRStatistics> statisticsProvider;

  public PlayerPresenter_MembersInjector(Provider<LSSRStatistics> statisticsProvider) {  
    // The assert only runs when assertions are enabled. Otherwise a null provider fails only at
    // injection.
    assert statisticsProvider != null;
    this.statisticsProvider = statisticsProvider;
  }

  public static MembersInjector<PlayerPresenter> create(Provider<LSSRStatistics> statisticsProvider) {  
      return new PlayerPresenter_MembersInjector(statisticsProvider);
  }

  @Override
  public void injectMembers(PlayerPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so whether presenters share one LSSRStatistics
    // depends on the provider.
    instance.statistics = statisticsProvider.get();
  }
}
