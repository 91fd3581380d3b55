/*
 * Connects PluginInstallerModule.provideMainScreen to the provider interface: get() asks the
 * activity, callback, SignalLatch and LockedAppList providers once each, in that order, and passes
 * the four results straight to the module.
 */
package com.pelsavio.tmmsa.di;

import android.app.Activity;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SignalLatch;
import com.pelsavio.tmmsa.ui.InstallCallback;
import com.pelsavio.tmmsa.ui.PluginInstaller;

/**
 * Builds a new PluginInstaller on each get() call from four providers. No result is kept between
 * calls.
 */
public final class MainScreenFactory implements dagger.internal.Factory<PluginInstaller> {
  /**
   * Each provider is asked anew on every get(); where a provider creates fresh objects, each
   * PluginInstaller gets its own.
   */
  private final PluginInstallerModule module;
  private final javax.inject.Provider<Activity> activityProvider;
  private final javax.inject.Provider<InstallCallback> viewProvider;
  private final javax.inject.Provider<SignalLatch> sessionProvider;
  private final javax.inject.Provider<LockedAppList> repositoryProvider;

  /**
   * Arguments are stored as given; the asserts guard against null only when assertions are
   * enabled.
   */
  public MainScreenFactory(
      PluginInstallerModule module,
      javax.inject.Provider<Activity> activityProvider,
      javax.inject.Provider<InstallCallback> viewProvider,
      javax.inject.Provider<SignalLatch> sessionProvider,
      javax.inject.Provider<LockedAppList> repositoryProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static dagger.internal.Factory<PluginInstaller> create(
      PluginInstallerModule module,
      javax.inject.Provider<Activity> activityProvider,
      javax.inject.Provider<InstallCallback> viewProvider,
      javax.inject.Provider<SignalLatch> sessionProvider,
      javax.inject.Provider<LockedAppList> repositoryProvider) {
    return new MainScreenFactory(
        module, activityProvider, viewProvider, sessionProvider, repositoryProvider);
  }

  @Override
  public PluginInstaller get() {
    // Provider calls run left to right, so if an earlier provider throws, later ones are never
    // asked and nothing is built.
    PluginInstaller installer =
        module.provideMainScreen(
            activityProvider.get(),
            viewProvider.get(),
            sessionProvider.get(),
            repositoryProvider.get());
    // A null from the module becomes a NullPointerException naming the @Provides contract.
    if (installer == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return installer;
  }
}
