package com.pelsavio.tmmsa.ui;

/**
 * Local broadcast actions sent by AppManagerService.
 */
public final class Actions {
    public static final class InstallActions {
        public static final String[] ACTIONS = {
                "install_single_app_start", "install_single_app_done", "install_app_fail", "uninstall_done"};
    }
}
