package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.FeedbackActivity;
import com.pelsavio.tmmsa.ui.FeedbackPresenter;
import com.pelsavio.tmmsa.ui.FeedbackView;

/**
 * Builds a new FeedbackPresenter on each b() call from the current activity and view.
 */
public final class FeedbackPresenterFactory implements a.a.a_2<FeedbackPresenter> {
  private final FeedbackModule module;
  private final javax.a.a_2<FeedbackActivity> activityProvider;
  private final javax.a.a_2<FeedbackView> viewProvider;

  public FeedbackPresenterFactory(
      FeedbackModule module,
      javax.a.a_2<FeedbackActivity> activityProvider,
      javax.a.a_2<FeedbackView> viewProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static a.a.a_2<FeedbackPresenter> create(
      FeedbackModule module,
      javax.a.a_2<FeedbackActivity> activityProvider,
      javax.a.a_2<FeedbackView> viewProvider) {
    return new FeedbackPresenterFactory(module, activityProvider, viewProvider);
  }

  @Override
  public FeedbackPresenter b() {
    // The activity is fetched before the view. If either provider throws, the module is never
    // called.
    FeedbackPresenter presenter =
        module.providePresenter(activityProvider.b(), viewProvider.b());
    // A null presenter is turned into a NullPointerException here.
    if (presenter == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return presenter;
  }
}
