/*
 * Dagger members injector for TmmsaMainActivity. injectMembers first runs the injector for
 * BasePresenterActivity parameterized by TmmsaMainPresenter. It then sets six fields from
 * providers in a fixed order: the LocalBroadcastManager, the SandboxRvAdapter, the AdapterEvents,
 * the ViewConfig, the ItemDecorator and the AccountModel. The providers are stored at
 * construction, and each is asked for a value on every injection.
 */
package com.pelsavio.tmmsa.ui;

import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.model.AccountModel;
import com.pelsavio.tmmsa.ui.adapter.SandboxRvAdapter;
import com.pelsavio.tmmsa.ui.recycler.AdapterEvents;
import com.pelsavio.tmmsa.ui.recycler.ItemDecorator;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TmmsaMainActivity_MembersInjector implements MembersInjector<TmmsaMainActivity> {
    /**
     * Injector for the presenter-activity base class. It runs before any of this class's own
     * fields are assigned.
     */
    private final MembersInjector<BasePresenterActivity<TmmsaMainPresenter>> baseInjector;
    private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;
    private final Provider<SandboxRvAdapter> adapterProvider;
    private final Provider<AdapterEvents> appListPresenterProvider;
    private final Provider<ViewConfig> appDetailPresenterProvider;
    /**
     * Supplies the ItemDecorator that is stored in decoratorView.
     */
    private final Provider<ItemDecorator> dividerProvider;
    /**
     * Supplies the AccountModel that is written to accountModel.
     */
    private final Provider<AccountModel> settingsProvider;

    /**
     * Each assert takes effect only when assertions are enabled. With them off, a null provider is
     * stored and surfaces as a NullPointerException when injectMembers calls get().
     */
    public TmmsaMainActivity_MembersInjector(MembersInjector<BasePresenterActivity<TmmsaMainPresenter>> baseInjector, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<SandboxRvAdapter> adapterProvider, Provider<AdapterEvents> appListPresenterProvider, Provider<ViewConfig> appDetailPresenterProvider, Provider<ItemDecorator> dividerProvider, Provider<AccountModel> settingsProvider) {  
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
        // This check runs before the base injector, so a null instance leaves every provider and
        // field untouched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseInjector.injectMembers(instance);
        instance.localBroadcastManager = localBroadcastManagerProvider.get();
        instance.adapter = adapterProvider.get();
        // Provider names do not match the fields: the AdapterEvents goes to adapterEvents and
        // the ViewConfig goes to viewConfig.
        instance.adapterEvents = appListPresenterProvider.get();
        instance.viewConfig = appDetailPresenterProvider.get();
        instance.decoratorView = dividerProvider.get();
        instance.accountModel = settingsProvider.get();   
    }

    /**
     * Static factory that takes the same seven arguments, in the same order, as the constructor.
     */
    public static MembersInjector<TmmsaMainActivity> create(MembersInjector<BasePresenterActivity<TmmsaMainPresenter>> baseInjector, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<SandboxRvAdapter> adapterProvider, Provider<AdapterEvents> appListPresenterProvider, Provider<ViewConfig> appDetailPresenterProvider, Provider<ItemDecorator> dividerProvider, Provider<AccountModel> settingsProvider) {  
        return new TmmsaMainActivity_MembersInjector(baseInjector, localBroadcastManagerProvider, adapterProvider, appListPresenterProvider, appDetailPresenterProvider, dividerProvider, settingsProvider);
    }
}
