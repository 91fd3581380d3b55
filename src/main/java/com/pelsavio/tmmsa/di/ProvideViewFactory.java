package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.MainView;

import dagger.internal.Factory;

public final class ProvideViewFactory implements Factory<MainView> {
  private final MainModule module;

  public ProvideViewFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<MainView> create(MainModule module) {
    return new ProvideViewFactory(module);
  }

  /**
   * Returns the MainView passed to MainModule; a null view throws NullPointerException here rather
   * than at module construction.
   */
  @Override
  public MainView get() {
    MainView result = module.getView();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
