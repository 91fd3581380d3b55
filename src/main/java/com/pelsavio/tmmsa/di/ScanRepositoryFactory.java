/*
 * Adapts CoreModule.provideScanRepository to the provider interface, taking the Context before the
 * SandboxDao so a failing Context provider stops the call before any DAO is requested.
 */
package com.pelsavio.tmmsa.di;

import android.content.Context;

import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.model.LockedAppList;

/**
 * Each get() asks both providers once and builds a new LockedAppList from those two results. A
 * failure in either provider propagates unchanged.
 */
public final class ScanRepositoryFactory implements dagger.internal.Factory<LockedAppList> {
  private final CoreModule module;
  private final javax.inject.Provider<Context> contextProvider;
  /**
   * If this provider builds a new SandboxDao per call, as CacheStoreFactory does, each
   * LockedAppList gets its own DAO.
   */
  private final javax.inject.Provider<SandboxDao> cacheStoreProvider;

  /**
   * With assertions disabled a null provider is stored silently and only fails with a
   * NullPointerException on the first get().
   */
  public ScanRepositoryFactory(
      CoreModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SandboxDao> cacheStoreProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert cacheStoreProvider != null;
    this.cacheStoreProvider = cacheStoreProvider;
  }

  public static dagger.internal.Factory<LockedAppList> create(
      CoreModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SandboxDao> cacheStoreProvider) {
    return new ScanRepositoryFactory(module, contextProvider, cacheStoreProvider);
  }

  @Override
  public LockedAppList get() {
    LockedAppList repository =
        module.provideScanRepository(contextProvider.get(), cacheStoreProvider.get());
    // Guards the non-null contract of the module method.
    if (repository == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return repository;
  }
}
