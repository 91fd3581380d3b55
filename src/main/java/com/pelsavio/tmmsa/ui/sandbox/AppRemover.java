/*
 * Starts uninstalling one package and first shows the user which app is being removed. The label
 * comes from AppUtils and the icon from AppUtils.getAppIcon; each falls back to the view's default
 * when the lookup fails. The removal itself is handed to AppManagerService.uninstallApp.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.services.AppManagerService;
import com.pelsavio.tmmsa.utils.AppUtils;

public class AppRemover {
    private LocalBroadcastManager broadcastManager;
    private AppRemoveView view;
    private String packageName;
    private Context context;
    private LockedAppList appFilter;

    public AppRemover(Context context, AppRemoveView view,
                      LocalBroadcastManager broadcastManager, LockedAppList appFilter) {
        this.context = context;
        this.view = view;
        this.broadcastManager = broadcastManager;
        this.appFilter = appFilter;
    }

    public void removeApp(String packageName) {
        this.packageName = packageName;
        String label = null;
        try {
            label = AppUtils.getAppLabel(context, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found still gets a message, built with the view's default
            // label.
            label = view.getDefaultLabel();
        }

        // The label is formatted into the removing_app string resource.
        view.setLabel(context.getString(R.string.removing_app, label));
        // The view's default icon is used when AppUtils returns no icon for the package.
        view.setIcon(
                (AppUtils.getAppIcon(context, packageName) != null) ?
                        AppUtils.getAppIcon(context, packageName) : view.getDefaultIcon());
        AppManagerService.uninstallApp(context, this.packageName);
    }
}
