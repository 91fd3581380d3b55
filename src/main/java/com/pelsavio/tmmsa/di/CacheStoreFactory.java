package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.database.SandboxDbHelper;

/**
 * Despite its name, contextProvider here supplies a SandboxDbHelper, not a Context. Each b() wraps
 * whatever helper it returns in a new SandboxDao.
 */
public final class CacheStoreFactory implements a.a.a_2<SandboxDao> {
  private final CoreModule module;
  private final javax.a.a_2<SandboxDbHelper> contextProvider;

  public CacheStoreFactory(CoreModule module, javax.a.a_2<SandboxDbHelper> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static a.a.a_2<SandboxDao> create(
      CoreModule module, javax.a.a_2<SandboxDbHelper> contextProvider) {
    return new CacheStoreFactory(module, contextProvider);
  }

  @Override
  public SandboxDao b() {
    SandboxDao cacheStore = module.provideCacheStore(contextProvider.b());
    // A null from the module stops here with a NullPointerException.
    if (cacheStore == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return cacheStore;
  }
}
