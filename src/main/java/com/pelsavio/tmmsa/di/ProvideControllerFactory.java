package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.touch.DragCallback;

import dagger.internal.Factory;

public final class ProvideControllerFactory implements Factory<DragCallback> {
  private final MainModule module;

  public ProvideControllerFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<DragCallback> create(MainModule module) {
    return new ProvideControllerFactory(module);
  }

  /**
   * Each get calls createController, which reads the module's presenter, so createPresenter must
   * have run before this.
   */
  @Override
  public DragCallback get() {
    DragCallback result = module.createController();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
