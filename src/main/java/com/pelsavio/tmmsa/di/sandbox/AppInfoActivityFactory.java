/*
 * Supplies the AppInfoActivity passed to an AppInfoModule's constructor through Dagger's Factory
 * interface, for use as a presenter dependency.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.AppInfoActivity;

import dagger.internal.Factory;

public final class AppInfoActivityFactory implements Factory<AppInfoActivity> {
  private final com.pelsavio.tmmsa.di.sandbox.AppInfoModule module;

  public AppInfoActivityFactory(com.pelsavio.tmmsa.di.sandbox.AppInfoModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<AppInfoActivity> create(com.pelsavio.tmmsa.di.sandbox.AppInfoModule module) {
    return new AppInfoActivityFactory(module);
  }

  @Override
  public AppInfoActivity get() {
    AppInfoActivity provided = module.provideActivity();
    // Only a null activity stored in the module reaches this throw; the factory never substitutes
    // a default.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
