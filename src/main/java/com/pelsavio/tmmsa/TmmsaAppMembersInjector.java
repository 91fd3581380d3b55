/*
 * Fills TmmsaApp's injected fields: the Application-level injector runs first, then startupManager
 * and sandboxSettings each take a value from their provider. Instances come from create or the
 * constructor.
 */
package com.pelsavio.tmmsa;

import android.app.Application;

import dagger.MembersInjector;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.model.SignalLatch;
import javax.inject.Provider;

public final class TmmsaAppMembersInjector implements MembersInjector<TmmsaApp> {
  private final MembersInjector<Application> applicationProvider;
  private final Provider<SignalLatch> startupManagerProvider;
  private final Provider<SettingPrefs> sandboxSettingsProvider;

  public TmmsaAppMembersInjector(MembersInjector<Application> applicationProvider, Provider<SignalLatch> startupManagerProvider, Provider<SettingPrefs> sandboxSettingsProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider is stored and
    // fails later on use.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert startupManagerProvider != null;
    this.startupManagerProvider = startupManagerProvider;
    assert sandboxSettingsProvider != null;
    this.sandboxSettingsProvider = sandboxSettingsProvider;
  }

  public static MembersInjector<TmmsaApp> create(MembersInjector<Application> applicationProvider, Provider<SignalLatch> startupManagerProvider, Provider<SettingPrefs> sandboxSettingsProvider) {
    return new TmmsaAppMembersInjector(applicationProvider, startupManagerProvider, sandboxSettingsProvider);
  }

  @Override
  public void injectMembers(TmmsaApp instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected before this class's own fields.
    applicationProvider.injectMembers(instance);
    // Each call takes whatever get() returns, so the provider's scope decides whether instances
    // are shared.
    instance.startupManager = startupManagerProvider.get();
    instance.sandboxSettings = sandboxSettingsProvider.get();
  }
}
