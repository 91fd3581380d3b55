/*
 * Sets the injectable fields of a DeleteAppActivity. The BaseActivity injector runs first, then
 * handler is set from the AppRemover provider and broadcastManager from the LocalBroadcastManager
 * provider. create only calls the constructor. The constructor checks its arguments for null only
 * by assertions, so when assertions are disabled a null provider shows up only when injectMembers
 * calls it.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.ui.BaseActivity;

public final class DeleteAppActivityMembersInjector implements dagger.MembersInjector<DeleteAppActivity> {
    private final dagger.MembersInjector<BaseActivity> baseInjector;
    private final javax.inject.Provider<AppRemover> handlerProvider;
    private final javax.inject.Provider<LocalBroadcastManager> broadcastManagerProvider;

    public DeleteAppActivityMembersInjector(
            dagger.MembersInjector<BaseActivity> baseInjector,
            javax.inject.Provider<AppRemover> handlerProvider,
            javax.inject.Provider<LocalBroadcastManager> broadcastManagerProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert handlerProvider != null;
        this.handlerProvider = handlerProvider;
        assert broadcastManagerProvider != null;
        this.broadcastManagerProvider = broadcastManagerProvider;
    }

    public static dagger.MembersInjector<DeleteAppActivity> create(
            dagger.MembersInjector<BaseActivity> baseInjector,
            javax.inject.Provider<AppRemover> handlerProvider,
            javax.inject.Provider<LocalBroadcastManager> broadcastManagerProvider) {
        return new DeleteAppActivityMembersInjector(baseInjector, handlerProvider, broadcastManagerProvider);
    }

    @Override
    public void injectMembers(DeleteAppActivity instance) {
        // A null target fails with NullPointerException before any injector or provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base fields are injected before the two fields declared on DeleteAppActivity.
        baseInjector.injectMembers(instance);
        instance.handler = handlerProvider.get();
        instance.broadcastManager = broadcastManagerProvider.get();
    }
}
