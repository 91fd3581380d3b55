/*
 * Runs plugin setup off the UI thread. startInstall requests InstallPluginService and then starts
 * a background thread. That thread copies dependency.xml and 3plinfo.html from the app assets into
 * the sandbox data directory and loads dependencies from the copied XML. It then loads the locked
 * app list, waits on the signal latch and posts a completion callback to the UI thread. The
 * activity and the callback are held only through weak references, so a destroyed activity or a
 * collected callback just means no notification is delivered.
 */
package com.pelsavio.tmmsa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.model.DependencyManager;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.model.SignalLatch;
import com.pelsavio.tmmsa.services.InstallPluginService;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.commons.io.FileUtils;

/**
 * Install plugins in worker thread
 */
@SuppressWarnings("unused")
public class PluginInstaller {

    /**
     * This is created once in the constructor. A Thread can be started only once, so a second
     * startInstall on the same installer throws IllegalThreadStateException.
     */
    private final AssetCopyThread installThread;

    /**
     * The field is static, so a value set through any instance replaces it for every instance.
     */
    private static SettingPrefs appSettings;

    public PluginInstaller(Activity activity, InstallCallback callback,
                           SignalLatch signalRepository, LockedAppList configuration) {
        installThread = new AssetCopyThread(activity, callback, signalRepository, configuration);
    }

    /**
     * Returns the activity itself when activityOnly is true, or its application context otherwise.
     * Returns null when the reference is null or the activity has already been collected.
     */
    private static Context getContext(WeakReference<Activity> activityRef, boolean activityOnly) {
        Context context = null;
        if (activityRef != null) {
            context = activityRef.get();
            if (context != null && !activityOnly) {
                context = context.getApplicationContext();
            }
        }
        return context;
    }

    /**
     * The live activity is needed to reach the UI thread. If it is gone, the callback is skipped
     * without any error.
     */
    private static void notifyInstallFinished(WeakReference<Activity> activityRef, WeakReference<InstallCallback> callbackRef) {
        final Activity activity = (Activity) getContext(activityRef, true);
        if (activity != null) {
            activity.runOnUiThread(new NotifyRunnable(callbackRef));
        }
    }

    /**
     * Install plugins in worker thread
     */
    public void startInstall() {

        // Starting the service is only requested here. The copy thread starts right after, without
        // waiting for the service to run.
        Intent intent = new Intent(TmmsaApp.getInstance(), InstallPluginService.class);
        TmmsaApp.getInstance().startService(intent);

        installThread.start();
    }

    public void setAppSettings(SettingPrefs settings) {
        appSettings = settings;
    }

    /**
     * Copies the bundled assets into the sandbox data dir, then notifies the callback
     */
    static class AssetCopyThread extends Thread {

        /**
         * Weak references keep this long-running thread from holding the activity or the callback
         * alive.
         */
        private final WeakReference<Activity> activityRef;
        private final WeakReference<InstallCallback> callbackRef;
        private final SignalLatch latch;
        private final LockedAppList config;

        public AssetCopyThread(Activity activity, InstallCallback callback, SignalLatch latch, LockedAppList config) {
            this.callbackRef = new WeakReference<>(callback);
            this.activityRef = new WeakReference<>(activity);
            this.latch = latch;
            this.config = config;
        }

        @Override
        public void run() {
            super.run();
            InputStream input = null;

            try {
                input = TmmsaApp.getInstance().getAssets().open("dependency.xml");
                // The dependency manager reads this copied file in the sandbox data dir, not the
                // asset stream.
                final File dist = new File(TmmsSandbox.getIOHandler().getDataDir(), "dependency.xml");
                FileUtils.copyInputStreamToFile(input, dist);
                DependencyManager.getInstance().loadDependencies(dist);
                input.close();

                input = TmmsaApp.getInstance().getAssets().open("3plinfo.html");
                FileUtils.copyInputStreamToFile(input, new File(TmmsSandbox.getIOHandler().getDataDir(), "3plinfo.html"));
                input.close();
                input = null;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This closes whatever stream is still referenced when the try block exited early.
                if (null != input) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Both config and latch may be null. Without a latch, the thread ends without
            // notifying the callback.
            if (config != null) {
                config.load();
            }

            if (latch != null) {
                latch.await();
                SharedPreferences prefs = TmmsaApp.getInstance().getSharedPreferences("FristLaunchRecord", Context.MODE_PRIVATE);
                prefs.getBoolean("isFristLaunch", true);
                notifyInstallFinished(activityRef, callbackRef);
            }

        }
    }

    /**
     * Calls onInstallFinished() on the UI thread
     */
    static class NotifyRunnable implements Runnable {
        private final WeakReference<InstallCallback> callbackRef;

        public NotifyRunnable(WeakReference<InstallCallback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        /**
         * This runs on the UI thread. If the callback was collected after the thread was created,
         * nothing happens.
         */
        @Override
        public void run() {
            InstallCallback callback = null;
            if (callbackRef != null) {
                callback = callbackRef.get();
            }
            // Check to see if the WeakReference was able to retrieve the object
            if (callback != null) {
                callback.onInstallFinished();
            }
        }
    }
}
