/*
 * Display targets for one package's details: icon, label, version, a progress value and permission
 * groups.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.graphics.drawable.Drawable;

import java.util.List;

public interface AppInfoView {
    void setIcon(Drawable icon);
    void setLabel(String label);
    void setVersion(String version);
    void setProgress(float progress);
    void setPermissions(List<Object> permissions);
}
