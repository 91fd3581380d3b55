package com.pelsavio.tmmsa.di;

import android.content.Context;

import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.model.LockedAppList;

/**
 * Each b() asks both providers once and builds a new LockedAppList from those two results. A
 * failure in either provider propagates unchanged.
 */
public final class ScanRepositoryFactory implements a.a.a_2<LockedAppList> {
  private final CoreModule module;
  private final javax.a.a_2<Context> contextProvider;
  private final javax.a.a_2<SandboxDao> cacheStoreProvider;

  public ScanRepositoryFactory(
      CoreModule module,
      javax.a.a_2<Context> contextProvider,
      javax.a.a_2<SandboxDao> cacheStoreProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert cacheStoreProvider != null;
    this.cacheStoreProvider = cacheStoreProvider;
  }

  public static a.a.a_2<LockedAppList> create(
      CoreModule module,
      javax.a.a_2<Context> contextProvider,
      javax.a.a_2<SandboxDao> cacheStoreProvider) {
    return new ScanRepositoryFactory(module, contextProvider, cacheStoreProvider);
  }

  @Override
  public LockedAppList b() {
    // Java evaluates arguments left to right, so the Context is fetched before the SandboxDao. If
    // the Context provider throws, the cache store is never asked.
    LockedAppList repository =
        module.provideScanRepository(contextProvider.b(), cacheStoreProvider.b());
    if (repository == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return repository;
  }
}
