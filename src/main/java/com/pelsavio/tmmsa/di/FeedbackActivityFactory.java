package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.FeedbackActivity;

/**
 * Supplies the module's stored activity.
 */
public final class FeedbackActivityFactory implements dagger.internal.Factory<FeedbackActivity> {
  private final FeedbackModule module;

  public FeedbackActivityFactory(FeedbackModule module) {
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<FeedbackActivity> create(FeedbackModule module) {
    return new FeedbackActivityFactory(module);
  }

  /**
   * A null activity fails only on the first get() call, not when the factory is created.
   */
  @Override
  public FeedbackActivity get() {
    FeedbackActivity activity = module.getActivity();
    if (activity == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return activity;
  }
}
