/*
 * Declares the application-wide graph: the inject methods fill fields of the app, receiver,
 * service and activities, and the getters expose shared objects that child components such as
 * DaggerSplashComponent read. DaggerAppComponent implements it.
 */
package com.pelsavio.tmmsa.di;

import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.model.SignalLatch;
import com.pelsavio.tmmsa.receiver.AppInstallStateReceriver;
import com.pelsavio.tmmsa.services.AppManagerService;
import com.pelsavio.tmmsa.ui.SettingActivity;
import com.pelsavio.tmmsa.ui.applock.VerifyPatternActivity;
import com.pelsavio.tmmsa.ui.sandbox.LoadingAppActivity;

public interface AppComponent {

    void inject(TmmsaApp app);
    void inject(AppInstallStateReceriver object);
    void inject(AppManagerService object);
    void inject(SettingActivity object);

    void inject(VerifyPatternActivity activity);

    void inject(LoadingAppActivity object);

    // Downstream modules have a transitive dependency on these objects
    LockedAppList getSessionModel();
    /**
     * Named for settings, but it returns the shared SignalLatch; DaggerSplashComponent pulls the
     * latch through here.
     */
    SignalLatch getAppSettings();
    SettingPrefs getSettingPrefs();

    LocalBroadcastManager getLocalBroadcastManager();

}
