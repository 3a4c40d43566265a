/*
 * Supplies BannerContentFactoryImpl objects to dependency injection, each built from a Context and
 * a GlobalConfiguration taken from the two stored providers. Every get() call asks both providers
 * again and returns a new instance, and create() hands out this factory typed as the Factory
 * interface.
 */
package ru.talvinex.controller.banner;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.talvinex.controller.configaration.GlobalConfiguration;

public final class BannerContentFactoryImpl_Factory
    implements Factory<BannerContentFactoryImpl> {
  private final Provider<Context> contextProvider;
  private final Provider<GlobalConfiguration> configurationProvider;

  public BannerContentFactoryImpl_Factory(
      Provider<Context> contextProvider,
      Provider<GlobalConfiguration> configurationProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider is stored and
    // fails at the first get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public BannerContentFactoryImpl get() {
    return new BannerContentFactoryImpl(
        contextProvider.get(), configurationProvider.get());
  }

  public static Factory<BannerContentFactoryImpl> create(
      Provider<Context> contextProvider,
      Provider<GlobalConfiguration> configurationProvider) {
    return new BannerContentFactoryImpl_Factory(
        contextProvider, configurationProvider);
  }
}
