package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.DividerItemDecoration;

import dagger.internal.Factory;

public final class ProvideHelperFactory implements Factory<DividerItemDecoration> {
  private final MainModule module;

  public ProvideHelperFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<DividerItemDecoration> create(MainModule module) {
    return new ProvideHelperFactory(module);
  }

  /**
   * Each get calls createHelper, which builds a new DividerItemDecoration; a null return throws
   * NullPointerException instead of being injected.
   */
  @Override
  public DividerItemDecoration get() {
    DividerItemDecoration result = module.createHelper();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
