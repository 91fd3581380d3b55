/*
 * Turns AppModule.createSignalLatch into a Factory; each get makes a new SignalLatch, so only
 * DaggerAppComponent's DoubleCheck wrapper keeps TmmsaApp, getAppSettings and the splash presenter
 * on one shared latch.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.model.SignalLatch;

import dagger.internal.Factory;

public final class ProvideSignalLatchFactory implements Factory<SignalLatch> {
  private final AppModule module;

  public ProvideSignalLatchFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<SignalLatch> create(AppModule module) {
    return new ProvideSignalLatchFactory(module);
  }

  @Override
  public SignalLatch get() {
    SignalLatch result = module.createSignalLatch();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
