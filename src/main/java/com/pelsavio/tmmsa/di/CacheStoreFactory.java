package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.database.SandboxDbHelper;

/**
 * Despite its name, contextProvider here supplies a SandboxDbHelper, not a Context. Each get() wraps
 * whatever helper it returns in a new SandboxDao.
 */
public final class CacheStoreFactory implements dagger.internal.Factory<SandboxDao> {
  private final CoreModule module;
  private final javax.inject.Provider<SandboxDbHelper> contextProvider;

  public CacheStoreFactory(CoreModule module, javax.inject.Provider<SandboxDbHelper> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static dagger.internal.Factory<SandboxDao> create(
      CoreModule module, javax.inject.Provider<SandboxDbHelper> contextProvider) {
    return new CacheStoreFactory(module, contextProvider);
  }

  @Override
  public SandboxDao get() {
    SandboxDao cacheStore = module.provideCacheStore(contextProvider.get());
    // A null from the module stops here with a NullPointerException.
    if (cacheStore == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return cacheStore;
  }
}
