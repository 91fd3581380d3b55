package com.pelsavio.tmmsa.firebase;

import com.pelsavio.tmas.R;

public class RemoteConfigProvider {
    private static com.google.firebase.c.a_2 remoteConfig = null;

    /**
     * Built on first call; every later call returns the same object.
     */
    public static com.google.firebase.c.a_2 getRemoteConfig() {
        if(remoteConfig == null) {
            initRemoteConfig();
        }
        return remoteConfig;
    }

    private static void initRemoteConfig() {
        remoteConfig = com.google.firebase.c.a_2.a();
        com.google.firebase.c.f_2 configSettings = new com.google.firebase.c.f_2.a_2()
                .a(false)
                .a();
        remoteConfig.a(configSettings);
        // Defaults come from R.xml.remote_config_defaults, the same file RemoteConfigManager
        // loads.
        remoteConfig.a(R.xml.remote_config_defaults);
    }
}
