/*
 * Supplies the AppInfoView stored in an AppInfoModule; it may be a different object from the
 * activity, since the module takes them separately.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.AppInfoView;

import dagger.internal.Factory;

public final class AppInfoViewFactory implements Factory<AppInfoView> {
  private final com.pelsavio.tmmsa.di.sandbox.AppInfoModule module;

  public AppInfoViewFactory(com.pelsavio.tmmsa.di.sandbox.AppInfoModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<AppInfoView> create(com.pelsavio.tmmsa.di.sandbox.AppInfoModule module) {
    return new AppInfoViewFactory(module);
  }

  @Override
  public AppInfoView get() {
    AppInfoView provided = module.provideView();
    // A module built with a null view throws here instead of returning null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
