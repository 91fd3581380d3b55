/*
 * Builds an Add2SandboxPresenter by pulling the activity, view and session model from three
 * providers and passing them to the module's providePresenter. Each get pulls from every provider
 * again and calls the module again. Any caching therefore comes from a wrapper such as
 * DoubleCheck, which the component applies.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxActivity;
import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxPresenter;
import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxView;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class Add2SandboxPresenterFactory implements Factory<Add2SandboxPresenter> {
  private final com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule module;

  private final Provider<Add2SandboxActivity> activityProvider;

  private final Provider<Add2SandboxView> viewProvider;

  private final Provider<LockedAppList> modelProvider;

  /**
   * The asserts run only when the JVM has assertions enabled. Otherwise a null provider is stored
   * and fails with a NullPointerException at the first get.
   */
  public Add2SandboxPresenterFactory(
      com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule module,
      Provider<Add2SandboxActivity> activityProvider,
      Provider<Add2SandboxView> viewProvider,
      Provider<LockedAppList> modelProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  public static Factory<Add2SandboxPresenter> create(
      com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule module,
      Provider<Add2SandboxActivity> activityProvider,
      Provider<Add2SandboxView> viewProvider,
      Provider<LockedAppList> modelProvider) {
    return new Add2SandboxPresenterFactory(
        module, activityProvider, viewProvider, modelProvider);
  }

  @Override
  public Add2SandboxPresenter get() {
    // The activity, view and model are fetched in that order before the module runs. A failure in
    // the model provider, such as a null session model, therefore throws before any presenter is
    // built.
    Add2SandboxPresenter provided =
        module.providePresenter(activityProvider.get(), viewProvider.get(), modelProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
