/*
 * Callbacks the sandbox-adding presenter uses to refresh rows, the selection count, scan results,
 * install completion and the loading indicator.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import com.pelsavio.tmmsa.ui.BaseView;

public interface Add2SandboxView extends BaseView {
    void onApkFound();

    void updateItem(int index);

    void updateSelectedCount(int newCount);

    void clearList();

    void onInstallFinished();

    void hideLoading();
}
