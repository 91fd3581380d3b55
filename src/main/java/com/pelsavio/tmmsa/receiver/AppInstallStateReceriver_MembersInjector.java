/*
 * Dagger members injector that fills AppInstallStateReceriver's model field: the supertype
 * injector runs first, then the LockedAppList provider supplies the value. create simply wraps the
 * constructor, and injectMembers rejects a null target with a NullPointerException.
 */
package com.pelsavio.tmmsa.receiver;

import android.content.BroadcastReceiver;

import com.pelsavio.tmmsa.model.LockedAppList;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AppInstallStateReceriver_MembersInjector implements MembersInjector<AppInstallStateReceriver> {
  private final MembersInjector<BroadcastReceiver> supertypeInjector;
  private final Provider<LockedAppList> modelProvider;

  public AppInstallStateReceriver_MembersInjector(
      MembersInjector<BroadcastReceiver> supertypeInjector, Provider<LockedAppList> modelProvider) {
    // Both dependencies must be non-null, but these asserts check that only when assertions are
    // enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  public static MembersInjector<AppInstallStateReceriver> create(
      MembersInjector<BroadcastReceiver> supertypeInjector, Provider<LockedAppList> modelProvider) {
    return new AppInstallStateReceriver_MembersInjector(supertypeInjector, modelProvider);
  }

  @Override
  public void injectMembers(AppInstallStateReceriver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // A new get call runs on each injection; whether it returns a shared instance depends on the
    // provider's scope.
    instance.model = modelProvider.get();
  }
}
