/*
 * Sets the injectable fields of an AppInfoActivity. The BaseActivity injector runs first, then
 * mPresenter is set from the AppInfoLoader provider. create only calls the constructor. The
 * constructor checks its arguments for null only by assertions, which run only when assertions are
 * enabled.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import com.pelsavio.tmmsa.ui.BaseActivity;

public final class AppInfoActivityMembersInjector implements dagger.MembersInjector<AppInfoActivity> {
    private final dagger.MembersInjector<BaseActivity> baseInjector;
    private final javax.inject.Provider<AppInfoLoader> presenterProvider;

    public AppInfoActivityMembersInjector(
            dagger.MembersInjector<BaseActivity> baseInjector, javax.inject.Provider<AppInfoLoader> presenterProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<AppInfoActivity> create(
            dagger.MembersInjector<BaseActivity> baseInjector, javax.inject.Provider<AppInfoLoader> presenterProvider) {
        return new AppInfoActivityMembersInjector(baseInjector, presenterProvider);
    }

    @Override
    public void injectMembers(AppInfoActivity instance) {
        // A null target fails with NullPointerException before any injector or provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseInjector.injectMembers(instance);
        instance.mPresenter = presenterProvider.get();
    }
}
