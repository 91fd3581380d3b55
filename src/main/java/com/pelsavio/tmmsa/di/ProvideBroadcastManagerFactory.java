/*
 * Exposes AppModule.getBroadcastManager as a Factory<LocalBroadcastManager>; DaggerAppComponent
 * wraps it in DoubleCheck and hands it to AppManagerService and getLocalBroadcastManager.
 */
package com.pelsavio.tmmsa.di;

import android.support.v4.content.LocalBroadcastManager;

import dagger.internal.Factory;

public final class ProvideBroadcastManagerFactory implements Factory<LocalBroadcastManager> {
  private final AppModule module;

  public ProvideBroadcastManagerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<LocalBroadcastManager> create(AppModule module) {
    return new ProvideBroadcastManagerFactory(module);
  }

  /**
   * A null from the module becomes a NullPointerException here, so consumers never receive null.
   */
  @Override
  public LocalBroadcastManager get() {
    LocalBroadcastManager result = module.getBroadcastManager();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
