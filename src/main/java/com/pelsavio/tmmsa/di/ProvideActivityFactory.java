package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.TmmsaMainActivity;

import dagger.internal.Factory;

public final class ProvideActivityFactory implements Factory<TmmsaMainActivity> {
  private final TmmsaMainModule module;

  public ProvideActivityFactory(TmmsaMainModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<TmmsaMainActivity> create(TmmsaMainModule module) {
    return new ProvideActivityFactory(module);
  }

  /**
   * Returns the activity given to the TmmsaMainModule constructor; a null activity fails only here, on
   * get, not when the module is built.
   */
  @Override
  public TmmsaMainActivity get() {
    TmmsaMainActivity result = module.getActivity();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
