package com.pelsavio.tmmsa.utils;

import android.content.pm.ApplicationInfo;

import com.pelsavio.tmmssandbox.TmmsSandbox;

/**
 * Debug switches of the app.
 */
public class DebugUtils {

    /** True when the host app is built debuggable. */
    public static boolean isDebuggable() {
        return TmmsSandbox.getApplication() != null
                && (TmmsSandbox.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
