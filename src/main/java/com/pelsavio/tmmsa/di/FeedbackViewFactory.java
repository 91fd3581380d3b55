/*
 * Supplies the view stored in a FeedbackModule, returning the same object the module holds on
 * every get() call.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.FeedbackView;

public final class FeedbackViewFactory implements dagger.internal.Factory<FeedbackView> {
  private final FeedbackModule module;

  /**
   * With assertions off, a null module is stored and fails at the first get().
   */
  public FeedbackViewFactory(FeedbackModule module) {
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<FeedbackView> create(FeedbackModule module) {
    return new FeedbackViewFactory(module);
  }

  /**
   * A null view surfaces as a NullPointerException on each get() call.
   */
  @Override
  public FeedbackView get() {
    FeedbackView view = module.getView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }
}
