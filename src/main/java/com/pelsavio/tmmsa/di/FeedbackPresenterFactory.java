/*
 * Adapts FeedbackModule.providePresenter to the provider interface: get() fetches an activity and
 * then a view from its two providers and passes both to the module.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.FeedbackActivity;
import com.pelsavio.tmmsa.ui.FeedbackPresenter;
import com.pelsavio.tmmsa.ui.FeedbackView;

/**
 * Builds a new FeedbackPresenter on each get() call from the current activity and view.
 */
public final class FeedbackPresenterFactory implements dagger.internal.Factory<FeedbackPresenter> {
  private final FeedbackModule module;
  private final javax.inject.Provider<FeedbackActivity> activityProvider;
  private final javax.inject.Provider<FeedbackView> viewProvider;

  /**
   * The asserts fire only with assertions enabled; otherwise a null provider is kept and fails
   * with a NullPointerException at the first get().
   */
  public FeedbackPresenterFactory(
      FeedbackModule module,
      javax.inject.Provider<FeedbackActivity> activityProvider,
      javax.inject.Provider<FeedbackView> viewProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static dagger.internal.Factory<FeedbackPresenter> create(
      FeedbackModule module,
      javax.inject.Provider<FeedbackActivity> activityProvider,
      javax.inject.Provider<FeedbackView> viewProvider) {
    return new FeedbackPresenterFactory(module, activityProvider, viewProvider);
  }

  @Override
  public FeedbackPresenter get() {
    FeedbackPresenter presenter =
        module.providePresenter(activityProvider.get(), viewProvider.get());
    // A null result fails here with a message about the non-null contract rather than later where
    // the presenter is used.
    if (presenter == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return presenter;
  }
}
