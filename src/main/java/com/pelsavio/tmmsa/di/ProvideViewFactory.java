package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.TmmsaMainView;

import dagger.internal.Factory;

public final class ProvideViewFactory implements Factory<TmmsaMainView> {
  private final TmmsaMainModule module;

  public ProvideViewFactory(TmmsaMainModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<TmmsaMainView> create(TmmsaMainModule module) {
    return new ProvideViewFactory(module);
  }

  /**
   * Returns the TmmsaMainView passed to TmmsaMainModule; a null view throws NullPointerException here rather
   * than at module construction.
   */
  @Override
  public TmmsaMainView get() {
    TmmsaMainView result = module.getView();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
