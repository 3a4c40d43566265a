package ru.talvinex.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.talvinex.controller.configaration.GlobalConfiguration;

public final class AppModule_ProvideConfigurationFactory implements Factory<GlobalConfiguration> {
  private final AppModule module;

  public AppModule_ProvideConfigurationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GlobalConfiguration get() {
    return Preconditions.checkNotNull(
        module.provideConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GlobalConfiguration> create(AppModule module) {
    return new AppModule_ProvideConfigurationFactory(module);
  }
}
