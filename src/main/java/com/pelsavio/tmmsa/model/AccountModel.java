package com.pelsavio.tmmsa.model;

import android.content.Context;

/**
 * The user's session with the sandbox. Signing out records the sandbox as shut down, so it is not
 * started again with the process or restarted by the keep-alive receivers.
 */
public class AccountModel {
    private SettingPrefs settings;

    public AccountModel(Context context) {
        settings = new SettingPrefs(context);
    }

    public void logout(boolean shutdown) {
        settings.setShutdown(shutdown);
    }
}
