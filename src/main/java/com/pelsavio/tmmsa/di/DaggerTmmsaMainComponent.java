/*
 * Builds its providers once, in the constructor, and reuses them to fill the members of every
 * TmmsaMainActivity passed to inject(). The module-backed providers for the activity, view,
 * presenter, adapter and the three helpers are wrapped in DoubleCheck, so each yields one shared
 * instance per component. The LockedAppList and LocalBroadcastManager providers call the
 * AppComponent on every get(), and the AccountModel provider calls the module on every get(). The
 * presenter provider depends on the activity, view and LockedAppList providers.
 */
package com.pelsavio.tmmsa.di;

import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.AccountModel;
import com.pelsavio.tmmsa.ui.BasePresenterActivity;
import com.pelsavio.tmmsa.ui.BasePresenterActivity_MembersInjector;
import com.pelsavio.tmmsa.ui.TmmsaMainPresenter;
import com.pelsavio.tmmsa.ui.TmmsaMainView;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity_MembersInjector;
import com.pelsavio.tmmsa.ui.adapter.SandboxRvAdapter;
import com.pelsavio.tmmsa.ui.ViewConfig;
import com.pelsavio.tmmsa.ui.recycler.AdapterEvents;
import com.pelsavio.tmmsa.ui.recycler.ItemDecorator;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Wires a TmmsaMainActivity from a TmmsaMainModule and an AppComponent. Instances are only made through
 * builder(), whose build() requires both inputs.
 */
public final class DaggerTmmsaMainComponent implements TmmsaMainComponent {
  /**
   * Each field is assigned once in initialize() and afterwards read only through other providers
   * or mainInjector.
   */
  private Provider<TmmsaMainActivity> mainActivity;
  private Provider<TmmsaMainView> mainView;
  private Provider<LockedAppList> scanRepository;
  private Provider<TmmsaMainPresenter> mainPresenter;
  private MembersInjector<BasePresenterActivity<TmmsaMainPresenter>> presenterInjector;
  private Provider<LocalBroadcastManager> broadcastManager;
  private Provider<SandboxRvAdapter> sandboxAdapter;
  /**
   * These three names do not match their types: the fields hold providers of AdapterEvents,
   * ViewConfig and ItemDecorator.
   */
  private Provider<AdapterEvents> sandboxListPresenter;
  private Provider<ViewConfig> sandboxDetailPresenter;
  private Provider<ItemDecorator> sandboxView;
  private Provider<AccountModel> userRepository;
  private MembersInjector<TmmsaMainActivity> mainInjector;

  /**
   * Only Builder.build() calls this, after checking both inputs, so the assert is a second check
   * that runs only with assertions enabled.
   */
  private DaggerTmmsaMainComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters because each create() call captures the field's current value:
   * mainPresenter must follow mainActivity, mainView and scanRepository, and mainInjector must
   * come last, or null providers would be captured.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck keeps the first get() result, so the module is asked for the activity once per
    // component.
    this.mainActivity = DoubleCheck.provider(ProvideActivityFactory.create(builder.mainModule));
    this.mainView = DoubleCheck.provider(ProvideViewFactory.create(builder.mainModule));
    // The AppComponent is asked on each get() call, not while the component is built. A null result
    // fails as a NullPointerException during injection.
    this.scanRepository =
        new Factory<LockedAppList>() {
          @Override
          public LockedAppList get() {
            LockedAppList lockedAppList = builder.appComponent.getSessionModel();
            if (lockedAppList == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return lockedAppList;
          }
        };
    // Cached as well, so every activity injected by this component shares one presenter, built on
    // first use.
    this.mainPresenter =
        DoubleCheck.provider(
            ProvideSandboxPresenterFactory.create(
                builder.mainModule, mainActivity, mainView, scanRepository));
    // The supertype injector is a no-op, so this injector receives only mainPresenter.
    this.presenterInjector =
        BasePresenterActivity_MembersInjector.create(
            MembersInjectors.<BasePresenterActivity<TmmsaMainPresenter>>noOp(), mainPresenter);
    // Uncached: the AppComponent is asked on every get(), and a null result fails as a
    // NullPointerException.
    this.broadcastManager =
        new Factory<LocalBroadcastManager>() {
          @Override
          public LocalBroadcastManager get() {
            LocalBroadcastManager manager = builder.appComponent.getLocalBroadcastManager();
            if (manager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return manager;
          }
        };
    this.sandboxAdapter = DoubleCheck.provider(ProvideAdapterFactory.create(builder.mainModule));
    this.sandboxListPresenter = DoubleCheck.provider(ProvideControllerFactory.create(builder.mainModule));
    this.sandboxDetailPresenter = DoubleCheck.provider(ProvideDelegateFactory.create(builder.mainModule));
    this.sandboxView = DoubleCheck.provider(ProvideHelperFactory.create(builder.mainModule));
    // No DoubleCheck here, so the module is asked for an AccountModel on each get().
    this.userRepository =
        new Factory<AccountModel>() {
          @Override
          public AccountModel get() {
            AccountModel accountModel = builder.mainModule.createAccountModel();
            if (accountModel == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable @Provides method");
            }
            return accountModel;
          }
        };
    // Combines the base-class injector with six providers; each inject() call draws from them, so
    // cached ones give repeat instances and uncached ones are asked again.
    this.mainInjector =
        TmmsaMainActivity_MembersInjector.create(
            presenterInjector,
            broadcastManager,
            sandboxAdapter,
            sandboxListPresenter,
            sandboxDetailPresenter,
            sandboxView,
            userRepository);
  }

  @Override
  public void inject(TmmsaMainActivity activity) {
    mainInjector.injectMembers(activity);
  }

  /**
   * Setters reject null at once and return the builder for chaining; build() then rejects any
   * input never set.
   */
  public static final class Builder {
    private TmmsaMainModule mainModule;
    private AppComponent appComponent;

    private Builder() {}

    public TmmsaMainComponent build() {
      if (mainModule == null) {
        throw new IllegalStateException("tmmsaMainModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerTmmsaMainComponent(this);
    }

    public Builder setTmmsaMainModule(TmmsaMainModule tmmsaMainModule) {
      if (tmmsaMainModule == null) {
        throw new NullPointerException("tmmsaMainModule");
      }
      this.mainModule = tmmsaMainModule;
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
