/*
 * Wraps FeedbackCrashModule.providePresenter in Dagger's Factory interface. The module takes no
 * arguments, so this factory needs no providers of its own.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.CrashFeedbackPresenter;

import dagger.internal.Factory;

public final class FeedbackCrashPresenterFactory implements Factory<CrashFeedbackPresenter> {
  private final com.pelsavio.tmmsa.di.sandbox.FeedbackCrashModule module;

  public FeedbackCrashPresenterFactory(com.pelsavio.tmmsa.di.sandbox.FeedbackCrashModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<CrashFeedbackPresenter> create(com.pelsavio.tmmsa.di.sandbox.FeedbackCrashModule module) {
    return new FeedbackCrashPresenterFactory(module);
  }

  @Override
  public CrashFeedbackPresenter get() {
    CrashFeedbackPresenter provided = module.providePresenter();
    // Each get calls the module again and so yields a new presenter; a null result throws instead
    // of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
