/*
 * Wraps TmmsaMainModule.createController as a Factory<AdapterEvents>, building a new AdapterEvents
 * on each get.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.recycler.AdapterEvents;

import dagger.internal.Factory;

public final class ProvideControllerFactory implements Factory<AdapterEvents> {
  private final TmmsaMainModule module;

  public ProvideControllerFactory(TmmsaMainModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<AdapterEvents> create(TmmsaMainModule module) {
    return new ProvideControllerFactory(module);
  }

  /**
   * Depends on createPresenter having run first: createController reads the presenter's loaded app
   * list, which throws NullPointerException while the presenter is still null.
   */
  @Override
  public AdapterEvents get() {
    AdapterEvents result = module.createController();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
