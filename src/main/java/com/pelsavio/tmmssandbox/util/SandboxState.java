package com.pelsavio.tmmssandbox.util;

import com.pelsavio.tmmssandbox.TmmsSandbox;

/**
 * State of the sandbox engine in this process.
 */
public class SandboxState {
    /** True once TmmsSandbox.startup has run in this process. */
    public static boolean isEnabled() {
        return TmmsSandbox.getApplication() != null;
    }

    /** True once the manager service is connected (TmmsSandbox.onSandboxReady). */
    public static boolean isActive() {
        return TmmsSandbox.isSandboxReady();
    }
}
