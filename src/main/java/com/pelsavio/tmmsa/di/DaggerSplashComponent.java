/*
 * Wires SplashActivity from an Activity, InstallCallback and PluginInstaller built out of
 * PluginInstallerModule, plus objects fetched on each request from the parent AppComponent.
 * initialize must create the parent-backed providers before the presenter provider that takes
 * them, and the members injector last. The Activity, InstallCallback and PluginInstaller are
 * memoized per component; the parent-backed ones are not, but when the parent is a
 * DaggerAppComponent its own caching makes them the same shared instances.
 */
package com.pelsavio.tmmsa.di;

import android.app.Activity;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.model.SignalLatch;
import com.pelsavio.tmmsa.ui.InstallCallback;
import com.pelsavio.tmmsa.ui.PluginInstaller;
import com.pelsavio.tmmsa.ui.SplashActivity;
import com.pelsavio.tmmsa.ui.SplashActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Splash graph combining PluginInstallerModule with the SignalLatch, LockedAppList and SettingPrefs read
 * from a parent AppComponent.
 */
public final class DaggerSplashComponent implements SplashInjector {
  private MembersInjector<SplashActivity> splashInjector;

  private Provider<Activity> activityProvider;

  private Provider<InstallCallback> splashRouterProvider;

  private Provider<SignalLatch> signalLatchProvider;

  private Provider<LockedAppList> lockedAppListProvider;

  private Provider<PluginInstaller> splashPresenterProvider;

  private Provider<SettingPrefs> settingPrefsProvider;

  private DaggerSplashComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.activityProvider = dagger.internal.DoubleCheck.provider(MainActivityFactory.create(builder.splashModule));

    this.splashRouterProvider = dagger.internal.DoubleCheck.provider(MainViewFactory.create(builder.splashModule));

    // Reads builder.appComponent at every get, not once, so this factory keeps the Builder alive
    // and follows any later setAppComponent on that same builder. A null from the parent throws
    // NullPointerException here instead of being injected.
    this.signalLatchProvider =
        new Factory<SignalLatch>() {
          @Override
          public SignalLatch get() {
            SignalLatch provided = builder.appComponent.getAppSettings();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // Same pattern as the SignalLatch factory; this LockedAppList goes both into the presenter and
    // straight into the activity.
    this.lockedAppListProvider =
        new Factory<LockedAppList>() {
          @Override
          public LockedAppList get() {
            LockedAppList provided = builder.appComponent.getSessionModel();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // DoubleCheck means MainScreenFactory runs once per component, so the PluginInstaller keeps
    // the first LockedAppList and SignalLatch it receives.
    this.splashPresenterProvider =
        dagger.internal.DoubleCheck.provider(MainScreenFactory.create(
            builder.splashModule,
            activityProvider,
            splashRouterProvider,
            signalLatchProvider,
            lockedAppListProvider));

    // Only the activity's members injector takes this, so its place after the presenter does not
    // matter, but it must precede splashInjector.
    this.settingPrefsProvider =
        new Factory<SettingPrefs>() {
          @Override
          public SettingPrefs get() {
            SettingPrefs provided = builder.appComponent.getSettingPrefs();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.splashInjector =
        (MembersInjector<SplashActivity>)
            SplashActivity_MembersInjector.create(
                MembersInjectors.noOp(),
                splashPresenterProvider,
                lockedAppListProvider,
                settingPrefsProvider);
  }

  @Override
  public void inject(SplashActivity activity) {
    splashInjector.injectMembers(activity);
  }

  public static final class Builder {
    private PluginInstallerModule splashModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Null is refused immediately, which keeps the parent-backed factories from being handed a
     * null component.
     */
    public Builder setAppComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }

    public Builder setSplashModule(PluginInstallerModule splashModule) {
      if (splashModule == null) {
        throw new NullPointerException("splashModule");
      }
      this.splashModule = splashModule;
      return this;
    }

    /**
     * Both the module and the parent component are required; each missing one throws
     * IllegalStateException, with the module checked first.
     */
    public SplashInjector build() {
      if (splashModule == null) {
        throw new IllegalStateException("splashModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerSplashComponent(this);
    }
  }
}
