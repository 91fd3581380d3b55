package com.pelsavio.tmmsa.ui;

import android.graphics.drawable.Drawable;

import com.pelsavio.tmmsa.model.AppEntry;

/**
 * Screen callbacks from MainPresenter, which calls them only while the view is attached.
 */
public interface MainView extends BaseView {
    void refreshList();

    /**
     * isScrollLocked is the inverse of the presenter's interactive state.
     */
    void updateDragScroll(int top, int bottom, boolean isScrollLocked);

    void onDragStarted();

    /**
     * When hiding, drawable may be null.
     */
    void showDragOverlay(boolean visible, Drawable drawable);

    void showUninstallTarget();

    void showToast(String appName);

    void onAppLaunching(AppEntry app);

    void onAppStarted(String packageName, String appName);

    void onAppStartFailed(String packageName, String appName);

    boolean isDropTargetVisible();
}
