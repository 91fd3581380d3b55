/*
 * Fills the injectable fields of an AppManagerService. The IntentService-level injector runs
 * first, then the recordStore and broadcastManager fields each receive a value from their own
 * provider. Instances are obtained through create, which only forwards its three arguments to the
 * constructor.
 */
package com.pelsavio.tmmsa.services;

import android.app.IntentService;
import android.support.v4.content.LocalBroadcastManager;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.pelsavio.tmmsa.model.LockedAppList;

public final class AppManagerMembersInjector implements MembersInjector<AppManagerService> {
    private final MembersInjector<IntentService> serviceInjector;
    private final Provider<LockedAppList> configModelProvider;
    private final Provider<LocalBroadcastManager> broadcastManagerProvider;

    public AppManagerMembersInjector(
            MembersInjector<IntentService> serviceInjector,
            Provider<LockedAppList> configModelProvider,
            Provider<LocalBroadcastManager> broadcastManagerProvider) {
        // These checks run only when assertions are enabled; otherwise a null argument is stored
        // here and only surfaces when injectMembers calls through it.
        assert serviceInjector != null;
        this.serviceInjector = serviceInjector;
        assert configModelProvider != null;
        this.configModelProvider = configModelProvider;
        assert broadcastManagerProvider != null;
        this.broadcastManagerProvider = broadcastManagerProvider;
    }

    public static MembersInjector<AppManagerService> create(
            MembersInjector<IntentService> serviceInjector,
            Provider<LockedAppList> configModelProvider,
            Provider<LocalBroadcastManager> broadcastManagerProvider) {
        return new AppManagerMembersInjector(serviceInjector, configModelProvider, broadcastManagerProvider);
    }

    @Override
    public void injectMembers(AppManagerService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass members are injected before this class's fields, so anything set at the
        // IntentService level is already in place when the two fields are assigned.
        serviceInjector.injectMembers(instance);
        instance.recordStore = configModelProvider.get();
        instance.broadcastManager = broadcastManagerProvider.get();
    }
}
