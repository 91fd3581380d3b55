package com.pelsavio.tmmsa.ui.applock;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets SetPasswordActivity.presenter from the component's provider.
 */
public final class SetPasswordPresenterInjector implements MembersInjector<SetPasswordActivity> {
    private final MembersInjector<? super SetPasswordActivity> baseInjector;
    private final Provider<SetPasswordPresenter> presenterProvider;

    public SetPasswordPresenterInjector(MembersInjector<? super SetPasswordActivity> baseInjector, Provider<SetPasswordPresenter> presenterProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(SetPasswordActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseInjector.injectMembers(instance);
        instance.presenter = presenterProvider.get();
    }

    public static MembersInjector<SetPasswordActivity> create(MembersInjector<? super SetPasswordActivity> baseInjector, Provider<SetPasswordPresenter> presenterProvider) {
        return new SetPasswordPresenterInjector(baseInjector, presenterProvider);
    }
}
