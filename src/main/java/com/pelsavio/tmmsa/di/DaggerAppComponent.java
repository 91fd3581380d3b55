/*
 * Builds the application object graph from an AppModule and a CoreModule and fills the fields of
 * app, receiver, service and activity instances. The Builder checks the modules, the constructor
 * runs initialize once, and initialize wires factories into providers and members injectors in
 * dependency order. Every provider here is wrapped in DoubleCheck, so each object is created on
 * first request and then shared by every inject call and getter of this component.
 */
package com.pelsavio.tmmsa.di;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.TmmsaAppMembersInjector;
import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.database.SandboxDbHelper;
import com.pelsavio.tmmsa.foreground.ForegroundMonitor;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.model.SignalLatch;
import com.pelsavio.tmmsa.receiver.AppInstallStateReceriver;
import com.pelsavio.tmmsa.receiver.AppInstallStateReceriver_MembersInjector;
import com.pelsavio.tmmsa.services.AppManagerMembersInjector;
import com.pelsavio.tmmsa.services.AppManagerService;
import com.pelsavio.tmmsa.ui.SettingActivity;
import com.pelsavio.tmmsa.ui.SettingActivity_MembersInjector;
import com.pelsavio.tmmsa.ui.applock.VerifyPatternActivity;
import com.pelsavio.tmmsa.ui.sandbox.LoadingAppActivity;
import com.pelsavio.tmmsa.ui.sandbox.LoadingAppActivityMembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private MembersInjector<TmmsaApp> appInjector;

  private MembersInjector<AppInstallStateReceriver> receiverInjector;

  private MembersInjector<AppManagerService> serviceInjector;

  private MembersInjector<SettingActivity> settingInjector;

  private MembersInjector<LoadingAppActivity> loadingAppInjector;

  private Provider<Context> contextProvider;

  private Provider<SettingPrefs> settingPrefsProvider;

  private Provider<SignalLatch> signalLatchProvider;

  /**
   * Built by CoreModule from contextProvider; the SandboxDao behind stateStoreProvider is made
   * from it, so this must be set first.
   */
  private Provider<SandboxDbHelper> storeProvider;

  private Provider<SandboxDao> stateStoreProvider;

  private Provider<LockedAppList> lockedAppListProvider;

  private Provider<LocalBroadcastManager> broadcastManagerProvider;

  private Provider<ForegroundMonitor> foregroundMonitorProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: a provider or injector can only be created after the providers it takes, since
   * each factory keeps the reference it is given; for example contextProvider, then storeProvider,
   * then stateStoreProvider, then lockedAppListProvider, which the service, receiver and loading
   * injectors all share.
   */
  private void initialize(final Builder builder) {

    this.signalLatchProvider = dagger.internal.DoubleCheck.provider(ProvideSignalLatchFactory.create(builder.appModule));

    this.settingPrefsProvider = dagger.internal.DoubleCheck.provider(ProvideSettingPrefsFactory.create(builder.appModule));

    // The noOp argument means no superclass fields are injected first; only the SignalLatch and
    // SettingPrefs come from this graph.
    this.appInjector =
        TmmsaAppMembersInjector.create(MembersInjectors.noOp(), signalLatchProvider, settingPrefsProvider);

    this.contextProvider = dagger.internal.DoubleCheck.provider(ProvideContextFactory.create(builder.appModule));

    this.storeProvider = dagger.internal.DoubleCheck.provider(PreferenceStoreFactory.create(builder.coreModule, contextProvider));

    this.stateStoreProvider = dagger.internal.DoubleCheck.provider(CacheStoreFactory.create(builder.coreModule, storeProvider));

    // Both the context and the SandboxDao go to CoreModule, which builds the single LockedAppList
    // shared by the service, receiver, loading activity and getSessionModel.
    this.lockedAppListProvider = dagger.internal.DoubleCheck.provider(ScanRepositoryFactory.create(builder.coreModule, contextProvider, stateStoreProvider));

    this.broadcastManagerProvider = dagger.internal.DoubleCheck.provider(ProvideBroadcastManagerFactory.create(builder.appModule));

    // The service also gets the shared LocalBroadcastManager, created on its first get.
    this.serviceInjector = AppManagerMembersInjector.create(MembersInjectors.noOp(),
            lockedAppListProvider, broadcastManagerProvider);
    this.receiverInjector = AppInstallStateReceriver_MembersInjector
            .create(MembersInjectors.noOp(), lockedAppListProvider);
    this.loadingAppInjector = LoadingAppActivityMembersInjector.create(MembersInjectors.noOp(),
            lockedAppListProvider);
    this.settingInjector = SettingActivity_MembersInjector.create(MembersInjectors.noOp(),
            settingPrefsProvider);
    this.foregroundMonitorProvider = dagger.internal.DoubleCheck.provider(ProvideForegroundMonitorFactory.create(builder.appModule));
  }

  @Override
  public LocalBroadcastManager getLocalBroadcastManager() {
    return broadcastManagerProvider.get();
  }

  @Override
  public void inject(TmmsaApp app) {
    appInjector.injectMembers(app);
  }

  @Override
  public void inject(AppInstallStateReceriver object) {
    receiverInjector.injectMembers(object);
  }

  @Override
  public void inject(AppManagerService object) {
    serviceInjector.injectMembers(object);
  }

  @Override
  public void inject(SettingActivity object) {
    settingInjector.injectMembers(object);
  }

  /**
   * VerifyPatternActivity has no injected fields in this graph, so this call changes nothing on
   * the activity.
   */
  @Override
  public void inject(VerifyPatternActivity activity) {
    MembersInjectors.noOp().injectMembers(activity);
  }

  @Override
  public void inject(LoadingAppActivity object) {
    loadingAppInjector.injectMembers(object);
  }

  /**
   * Same instance as the one injected into AppManagerService and the other consumers, because
   * lockedAppListProvider memoizes.
   */
  @Override
  public LockedAppList getSessionModel() {
    return lockedAppListProvider.get();
  }

  @Override
  public SignalLatch getAppSettings() {
    return signalLatchProvider.get();
  }

  @Override
  public SettingPrefs getSettingPrefs() {
    return settingPrefsProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private CoreModule coreModule;

    private Builder() {}

    /**
     * appModule is required and fails fast here; coreModule has no setter, so build always
     * supplies a new CoreModule.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      if (coreModule == null) {
        this.coreModule = new CoreModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null at once, so the later missing-module check in build only fires when this was
     * never called.
     */
    public Builder setAppModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
