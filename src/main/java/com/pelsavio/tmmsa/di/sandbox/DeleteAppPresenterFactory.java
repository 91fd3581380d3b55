/*
 * Builds an AppRemover by fetching the context, view, broadcast manager and session model from
 * four providers and passing them to the module's providePresenter. The factory keeps no result,
 * so each get makes a new AppRemover and calls every provider again. The component adds caching by
 * wrapping it.
 */
package com.pelsavio.tmmsa.di.sandbox;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.sandbox.AppRemoveView;
import com.pelsavio.tmmsa.ui.sandbox.AppRemover;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DeleteAppPresenterFactory implements Factory<AppRemover> {
  private final com.pelsavio.tmmsa.di.sandbox.DeleteAppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppRemoveView> viewProvider;

  private final Provider<LocalBroadcastManager> managerProvider;

  private final Provider<LockedAppList> modelProvider;

  /**
   * The asserts guard nothing unless assertions are enabled; otherwise a null provider would be
   * stored and throw at the first get.
   */
  public DeleteAppPresenterFactory(
      com.pelsavio.tmmsa.di.sandbox.DeleteAppModule module,
      Provider<Context> contextProvider,
      Provider<AppRemoveView> viewProvider,
      Provider<LocalBroadcastManager> managerProvider,
      Provider<LockedAppList> modelProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  public static Factory<AppRemover> create(
      com.pelsavio.tmmsa.di.sandbox.DeleteAppModule module,
      Provider<Context> contextProvider,
      Provider<AppRemoveView> viewProvider,
      Provider<LocalBroadcastManager> managerProvider,
      Provider<LockedAppList> modelProvider) {
    return new DeleteAppPresenterFactory(
        module, contextProvider, viewProvider, managerProvider, modelProvider);
  }

  @Override
  public AppRemover get() {
    // Arguments are evaluated left to right: context, view, manager, model. A context that is not
    // an AppRemoveView therefore fails in the view provider before the app component is asked for
    // the manager or model.
    AppRemover provided =
        module.providePresenter(
            contextProvider.get(), viewProvider.get(), managerProvider.get(), modelProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
