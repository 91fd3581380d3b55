package com.pelsavio.tmmsa.di;

import android.app.Activity;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SignalLatch;
import com.pelsavio.tmmsa.ui.InstallCallback;
import com.pelsavio.tmmsa.ui.PluginInstaller;

/**
 * Builds a new PluginInstaller on each b() call from four providers. No result is kept between
 * calls.
 */
public final class MainScreenFactory implements a.a.a_2<PluginInstaller> {
  private final PluginInstallerModule module;
  private final javax.a.a_2<Activity> activityProvider;
  private final javax.a.a_2<InstallCallback> viewProvider;
  private final javax.a.a_2<SignalLatch> sessionProvider;
  private final javax.a.a_2<LockedAppList> repositoryProvider;

  public MainScreenFactory(
      PluginInstallerModule module,
      javax.a.a_2<Activity> activityProvider,
      javax.a.a_2<InstallCallback> viewProvider,
      javax.a.a_2<SignalLatch> sessionProvider,
      javax.a.a_2<LockedAppList> repositoryProvider) {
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

  public static a.a.a_2<PluginInstaller> create(
      PluginInstallerModule module,
      javax.a.a_2<Activity> activityProvider,
      javax.a.a_2<InstallCallback> viewProvider,
      javax.a.a_2<SignalLatch> sessionProvider,
      javax.a.a_2<LockedAppList> repositoryProvider) {
    return new MainScreenFactory(
        module, activityProvider, viewProvider, sessionProvider, repositoryProvider);
  }

  @Override
  public PluginInstaller b() {
    // Arguments are fetched in order: activity, callback, latch, then list. An exception from an
    // earlier provider means the later ones are never asked.
    PluginInstaller installer =
        module.provideMainScreen(
            activityProvider.b(),
            viewProvider.b(),
            sessionProvider.b(),
            repositoryProvider.b());
    // A null installer from the module fails here rather than reaching the caller.
    if (installer == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return installer;
  }
}
