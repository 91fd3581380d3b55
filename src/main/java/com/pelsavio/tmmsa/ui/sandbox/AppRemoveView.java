/*
 * Display target for an uninstall screen, which also supplies a fallback label and icon.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.graphics.drawable.Drawable;

public interface AppRemoveView {
    void setLabel(String label);
    void setIcon(Drawable icon);
    Drawable getDefaultIcon();
    String getDefaultLabel();
}
