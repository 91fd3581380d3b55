/*
 * Wires the crash-feedback screen from one FeedbackCrashModule. A cached provider asks the module
 * for a CrashFeedbackPresenter once, and inject fills the members declared on
 * BasePresenterActivity with it. No app component is needed, so the presenter depends only on what
 * the module was built with.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.BasePresenterActivity;
import com.pelsavio.tmmsa.ui.sandbox.CrashFeedbackPresenter;
import com.pelsavio.tmmsa.ui.sandbox.FeedbackCrashActivity;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

public final class DaggerFeedbackCrashComponent implements FeedbackCrashComponent {
  private Provider<CrashFeedbackPresenter> presenterProvider;

  private MembersInjector<BasePresenterActivity<CrashFeedbackPresenter>> presenterInjector;

  private MembersInjector<FeedbackCrashActivity> activityInjector;

  private DaggerFeedbackCrashComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Caching matters because the module's providePresenter makes a new presenter on every call;
    // with it, every inject on one component gets the same presenter.
    this.presenterProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.FeedbackCrashPresenterFactory.create(
                builder.feedbackCrashModule));

    this.presenterInjector =
        com.pelsavio.tmmsa.ui.BasePresenterActivity_MembersInjector.create(
            MembersInjectors.noOp(), presenterProvider);

    // Adapts the base-class injector to FeedbackCrashActivity without adding injection of its own.
    this.activityInjector = MembersInjectors.<FeedbackCrashActivity>delegatingTo(presenterInjector);
  }

  @Override
  public void inject(FeedbackCrashActivity activity) {
    activityInjector.injectMembers(activity);
  }

  public static final class Builder {
    private com.pelsavio.tmmsa.di.sandbox.FeedbackCrashModule feedbackCrashModule;

    private Builder() {}

    public FeedbackCrashComponent build() {
      // The module is the only required input; omitting it throws IllegalStateException at build.
      if (feedbackCrashModule == null) {
        throw new IllegalStateException("feedbackCrashModule must be set");
      }
      return new DaggerFeedbackCrashComponent(this);
    }

    public Builder feedbackCrashModule(
        com.pelsavio.tmmsa.di.sandbox.FeedbackCrashModule feedbackCrashModule) {
      if (feedbackCrashModule == null) {
        throw new NullPointerException("feedbackCrashModule");
      }
      this.feedbackCrashModule = feedbackCrashModule;
      return this;
    }
  }
}
