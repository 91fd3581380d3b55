/*
 * Supplies the module's activity seen as an InstallCallback on each get(); an activity that does
 * not implement InstallCallback fails with a ClassCastException inside the module, before the null
 * check.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.InstallCallback;

public final class MainViewFactory implements dagger.internal.Factory<InstallCallback> {
  private final PluginInstallerModule module;

  public MainViewFactory(PluginInstallerModule module) {
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<InstallCallback> create(PluginInstallerModule module) {
    return new MainViewFactory(module);
  }

  @Override
  public InstallCallback get() {
    InstallCallback view = module.getMainView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }
}
