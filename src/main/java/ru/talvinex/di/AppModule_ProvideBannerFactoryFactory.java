package ru.talvinex.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.talvinex.controller.banner.BannerContentFactory;
import ru.talvinex.controller.configaration.GlobalConfiguration;

public final class AppModule_ProvideBannerFactoryFactory implements Factory<BannerContentFactory> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<GlobalConfiguration> configProvider;

  public AppModule_ProvideBannerFactoryFactory(AppModule module, Provider<Context> contextProvider, Provider<GlobalConfiguration> configProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public BannerContentFactory get() {
    return Preconditions.checkNotNull(
        module.provideBannerFactory(contextProvider.get(), configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BannerContentFactory> create(AppModule module, Provider<Context> contextProvider, Provider<GlobalConfiguration> configProvider) {
    return new AppModule_ProvideBannerFactoryFactory(module, contextProvider, configProvider);
  }
}
