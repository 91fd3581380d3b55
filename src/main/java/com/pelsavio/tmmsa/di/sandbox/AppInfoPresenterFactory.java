/*
 * Produces the AppInfoLoader that serves as the AppInfo presenter. Each get fetches the context,
 * activity and view from their providers and asks the module for a new loader. Nothing is cached
 * here, so repeated get calls create separate loaders unless the component wraps this factory.
 */
package com.pelsavio.tmmsa.di.sandbox;

import android.content.Context;

import com.pelsavio.tmmsa.ui.sandbox.AppInfoActivity;
import com.pelsavio.tmmsa.ui.sandbox.AppInfoLoader;
import com.pelsavio.tmmsa.ui.sandbox.AppInfoView;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AppInfoPresenterFactory implements Factory<AppInfoLoader> {
  private final com.pelsavio.tmmsa.di.sandbox.AppInfoModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppInfoActivity> activityProvider;

  private final Provider<AppInfoView> viewProvider;

  /**
   * The asserts run only with assertions enabled; without them a null provider is accepted and
   * fails at get.
   */
  public AppInfoPresenterFactory(
      com.pelsavio.tmmsa.di.sandbox.AppInfoModule module,
      Provider<Context> contextProvider,
      Provider<AppInfoActivity> activityProvider,
      Provider<AppInfoView> viewProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static Factory<AppInfoLoader> create(
      com.pelsavio.tmmsa.di.sandbox.AppInfoModule module,
      Provider<Context> contextProvider,
      Provider<AppInfoActivity> activityProvider,
      Provider<AppInfoView> viewProvider) {
    return new AppInfoPresenterFactory(module, contextProvider, activityProvider, viewProvider);
  }

  @Override
  public AppInfoLoader get() {
    // Arguments are read in the order context, activity, view; the first failing provider stops
    // the call before providePresenter runs.
    AppInfoLoader provided =
        module.providePresenter(contextProvider.get(), activityProvider.get(), viewProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
