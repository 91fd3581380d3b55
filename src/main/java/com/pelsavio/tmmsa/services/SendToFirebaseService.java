/*
 * Decides, for each start request, whether to trigger a log upload based on remote configuration.
 * onStartCommand reads the package and message extras and starts an asynchronous remote-config
 * fetch. The completion callback compares the enable flag and three filter strings with copies
 * saved in private SharedPreferences. An upload happens only when the flag is on, at least one
 * filter differs from its saved copy, and the message, the device model and the package all match
 * their non-empty filters. The new filters are then saved, so the same configuration does not
 * trigger another upload.
 */
package com.pelsavio.tmmsa.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.firebase.RemoteConfigProvider;
import com.pelsavio.tmmsa.utils.AppUtils;

/**
 * 远程参数设置
 */
public class SendToFirebaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        final String pkg = intent.getStringExtra("pkg");
        final String message = intent.getStringExtra("message");
        final FirebaseRemoteConfig remoteConfig = RemoteConfigProvider.getRemoteConfig();
        // In developer mode the expiry is zero, so every start fetches fresh values. Otherwise,
        // values fetched within the last 3600 seconds (one hour) are served from cache.
        long cacheExpiry = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600 ;//debug模式不作缓存
        remoteConfig.fetch(cacheExpiry) // sec
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            // 但是任务失败仍可以读取缓存按继续
                            remoteConfig.activateFetched();
                        } else {
                            Log.e("SendToFirebaseService", "Fetch remote config failed.");
                        }
                        boolean enabled = remoteConfig.getBoolean("log_upload_enabled");
                        String stringPattern = remoteConfig.getString("log_upload_pattern");
                        String stringModels = remoteConfig.getString("log_upload_device_models");
                        String stringPluginApps = remoteConfig.getString("log_upload_plugin_apps");

                        SharedPreferences sp = TmmsaApp.getInstance().getSharedPreferences("FIREBASE_REMOTE_CONFIG", Context.MODE_PRIVATE);
                        String oldPattern = sp.getString("PATTERN", "");
                        String oldModels = sp.getString("MODELS", "");
                        String oldPluginApps = sp.getString("PLUGINPKGS","");
                        Log.d("SendToFirebaseService", "Firebase config: enabled: " + enabled + ", pattern: "
                                + stringPattern + ", models: " + stringModels + ", plugin_apps: " + stringPluginApps);

                        // pattern and models are changed, call upload logs service
                        if (enabled && (!stringPattern.equals(oldPattern) || !stringModels.equals(oldModels)
                                || !stringPluginApps.equals(oldPluginApps))) {
                            // Each filter is a substring test, and an empty filter matches
                            // anything. For example, pattern "crash" matches message "app crash at
                            // start", and models "A1,B2" contains model "B2". The saved copies
                            // change only inside this branch, so a changed config that does not
                            // match is compared again on the next start.
                            if ((stringPattern.isEmpty() || message.contains(stringPattern))
                                    && (stringModels.isEmpty() || stringModels.contains(AppUtils.getDeviceModel()))
                                    && (stringPluginApps.isEmpty() || stringPluginApps.contains(pkg))) {
                                AppUtils.uploadLogs(true);

                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("PATTERN", stringPattern.isEmpty() ? "" : stringPattern);
                                editor.putString("MODELS", stringModels.isEmpty() ? "" : stringModels);
                                editor.putString("PLUGINPKGS",stringPluginApps.isEmpty() ? "" : stringPluginApps);
                                editor.commit();
                            }
                        } else {
                            Log.d("SendToFirebaseService", "log upload not enabled or log already uploaded, won't upload again");
                        }
                    }
                });

        // The fetch continues on its own. With START_NOT_STICKY the system does not restart the
        // service with a null intent after killing it.
        return START_NOT_STICKY;
    }

}
