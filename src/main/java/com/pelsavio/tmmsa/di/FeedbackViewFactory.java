package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.FeedbackView;

/**
 * Supplies the view stored in the module.
 */
public final class FeedbackViewFactory implements a.a.a_2<FeedbackView> {
  private final FeedbackModule module;

  public FeedbackViewFactory(FeedbackModule module) {
    assert module != null;
    this.module = module;
  }

  public static a.a.a_2<FeedbackView> create(FeedbackModule module) {
    return new FeedbackViewFactory(module);
  }

  /**
   * A null view surfaces as a NullPointerException on each b() call.
   */
  @Override
  public FeedbackView b() {
    FeedbackView view = module.getView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }
}
