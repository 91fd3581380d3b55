/*
 * Exposes the AppModule's Context as a Factory; DaggerAppComponent caches it and feeds it to
 * CoreModule for the database helper and LockedAppList.
 */
package com.pelsavio.tmmsa.di;

import android.content.Context;

import dagger.internal.Factory;

public final class ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  public ProvideContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Context> create(AppModule module) {
    return new ProvideContextFactory(module);
  }

  /**
   * A module built with a null context fails here on first get, not at construction.
   */
  @Override
  public Context get() {
    Context result = module.getContext();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
