/*
 * Hands Dagger the Router built by AppModule.provideRouter, throwing if the module returns null.
 */
package ru.talvinex.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.terrakok.cicerone.Router;

public final class AppModule_ProvideRouterFactory implements Factory<Router> {
  private final AppModule module;

  public AppModule_ProvideRouterFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Router get() {
    // Nothing is cached here: each call goes back to the module, so whether callers share one
    // Router depends on provideRouter.
    return Preconditions.checkNotNull(
        module.provideRouter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Router> create(AppModule module) {
    return new AppModule_ProvideRouterFactory(module);
  }
}
