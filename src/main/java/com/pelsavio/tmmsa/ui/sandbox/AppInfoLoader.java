/*
 * Loads details of one installed package off the main thread and hands them to an AppInfoView.
 * load starts a TaskRunner: its background step fills an AppInfoData from the PackageManager, and
 * its post-execute step pushes each field to the view.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.pelsavio.tmmsa.utils.TaskRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AppInfoLoader {
    private TaskRunner<AppInfoActivity, Void, Void, AppInfoData> loader;
    private AppInfoView view;
    private AppInfoActivity activity;
    private Context context;
    private String packageName;

    public AppInfoLoader(Context context, AppInfoActivity activity, AppInfoView view) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        // onPreExecute does nothing, and onPostExecute passes every field of the result to the
        // view, including the nulls left by a failed lookup.
        loader = new TaskRunner<AppInfoActivity, Void, Void, AppInfoData>(this.activity, new TaskRunner.TaskCallback<Void, Void, AppInfoData>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public AppInfoData doInBackground(Void... voids) {
                AppInfoData data = new AppInfoData();
                // packageName is read here on the background thread, so setPackageName must be
                // called before load.
                loadAppInfo(AppInfoLoader.this.context, packageName, data);
                return data;
            }

            @Override
            public void onPostExecute(AppInfoData data) {
                AppInfoLoader.this.view.setIcon(data.icon);
                AppInfoLoader.this.view.setLabel(data.label);
                AppInfoLoader.this.view.setVersion(data.version);
                AppInfoLoader.this.view.setProgress(data.size);
                AppInfoLoader.this.view.setPermissions(data.permissions);
            }
        });
    }

    private void loadAppInfo(Context context, final String packageName, AppInfoData data) {
        // An empty package name or null holder leaves every field at its default. If the package
        // is not found, the exception ends the lookup early and the remaining fields stay null.
        if (!TextUtils.isEmpty(packageName) && data != null) {
            try {
                PackageManager pm = context.getPackageManager();
                data.icon = pm.getApplicationIcon(packageName);
                data.label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();

                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
                data.version = pi.versionName;
                // Keeps the distinct non-empty group names of the permissions the package
                // declares. Two permissions in one group and one in another give two entries, in
                // HashSet order. When the package declares none, permissions stays null.
                if (pi.permissions != null && pi.permissions.length > 0) {
                    HashSet<String> groups = new HashSet<>();
                    for (PermissionInfo permission : pi.permissions) {
                        if (!TextUtils.isEmpty(permission.group)) {
                            groups.add(permission.group);
                        }
                    }
                    data.permissions = Arrays.asList(groups.toArray());
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void load() {
        // The background step ignores its arguments, so a null array is passed.
        loader.execute((Void[]) null);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    class AppInfoData {
        Drawable icon;
        String label;
        String version;
        int size;
        List<Object> permissions;
    }
}
