package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.ViewConfig;

import dagger.internal.Factory;

public final class ProvideDelegateFactory implements Factory<ViewConfig> {
  private final TmmsaMainModule module;

  public ProvideDelegateFactory(TmmsaMainModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<ViewConfig> create(TmmsaMainModule module) {
    return new ProvideDelegateFactory(module);
  }

  /**
   * Each get wraps the module's stored presenter in a new ViewConfig; before
   * createPresenter runs, that presenter is null.
   */
  @Override
  public ViewConfig get() {
    ViewConfig result = module.createDelegate();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
