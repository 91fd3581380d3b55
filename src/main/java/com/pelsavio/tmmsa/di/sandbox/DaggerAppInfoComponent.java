/*
 * Wires the AppInfo screen from a single AppInfoModule. Providers for the context, activity and
 * view each cache the module's value, and a cached presenter provider builds one AppInfoLoader
 * from them. inject hands that loader to AppInfoActivityMembersInjector, so every activity
 * injected by one component shares the same loader. Builder requires the module before build.
 */
package com.pelsavio.tmmsa.di.sandbox;

import android.content.Context;

import com.pelsavio.tmmsa.ui.sandbox.AppInfoActivity;
import com.pelsavio.tmmsa.ui.sandbox.AppInfoLoader;
import com.pelsavio.tmmsa.ui.sandbox.AppInfoView;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

public final class DaggerAppInfoComponent implements AppInfoComponent {
  private Provider<Context> contextProvider;

  private Provider<AppInfoActivity> activityProvider;

  private Provider<AppInfoView> viewProvider;

  private Provider<AppInfoLoader> presenterProvider;

  private MembersInjector<AppInfoActivity> activityInjector;

  private DaggerAppInfoComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.contextProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.AppInfoContextFactory.create(builder.appInfoModule));

    this.activityProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.AppInfoActivityFactory.create(builder.appInfoModule));

    this.viewProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.AppInfoViewFactory.create(builder.appInfoModule));

    // This is assigned after the three providers it consumes; the loader is created on the first
    // get, not while initialize runs.
    this.presenterProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.AppInfoPresenterFactory.create(
                builder.appInfoModule,
                contextProvider,
                activityProvider,
                viewProvider));

    // The no-op supertype injector means only members handled by AppInfoActivityMembersInjector
    // are filled, using presenterProvider.
    this.activityInjector =
        com.pelsavio.tmmsa.ui.sandbox.AppInfoActivityMembersInjector.create(
            MembersInjectors.noOp(), presenterProvider);
  }

  @Override
  public void inject(AppInfoActivity activity) {
    activityInjector.injectMembers(activity);
  }

  public static final class Builder {
    private com.pelsavio.tmmsa.di.sandbox.AppInfoModule appInfoModule;

    private Builder() {}

    public AppInfoComponent build() {
      // appInfoModule is the only required input; calling build without it throws
      // IllegalStateException.
      if (appInfoModule == null) {
        throw new IllegalStateException("appInfoModule must be set");
      }
      return new DaggerAppInfoComponent(this);
    }

    public Builder appInfoModule(com.pelsavio.tmmsa.di.sandbox.AppInfoModule appInfoModule) {
      if (appInfoModule == null) {
        throw new NullPointerException("appInfoModule");
      }
      this.appInfoModule = appInfoModule;
      return this;
    }
  }
}
