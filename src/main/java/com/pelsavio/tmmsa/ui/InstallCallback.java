/*
 * PluginInstaller calls this on the UI thread after its install thread finishes.
 */
package com.pelsavio.tmmsa.ui;

public interface InstallCallback {
    void onInstallFinished();
}
