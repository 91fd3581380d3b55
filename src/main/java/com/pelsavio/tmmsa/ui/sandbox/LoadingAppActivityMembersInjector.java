/*
 * Sets the injectable fields of a LoadingAppActivity. The BaseActivity injector runs first, then
 * appFilter is set from the LockedAppList provider. create only calls the constructor, and the
 * constructor's null checks are assertions, which run only when assertions are enabled.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.BaseActivity;

public final class LoadingAppActivityMembersInjector implements dagger.MembersInjector<LoadingAppActivity> {
    private final dagger.MembersInjector<BaseActivity> baseInjector;
    private final javax.inject.Provider<LockedAppList> appFilterProvider;

    public LoadingAppActivityMembersInjector(
            dagger.MembersInjector<BaseActivity> baseInjector, javax.inject.Provider<LockedAppList> appFilterProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert appFilterProvider != null;
        this.appFilterProvider = appFilterProvider;
    }

    public static dagger.MembersInjector<LoadingAppActivity> create(
            dagger.MembersInjector<BaseActivity> baseInjector, javax.inject.Provider<LockedAppList> appFilterProvider) {
        return new LoadingAppActivityMembersInjector(baseInjector, appFilterProvider);
    }

    @Override
    public void injectMembers(LoadingAppActivity instance) {
        // A null target fails with NullPointerException before any injector or provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseInjector.injectMembers(instance);
        instance.appFilter = appFilterProvider.get();
    }
}
