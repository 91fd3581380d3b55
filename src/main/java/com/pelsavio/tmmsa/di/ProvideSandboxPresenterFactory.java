/*
 * Builds TmmsaMainPresenter by pulling the activity, view and LockedAppList from their providers
 * and passing them to TmmsaMainModule.createPresenter. Besides returning it, that call stores the
 * presenter in the module, which the adapter, controller and delegate factories then read, so this
 * factory must run before them.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.TmmsaMainPresenter;
import com.pelsavio.tmmsa.ui.TmmsaMainView;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideSandboxPresenterFactory implements Factory<TmmsaMainPresenter> {
  private final TmmsaMainModule module;
  private final Provider<TmmsaMainActivity> activityProvider;
  private final Provider<TmmsaMainView> viewProvider;
  private final Provider<LockedAppList> modelProvider;

  public ProvideSandboxPresenterFactory(
      TmmsaMainModule module,
      Provider<TmmsaMainActivity> activityProvider,
      Provider<TmmsaMainView> viewProvider,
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

  public static Factory<TmmsaMainPresenter> create(
      TmmsaMainModule module,
      Provider<TmmsaMainActivity> activityProvider,
      Provider<TmmsaMainView> viewProvider,
      Provider<LockedAppList> modelProvider) {
    return new ProvideSandboxPresenterFactory(module, activityProvider, viewProvider, modelProvider);
  }

  /**
   * Nothing is cached: a second get builds another presenter and replaces the one stored in the
   * module, so objects built earlier keep the old presenter while later ones get the new one.
   */
  @Override
  public TmmsaMainPresenter get() {
    TmmsaMainPresenter result =
        module.createPresenter(activityProvider.get(), viewProvider.get(), modelProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
