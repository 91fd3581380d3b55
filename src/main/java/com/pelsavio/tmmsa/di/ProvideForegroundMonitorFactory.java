/*
 * Exposes AppModule.createForegroundMonitor as a Factory; DaggerAppComponent memoizes it, so one
 * ForegroundMonitor is built from the module's Context per component.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.foreground.ForegroundMonitor;

import dagger.internal.Factory;

public final class ProvideForegroundMonitorFactory implements Factory<ForegroundMonitor> {
  private final AppModule module;

  public ProvideForegroundMonitorFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<ForegroundMonitor> create(AppModule module) {
    return new ProvideForegroundMonitorFactory(module);
  }

  /**
   * Each call on this factory itself creates a new monitor; sharing comes only from the
   * DoubleCheck wrapper.
   */
  @Override
  public ForegroundMonitor get() {
    ForegroundMonitor result = module.createForegroundMonitor();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
