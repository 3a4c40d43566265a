package ru.talvinex.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.talvinex.controller.manager.formatter.FormatManager;

public final class AppModule_ProvideFormatManagerFactory implements Factory<FormatManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideFormatManagerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public FormatManager get() {
    return Preconditions.checkNotNull(
        module.provideFormatManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FormatManager> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideFormatManagerFactory(module, contextProvider);
  }
}
