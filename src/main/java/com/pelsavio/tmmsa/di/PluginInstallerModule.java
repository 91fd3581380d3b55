/*
 * Stores one Activity and serves it two ways, as a plain Activity and cast to InstallCallback, and
 * builds a new PluginInstaller from whatever four arguments it receives.
 */
package com.pelsavio.tmmsa.di;

import android.app.Activity;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SignalLatch;
import com.pelsavio.tmmsa.ui.InstallCallback;
import com.pelsavio.tmmsa.ui.PluginInstaller;

public class PluginInstallerModule {

    private Activity activity;

    /**
     * A null activity is accepted here; it comes back as null from both getters.
     */
    public PluginInstallerModule(Activity activity) {
        this.activity = activity;
    }

    Activity getActivity() {
        return activity;
    }

    PluginInstaller provideMainScreen(Activity activity, InstallCallback view, SignalLatch sessionModel, LockedAppList repository) {
        return new PluginInstaller(activity, view, sessionModel, repository);
    }

    // The hosting activity is expected to implement InstallCallback.
    InstallCallback getMainView() {
        return (InstallCallback) activity;
    }
}
