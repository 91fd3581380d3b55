/*
 * Wires the Add2Sandbox screen. initialize builds cached providers for the activity and view from
 * the module, an uncached provider for the session model from the app component, and a cached
 * presenter provider fed by all three. inject then runs an injector that fills the members
 * declared on BasePresenterActivity with that presenter. A component is made only through Builder,
 * which insists that both the module and the app component be set, and each component holds at
 * most one presenter.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.di.AppComponent;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.BasePresenterActivity;
import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxActivity;
import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxPresenter;
import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxView;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class DaggerAdd2SandboxComponent implements Add2SandboxComponent {
  private Provider<Add2SandboxActivity> activityProvider;

  private Provider<Add2SandboxView> viewProvider;

  private Provider<LockedAppList> modelProvider;

  private Provider<Add2SandboxPresenter> presenterProvider;

  private MembersInjector<BasePresenterActivity<Add2SandboxPresenter>> presenterInjector;

  private MembersInjector<Add2SandboxActivity> activityInjector;

  private DaggerAdd2SandboxComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck.provider caches the first result, so every later get returns the same activity
    // object.
    this.activityProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.Add2SandboxActivityFactory.create(
                builder.add2SandboxModule));

    this.viewProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.Add2SandboxViewFactory.create(builder.add2SandboxModule));

    // Not passed through DoubleCheck.provider. It reads builder.appComponent on every get, so the session model
    // is fetched whenever the presenter factory runs, not at build.
    this.modelProvider =
        new Factory<LockedAppList>() {
          @Override
          public LockedAppList get() {
            // Because presenterProvider caches its result, this lookup runs at most once per
            // component for the presenter. Since builder is captured, an appComponent set on the
            // same builder after build is the one read here.
            LockedAppList provided = builder.appComponent.getSessionModel();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // This must follow the three assignments above, because create receives their current
    // references; reordering would pass null.
    this.presenterProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.Add2SandboxPresenterFactory.create(
                builder.add2SandboxModule,
                activityProvider,
                viewProvider,
                modelProvider));

    // The no-op argument means nothing above BasePresenterActivity is injected; the presenter
    // comes from the cached provider.
    this.presenterInjector =
        com.pelsavio.tmmsa.ui.BasePresenterActivity_MembersInjector.create(
            MembersInjectors.noOp(), presenterProvider);

    // Reuses the base-class injector for Add2SandboxActivity without adding any injection of its
    // own.
    this.activityInjector = MembersInjectors.<Add2SandboxActivity>delegatingTo(presenterInjector);
  }

  @Override
  public void inject(Add2SandboxActivity activity) {
    activityInjector.injectMembers(activity);
  }

  public static final class Builder {
    private com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule add2SandboxModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required: calling build with only add2SandboxModule set throws an
     * IllegalStateException naming appComponent.
     */
    public Add2SandboxComponent build() {
      if (add2SandboxModule == null) {
        throw new IllegalStateException("add2SandboxModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerAdd2SandboxComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }

    public Builder add2SandboxModule(
        com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule add2SandboxModule) {
      if (add2SandboxModule == null) {
        throw new NullPointerException("add2SandboxModule");
      }
      this.add2SandboxModule = add2SandboxModule;
      return this;
    }
  }
}
