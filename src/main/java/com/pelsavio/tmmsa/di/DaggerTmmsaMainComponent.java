package com.pelsavio.tmmsa.di;

import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.ui.BasePresenterActivity;
import com.pelsavio.tmmsa.ui.BasePresenterActivity_MembersInjector;
import com.pelsavio.tmmsa.ui.DividerItemDecoration;
import com.pelsavio.tmmsa.ui.MainPresenter;
import com.pelsavio.tmmsa.ui.MainView;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity_MembersInjector;
import com.pelsavio.tmmsa.ui.adapter.SandboxRvAdapter;
import com.pelsavio.tmmsa.ui.touch.DragCallback;
import com.pelsavio.tmmsa.ui.touch.DragTouchListener;

/**
 * Wires a TmmsaMainActivity from a MainModule and an AppComponent. Instances are only made through
 * builder(), whose build() requires both inputs.
 */
public final class DaggerTmmsaMainComponent implements TmmsaMainComponent {
  private javax.a.a_2<TmmsaMainActivity> mainActivity;
  private javax.a.a_2<MainView> mainView;
  private javax.a.a_2<LockedAppList> scanRepository;
  private javax.a.a_2<MainPresenter> mainPresenter;
  private a.a_2<BasePresenterActivity<MainPresenter>> presenterInjector;
  private javax.a.a_2<LocalBroadcastManager> broadcastManager;
  private javax.a.a_2<SandboxRvAdapter> sandboxAdapter;
  private javax.a.a_2<DragCallback> sandboxListPresenter;
  private javax.a.a_2<DragTouchListener> sandboxDetailPresenter;
  private javax.a.a_2<DividerItemDecoration> sandboxView;
  private javax.a.a_2<SettingPrefs> userRepository;
  private a.a_2<TmmsaMainActivity> mainInjector;

  /**
   * The assert only runs when assertions are enabled. build() passes itself, so builder is never
   * null on that path.
   */
  private DaggerTmmsaMainComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Fields are filled in dependency order. mainPresenter reads mainActivity, mainView and
    // scanRepository as they stand, so moving it above them would pass null providers.
    this.mainActivity = a.a.c_2.a(ProvideActivityFactory.create(builder.mainModule));
    this.mainView = a.a.c_2.a(ProvideViewFactory.create(builder.mainModule));
    // The AppComponent is asked on each b() call, not while the component is built. A null result
    // fails as a NullPointerException during injection.
    this.scanRepository =
        new a.a.a_2<LockedAppList>() {
          @Override
          public LockedAppList b() {
            LockedAppList lockedAppList = builder.appComponent.getSessionModel();
            if (lockedAppList == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return lockedAppList;
          }
        };
    this.mainPresenter =
        a.a.c_2.a(
            ProvideSandboxPresenterFactory.create(
                builder.mainModule, mainActivity, mainView, scanRepository));
    // This must be set before mainInjector, which receives it as its first argument.
    this.presenterInjector =
        BasePresenterActivity_MembersInjector.create(
            a.a.b_2.a(), mainPresenter);
    this.broadcastManager =
        new a.a.a_2<LocalBroadcastManager>() {
          @Override
          public LocalBroadcastManager b() {
            LocalBroadcastManager manager = builder.appComponent.getLocalBroadcastManager();
            if (manager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return manager;
          }
        };
    this.sandboxAdapter = a.a.c_2.a(ProvideAdapterFactory.create(builder.mainModule));
    this.sandboxListPresenter = a.a.c_2.a(ProvideControllerFactory.create(builder.mainModule));
    this.sandboxDetailPresenter = a.a.c_2.a(ProvideDelegateFactory.create(builder.mainModule));
    this.sandboxView = a.a.c_2.a(ProvideHelperFactory.create(builder.mainModule));
    this.userRepository =
        new a.a.a_2<SettingPrefs>() {
          @Override
          public SettingPrefs b() {
            SettingPrefs settingPrefs = builder.appComponent.getSettingPrefs();
            if (settingPrefs == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return settingPrefs;
          }
        };
    // Assigned last because it reads every other field. A field not yet set here would be handed
    // over as null.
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
    // Fills the activity's members using the providers set up in initialize.
    mainInjector.a(activity);
  }

  public static final class Builder {
    private MainModule mainModule;
    private AppComponent appComponent;

    private Builder() {}

    /**
     * A missing input fails here, before any provider is built, rather than later during
     * injection.
     */
    public TmmsaMainComponent build() {
      if (mainModule == null) {
        throw new IllegalStateException("tmmsaMainModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerTmmsaMainComponent(this);
    }

    /**
     * Null is rejected when set, so build() only fails for a setter that was never called.
     */
    public Builder setTmmsaMainModule(MainModule tmmsaMainModule) {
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
