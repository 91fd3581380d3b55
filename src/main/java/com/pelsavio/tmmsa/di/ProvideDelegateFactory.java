package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.touch.DragTouchListener;

import dagger.internal.Factory;

public final class ProvideDelegateFactory implements Factory<DragTouchListener> {
  private final MainModule module;

  public ProvideDelegateFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<DragTouchListener> create(MainModule module) {
    return new ProvideDelegateFactory(module);
  }

  /**
   * Each get wraps the module's stored presenter in a new DragTouchListener; before
   * createPresenter runs, that presenter is null.
   */
  @Override
  public DragTouchListener get() {
    DragTouchListener result = module.createDelegate();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
