package com.pelsavio.tmmsa.di;

import android.content.Context;

import com.pelsavio.tmmsa.database.SandboxDbHelper;

/**
 * Each b() call builds a new SandboxDbHelper from whatever Context the provider returns at that
 * moment.
 */
public final class PreferenceStoreFactory implements a.a.a_2<SandboxDbHelper> {
  private final CoreModule module;
  private final javax.a.a_2<Context> contextProvider;

  public PreferenceStoreFactory(CoreModule module, javax.a.a_2<Context> contextProvider) {
    // When assertions are off, a null is stored and only fails at the first b().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static a.a.a_2<SandboxDbHelper> create(
      CoreModule module, javax.a.a_2<Context> contextProvider) {
    return new PreferenceStoreFactory(module, contextProvider);
  }

  @Override
  public SandboxDbHelper b() {
    SandboxDbHelper preferenceStore = module.providePreferenceStore(contextProvider.b());
    // A null from the module surfaces here as a NullPointerException instead of reaching callers.
    if (preferenceStore == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return preferenceStore;
  }
}
