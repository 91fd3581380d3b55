package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.recycler.ItemDecorator;

import dagger.internal.Factory;

public final class ProvideHelperFactory implements Factory<ItemDecorator> {
  private final TmmsaMainModule module;

  public ProvideHelperFactory(TmmsaMainModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<ItemDecorator> create(TmmsaMainModule module) {
    return new ProvideHelperFactory(module);
  }

  /**
   * Each get calls createHelper, which builds a new ItemDecorator; a null return throws
   * NullPointerException instead of being injected.
   */
  @Override
  public ItemDecorator get() {
    ItemDecorator result = module.createHelper();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
