/*
 * Dagger factory that builds ResourceManager from an injected Context provider. Each get() call
 * creates a new instance with no caching.
 */
package ru.veldeno.model.manager;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResourceManager_Factory implements Factory<ResourceManager> {
  private final Provider<Context> contextProvider;

  public ResourceManager_Factory(Provider<Context> contextProvider) {
    // Checked only when Java assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceManager get() {
    return new ResourceManager(contextProvider.get());
  }

  public static Factory<ResourceManager> create(Provider<Context> contextProvider) {
    return new ResourceManager_Factory(contextProvider);
  }
}
