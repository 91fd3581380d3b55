/*
 * Dagger members injector for SplashActivity. After the BaseActivity injector runs on the
 * instance, it fills three fields from providers: the PluginInstaller goes into presenter, the
 * LockedAppList into lockedAppList and the SettingPrefs into appInfo. A null instance throws
 * NullPointerException before any field is set.
 */
package com.pelsavio.tmmsa.ui;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SettingPrefs;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
    private final MembersInjector<BaseActivity> baseInjector;
    private final Provider<PluginInstaller> installerProvider;
    private final Provider<LockedAppList> configProvider;
    private final Provider<SettingPrefs> settingsProvider;

    /**
     * The asserts reject null providers only when Java assertions are enabled. With them off, a
     * null provider is stored and fails with NullPointerException when injectMembers calls get().
     */
    public SplashActivity_MembersInjector(MembersInjector<BaseActivity> baseInjector, Provider<PluginInstaller> installerProvider, Provider<LockedAppList> configProvider, Provider<SettingPrefs> settingsProvider) {  
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert installerProvider != null;
        this.installerProvider = installerProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void injectMembers(SplashActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base injection runs first, so base-class fields are set before this class's three
        // fields.
        baseInjector.injectMembers(instance);
        instance.presenter = installerProvider.get();
        instance.lockedAppList = configProvider.get();
        instance.appInfo = settingsProvider.get();   
    }

    /**
     * This static factory is equivalent to calling the constructor with the same four arguments.
     */
    public static MembersInjector<SplashActivity> create(MembersInjector<BaseActivity> baseInjector, Provider<PluginInstaller> installerProvider, Provider<LockedAppList> configProvider, Provider<SettingPrefs> settingsProvider) {  
        return new SplashActivity_MembersInjector(baseInjector, installerProvider, configProvider, settingsProvider);
    }
}
