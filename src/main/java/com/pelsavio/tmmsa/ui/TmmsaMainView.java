package com.pelsavio.tmmsa.ui;

import android.graphics.drawable.Drawable;

import com.pelsavio.tmmsa.model.AppInfo;

/**
 * Screen callbacks from TmmsaMainPresenter, which calls them only while the view is attached.
 */
public interface TmmsaMainView extends BaseView {
    /**
     * show is true while the dragged icon is over the operation menu.
     */
    void onSelectionChanged(int x, int y, boolean show);

    void showOperationMenu();

    void hideOperationMenu();

    /**
     * When hiding, drawable may be null.
     */
    void onIconChanged(boolean pin, Drawable drawable);

    void onRemoveRequested();

    void onShortcutAdded(String appName);

    void onAppLaunch(AppInfo app);

    void onLoadingInBackground();

    void onAppStartFailed(String packageName, String appName);

    void onStartFailedAbi(String packageName, String appName);

    boolean isRecyclerViewIdle();
}
