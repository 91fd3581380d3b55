/*
 * Holds one Context and builds app-level objects from it; factory classes such as
 * ProvideSettingPrefsFactory call these methods, and DaggerAppComponent caches each result so it
 * is built once per component.
 */
package com.pelsavio.tmmsa.di;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.foreground.ForegroundMonitor;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.model.SignalLatch;

public class AppModule {
    Context context;
    public AppModule(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    LocalBroadcastManager getBroadcastManager() {
        // Not cached here: LocalBroadcastManager.getInstance itself returns one shared instance
        // per process.
        return LocalBroadcastManager.getInstance(context);
    }

    SettingPrefs createSettingPrefs() {
        return new SettingPrefs(context);
    }

    SignalLatch createSignalLatch() {
        return new SignalLatch();
    }
    ForegroundMonitor createForegroundMonitor() {
        return new ForegroundMonitor(context);
    }

}
