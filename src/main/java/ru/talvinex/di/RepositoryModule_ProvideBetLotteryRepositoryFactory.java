/*
 * Adapts RepositoryModule.provideBetLotteryRepository() to the Factory interface. get() does no
 * caching and calls the module on each call, so a single shared repository depends on the
 * component wrapping this factory in DoubleCheck. A null result throws NullPointerException with
 * the given message.
 */
package ru.talvinex.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.talvinex.controller.repository.inmemory.BetLotteryRepository;

public final class RepositoryModule_ProvideBetLotteryRepositoryFactory
    implements Factory<BetLotteryRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideBetLotteryRepositoryFactory(RepositoryModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BetLotteryRepository get() {
    return Preconditions.checkNotNull(
        module.provideBetLotteryRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BetLotteryRepository> create(RepositoryModule module) {
    return new RepositoryModule_ProvideBetLotteryRepositoryFactory(module);
  }
}
