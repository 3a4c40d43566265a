/*
 * Supplies a ResourceManager to Dagger. Each get() asks the context provider for a Context, hands
 * it to AppModule.provideResourceManager and throws if that returns null.
 */
package ru.talvinex.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.veldeno.model.manager.ResourceManager;

public final class AppModule_ProvideResourceManagerFactory implements Factory<ResourceManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideResourceManagerFactory(AppModule module, Provider<Context> contextProvider) {
    // These asserts only run when assertions are enabled, so a null argument otherwise gets
    // through and only fails once get() uses it.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceManager get() {
    return Preconditions.checkNotNull(
        module.provideResourceManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResourceManager> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideResourceManagerFactory(module, contextProvider);
  }
}
