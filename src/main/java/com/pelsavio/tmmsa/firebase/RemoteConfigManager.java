/*
 * Singleton that sets up Firebase Remote Config with XML defaults and developer mode off, then
 * starts one fetch when it is constructed. FetchCompleteListener activates the results if the
 * fetch succeeds. getExcludedApps reads the exclude_apps key.
 */
package com.pelsavio.tmmsa.firebase;

import com.pelsavio.tmas.R;

public class RemoteConfigManager {
    /**
     * Package-private so that FetchCompleteListener can call activateFetched on it.
     */
    com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    private static volatile RemoteConfigManager instance = null;

    private RemoteConfigManager() {
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings =
                new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(false)
                        .build();
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        remoteConfig.setConfigSettings(configSettings);

        // Cache lifetime in seconds: a fetch within one hour of the last successful one is served
        // from the cache.
        long cacheExpiration = 3600;

// If developer mode is enabled reduce cacheExpiration to 0 so that
// each fetch goes to the server.

        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()){
            cacheExpiration = 0;
        }
        // The fetch runs once per process because the constructor runs only once, guarded by
        // getInstance.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(FetchCompleteListener.create(this));
    }

    public static RemoteConfigManager getInstance() {
        if(instance == null) {
            synchronized (RemoteConfigManager.class) {
                if(instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    public String getExcludedApps() {

        // Falls back to an empty string if the lookup returns null, so callers can split or
        // compare without a null check.
        return remoteConfig.getString("exclude_apps") == null ? "": remoteConfig.getString("exclude_apps");
    }
}
