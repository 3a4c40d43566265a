/*
 * Adapts NetworkModule.provideNetwork() to the Factory interface so the component can wrap it in a
 * caching provider. get() calls the module on every call and throws NullPointerException with a
 * message on null.
 */
package ru.talvinex.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.talvinex.api.Api;

public final class NetworkModule_ProvideNetworkFactory implements Factory<Api> {

  private final NetworkModule module;

  public NetworkModule_ProvideNetworkFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Api get() {
    return Preconditions.checkNotNull(
        module.provideNetwork(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Api> create(NetworkModule module) {
    return new NetworkModule_ProvideNetworkFactory(module);
  }
}
