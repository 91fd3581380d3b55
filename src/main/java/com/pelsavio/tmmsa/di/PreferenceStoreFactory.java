package com.pelsavio.tmmsa.di;

import android.content.Context;

import com.pelsavio.tmmsa.database.SandboxDbHelper;

/**
 * Each get() call builds a new SandboxDbHelper from whatever Context the provider returns at that
 * moment.
 */
public final class PreferenceStoreFactory implements dagger.internal.Factory<SandboxDbHelper> {
  private final CoreModule module;
  private final javax.inject.Provider<Context> contextProvider;

  public PreferenceStoreFactory(CoreModule module, javax.inject.Provider<Context> contextProvider) {
    // When assertions are off, a null is stored and only fails at the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static dagger.internal.Factory<SandboxDbHelper> create(
      CoreModule module, javax.inject.Provider<Context> contextProvider) {
    return new PreferenceStoreFactory(module, contextProvider);
  }

  @Override
  public SandboxDbHelper get() {
    SandboxDbHelper preferenceStore = module.providePreferenceStore(contextProvider.get());
    // A null from the module surfaces here as a NullPointerException instead of reaching callers.
    if (preferenceStore == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return preferenceStore;
  }
}
