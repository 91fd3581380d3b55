/*
 * Wires the feedback screen: FeedbackModule supplies the activity and view,
 * FeedbackPresenterFactory combines them into a presenter, and inject sets that presenter on a
 * FeedbackActivity through the injector for its BasePresenterActivity base. None of the providers
 * is wrapped in DoubleCheck, so each inject call runs the presenter factory again rather than
 * reusing an earlier presenter.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.BasePresenterActivity;
import com.pelsavio.tmmsa.ui.BasePresenterActivity_MembersInjector;
import com.pelsavio.tmmsa.ui.FeedbackActivity;
import com.pelsavio.tmmsa.ui.FeedbackPresenter;
import com.pelsavio.tmmsa.ui.FeedbackView;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerFeedbackComponent implements FeedbackInjector {
  private Provider<FeedbackActivity> feedbackActivityProvider;

  private Provider<FeedbackView> feedbackViewProvider;

  private Provider<FeedbackPresenter> feedbackPresenterProvider;

  private MembersInjector<BasePresenterActivity<FeedbackPresenter>> basePresenterInjector;

  private MembersInjector<FeedbackActivity> feedbackInjector;

  private DaggerFeedbackComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The suppression covers the cast of the base-class injector to the FeedbackPresenter-specific
   * type below.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.feedbackActivityProvider = FeedbackActivityFactory.create(builder.feedbackModule);

    this.feedbackViewProvider = FeedbackViewFactory.create(builder.feedbackModule);

    this.feedbackPresenterProvider =
        FeedbackPresenterFactory.create(
            builder.feedbackModule, feedbackActivityProvider, feedbackViewProvider);

    this.basePresenterInjector =
        (MembersInjector<BasePresenterActivity<FeedbackPresenter>>)
            BasePresenterActivity_MembersInjector.create(
                MembersInjectors.noOp(),
                feedbackPresenterProvider);

    // FeedbackActivity adds no injected fields of its own, so its injector simply delegates to the
    // base-class one.
    this.feedbackInjector =
            MembersInjectors.delegatingTo(basePresenterInjector);
  }

  @Override
  public void inject(FeedbackActivity activity) {
    feedbackInjector.injectMembers(activity);
  }

  public static final class Builder {
    private FeedbackModule feedbackModule;

    private Builder() {}

    public Builder setFeedbackModule(FeedbackModule feedbackModule) {
      if (feedbackModule == null) {
        throw new NullPointerException("feedbackModule");
      }
      this.feedbackModule = feedbackModule;
      return this;
    }

    /**
     * Unlike DaggerAppComponent, there is no default for a missing module; build throws
     * IllegalStateException if setFeedbackModule was never called.
     */
    public FeedbackInjector build() {
      if (feedbackModule == null) {
        throw new IllegalStateException("feedbackModule must be set");
      }
      return new DaggerFeedbackComponent(this);
    }
  }
}
