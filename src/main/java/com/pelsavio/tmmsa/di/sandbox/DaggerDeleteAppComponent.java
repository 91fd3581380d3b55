/*
 * Wires the delete-app screen. The module supplies a cached context and view, while the app
 * component supplies the local broadcast manager and session model through uncached lookups. A
 * cached provider builds one AppRemover from all four. inject passes both the presenter provider
 * and the broadcast-manager provider to DeleteAppActivityMembersInjector, so the activity receives
 * the presenter and a broadcast manager of its own. Builder requires both deleteAppModule and
 * appComponent before build.
 */
package com.pelsavio.tmmsa.di.sandbox;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.di.AppComponent;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.sandbox.AppRemoveView;
import com.pelsavio.tmmsa.ui.sandbox.AppRemover;
import com.pelsavio.tmmsa.ui.sandbox.DeleteAppActivity;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class DaggerDeleteAppComponent implements DeleteAppComponent {
  private Provider<Context> contextProvider;

  private Provider<AppRemoveView> viewProvider;

  private Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private Provider<LockedAppList> modelProvider;

  private Provider<AppRemover> presenterProvider;

  private MembersInjector<DeleteAppActivity> activityInjector;

  private DaggerDeleteAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.contextProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.DeleteAppContextFactory.create(builder.deleteAppModule));

    // The view comes from the module's context cast to AppRemoveView, so a context of another type
    // fails on the first get of this provider.
    this.viewProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.DeleteAppViewFactory.create(builder.deleteAppModule));

    // This provider is left uncached. The presenter factory and the activity injector each call
    // get, so getLocalBroadcastManager runs once for the presenter and again on every inject.
    this.localBroadcastManagerProvider =
        new Factory<LocalBroadcastManager>() {
          @Override
          public LocalBroadcastManager get() {
            LocalBroadcastManager provided = builder.appComponent.getLocalBroadcastManager();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.modelProvider =
        new Factory<LockedAppList>() {
          @Override
          public LockedAppList get() {
            // This is read through the captured builder on each get. Because presenterProvider
            // caches, it runs once per component, when the first AppRemover is built.
            LockedAppList provided = builder.appComponent.getSessionModel();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // This comes after every provider it takes; moving it earlier would hand null fields to
    // create.
    this.presenterProvider =
        DoubleCheck.provider(
            com.pelsavio.tmmsa.di.sandbox.DeleteAppPresenterFactory.create(
                builder.deleteAppModule,
                contextProvider,
                viewProvider,
                localBroadcastManagerProvider,
                modelProvider));

    // Shares the uncached broadcast-manager provider with the presenter factory, so whether both
    // see one instance depends on what appComponent returns.
    this.activityInjector =
        com.pelsavio.tmmsa.ui.sandbox.DeleteAppActivityMembersInjector.create(
            MembersInjectors.noOp(), presenterProvider, localBroadcastManagerProvider);
  }

  @Override
  public void inject(DeleteAppActivity activity) {
    activityInjector.injectMembers(activity);
  }

  public static final class Builder {
    private DeleteAppModule deleteAppModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Each missing input is reported by name. The module is checked first, so with neither set the
     * message names deleteAppModule.
     */
    public DeleteAppComponent build() {
      if (deleteAppModule == null) {
        throw new IllegalStateException("deleteAppModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerDeleteAppComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }

    public Builder deleteAppModule(
        com.pelsavio.tmmsa.di.sandbox.DeleteAppModule deleteAppModule) {
      if (deleteAppModule == null) {
        throw new NullPointerException("deleteAppModule");
      }
      this.deleteAppModule = deleteAppModule;
      return this;
    }
  }
}
