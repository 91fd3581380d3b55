package com.pelsavio.tmmsa.ui;

import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.ui.adapter.SandboxRvAdapter;
import com.pelsavio.tmmsa.ui.touch.DragCallback;
import com.pelsavio.tmmsa.ui.touch.DragTouchListener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills TmmsaMainActivity's injected fields, starting with members from the BasePresenterActivity
 * injector.
 */
public final class TmmsaMainActivity_MembersInjector implements MembersInjector<TmmsaMainActivity> {
    private final MembersInjector<BasePresenterActivity<MainPresenter>> baseInjector;
    private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;
    private final Provider<SandboxRvAdapter> adapterProvider;
    private final Provider<DragCallback> appListPresenterProvider;
    private final Provider<DragTouchListener> appDetailPresenterProvider;
    private final Provider<DividerItemDecoration> dividerProvider;
    private final Provider<SettingPrefs> settingsProvider;

    /**
     * These asserts run only when assertions are enabled; otherwise a null provider fails later in
     * injectMembers.
     */
    public TmmsaMainActivity_MembersInjector(MembersInjector<BasePresenterActivity<MainPresenter>> baseInjector, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<SandboxRvAdapter> adapterProvider, Provider<DragCallback> appListPresenterProvider, Provider<DragTouchListener> appDetailPresenterProvider, Provider<DividerItemDecoration> dividerProvider, Provider<SettingPrefs> settingsProvider) {  
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert localBroadcastManagerProvider != null;
        this.localBroadcastManagerProvider = localBroadcastManagerProvider;
        assert adapterProvider != null;
        this.adapterProvider = adapterProvider;
        assert appListPresenterProvider != null;
        this.appListPresenterProvider = appListPresenterProvider;
        assert appDetailPresenterProvider != null;
        this.appDetailPresenterProvider = appDetailPresenterProvider;
        assert dividerProvider != null;
        this.dividerProvider = dividerProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void injectMembers(TmmsaMainActivity instance) {
        // Fails before injecting anything if the activity is null.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Runs before the assignments below, so inherited members are set first.
        baseInjector.injectMembers(instance);
        instance.localBroadcastManager = localBroadcastManagerProvider.get();
        instance.adapter = adapterProvider.get();
        // Provider names do not match the fields: the DragCallback goes to appListPresenter and
        // the DragTouchListener goes to appDetailPresenter.
        instance.appListPresenter = appListPresenterProvider.get();
        instance.appDetailPresenter = appDetailPresenterProvider.get();
        instance.divider = dividerProvider.get();
        instance.settings = settingsProvider.get();   
    }

    public static MembersInjector<TmmsaMainActivity> create(MembersInjector<BasePresenterActivity<MainPresenter>> baseInjector, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<SandboxRvAdapter> adapterProvider, Provider<DragCallback> appListPresenterProvider, Provider<DragTouchListener> appDetailPresenterProvider, Provider<DividerItemDecoration> dividerProvider, Provider<SettingPrefs> settingsProvider) {  
        return new TmmsaMainActivity_MembersInjector(baseInjector, localBroadcastManagerProvider, adapterProvider, appListPresenterProvider, appDetailPresenterProvider, dividerProvider, settingsProvider);
    }
}
