/*
 * Lazily configures and hands out the shared Firebase Remote Config instance with developer mode
 * off and XML defaults. It never fetches, so callers see the defaults or whatever was activated
 * elsewhere.
 */
package com.pelsavio.tmmsa.firebase;

import com.pelsavio.tmas.R;

public class RemoteConfigProvider {
    private static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = null;

    public static com.google.firebase.remoteconfig.FirebaseRemoteConfig getRemoteConfig() {
        // The first call runs the setup; later calls return the cached instance without reapplying
        // the settings.
        if(remoteConfig == null) {
            initRemoteConfig();
        }
        return remoteConfig;
    }

    private static void initRemoteConfig() {
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }
}
