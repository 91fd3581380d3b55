/*
 * Turns AppModule.createSettingPrefs into a Factory; each get makes a new SettingPrefs, and
 * DaggerAppComponent's DoubleCheck wrapper is what makes one instance shared by TmmsaApp,
 * SettingActivity and the splash graph.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.model.SettingPrefs;

import dagger.internal.Factory;

public final class ProvideSettingPrefsFactory implements Factory<SettingPrefs> {
  private final AppModule module;

  public ProvideSettingPrefsFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<SettingPrefs> create(AppModule module) {
    return new ProvideSettingPrefsFactory(module);
  }

  @Override
  public SettingPrefs get() {
    SettingPrefs result = module.createSettingPrefs();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
