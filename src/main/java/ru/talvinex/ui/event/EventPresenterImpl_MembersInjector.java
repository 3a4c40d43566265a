/*
 * Copies a statistics object and the global configuration from Dagger providers into the fields of
 * an EventPresenterImpl. create or the constructor stores both providers, rejecting nulls only
 * when Java assertions are enabled. Each injectMembers call fetches from both providers again and
 * writes the fields directly. A null target makes it throw NullPointerException.
 */
package ru.talvinex.ui.event;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.srstatistic.LSSRStatistics;

public final class EventPresenterImpl_MembersInjector implements MembersInjector<EventPresenterImpl> {
  private final Provider<LSSRStatistics> statisticsProvider;
  private final Provider<GlobalConfiguration> configurationProvider;

  public EventPresenterImpl_MembersInjector(Provider<LSSRStatistics> statisticsProvider, Provider<GlobalConfiguration> configurationProvider) {  
    assert statisticsProvider != null;
    this.statisticsProvider = statisticsProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  public static MembersInjector<EventPresenterImpl> create(Provider<LSSRStatistics> statisticsProvider, Provider<GlobalConfiguration> configurationProvider) {  
      return new EventPresenterImpl_MembersInjector(statisticsProvider, configurationProvider);
  }

  /**
   * Whether repeated calls hand out shared or fresh objects depends on how each provider is
   * scoped.
   */
  @Override
  public void injectMembers(EventPresenterImpl instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.statistics = statisticsProvider.get();
    instance.configuration = configurationProvider.get();
  }
}
