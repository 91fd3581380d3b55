/*
 * Returns the Activity stored in a PluginInstallerModule on each get(), with no caching; a null
 * stored activity fails as a NullPointerException at call time, not at construction.
 */
package com.pelsavio.tmmsa.di;

import android.app.Activity;

public final class MainActivityFactory implements dagger.internal.Factory<Activity> {
  private final PluginInstallerModule module;

  public MainActivityFactory(PluginInstallerModule module) {
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<Activity> create(PluginInstallerModule module) {
    return new MainActivityFactory(module);
  }

  @Override
  public Activity get() {
    Activity activity = module.getActivity();
    if (activity == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return activity;
  }
}
