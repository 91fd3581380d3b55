/*
 * Dagger members injector for SettingActivity. injectMembers first runs the BaseActivity injector
 * on the instance, then sets notificationSetting from the SettingPrefs provider. A null instance
 * throws NullPointerException before anything is set. The constructor's asserts check for null
 * arguments only when assertions are enabled.
 */
package com.pelsavio.tmmsa.ui;

import com.pelsavio.tmmsa.model.SettingPrefs;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
    private final MembersInjector<BaseActivity> baseInjector;
    private final Provider<SettingPrefs> settingsProvider;

    public SettingActivity_MembersInjector(MembersInjector<BaseActivity> baseInjector, Provider<SettingPrefs> settingsProvider) {  
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void injectMembers(SettingActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseInjector.injectMembers(instance);
        // The provider's get() is called once per injection; the shown code does not fix whether
        // it returns a shared object.
        instance.notificationSetting = settingsProvider.get();   
    }

    public static MembersInjector<SettingActivity> create(MembersInjector<BaseActivity> baseInjector, Provider<SettingPrefs> settingsProvider) {  
        return new SettingActivity_MembersInjector(baseInjector, settingsProvider);
    }
}
