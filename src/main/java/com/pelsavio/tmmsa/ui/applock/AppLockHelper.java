package com.pelsavio.tmmsa.ui.applock;

import android.content.Context;

import com.pelsavio.tmmsa.model.PasswordStore;

/**
 * Read side of AppLockManager's state for other screens.
 */
public class AppLockHelper {

    /**
     * True while a lock is set and its lock screen is engaged, not yet unlocked.
     */
    public static boolean isLocked(Context context) {
        return PasswordStore.getInstance(context).isPasswordSet() && AppLockManager.isLockScreenShowing();
    }
}
