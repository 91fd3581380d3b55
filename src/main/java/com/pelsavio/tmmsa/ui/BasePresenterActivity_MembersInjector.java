package com.pelsavio.tmmsa.ui;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the BaseActivity members first and then sets mPresenter from the provider.
 */
public final class BasePresenterActivity_MembersInjector<P extends BasePresenter<?>>
        implements MembersInjector<BasePresenterActivity<P>> {
    private final MembersInjector<? super BasePresenterActivity<P>> supertypeInjector;
    private final Provider<P> presenterProvider;

    public BasePresenterActivity_MembersInjector(
            MembersInjector<? super BasePresenterActivity<P>> supertypeInjector, Provider<P> presenterProvider) {
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(BasePresenterActivity<P> instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        instance.mPresenter = presenterProvider.get();
    }

    public static <P extends BasePresenter<?>> MembersInjector<BasePresenterActivity<P>> create(
            MembersInjector<? super BasePresenterActivity<P>> supertypeInjector, Provider<P> presenterProvider) {
        return new BasePresenterActivity_MembersInjector<P>(supertypeInjector, presenterProvider);
    }
}
