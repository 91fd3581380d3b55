/*
 * Installs, uninstalls and reorders apps inside the sandbox as work on an IntentService worker
 * thread. Static helpers send this service intents with the actions install_apps, uninstall_apps
 * and reorder_items. onHandleIntent records each app in recordStore, then either runs
 * installPackages directly or, while an install is already under way, appends the apps to the
 * static pendingApps list, which the running loop splices in. installPackages either reuses
 * existing app data or does a fresh sandbox install, stores failures in installErrors and reports
 * progress through broadcasts. The handlers and notifiers read recordStore and broadcastManager,
 * so both must be set before those run.
 */
package com.pelsavio.tmmsa.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.model.AppEntry;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmssandbox.InstallResult;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AppManagerService extends IntentService {

    /**
     * Set and cleared around the installPackages call in onHandleIntent; while it is true, new
     * batches go to pendingApps instead of starting another install loop.
     */
    public static boolean installing = false;
    /**
     * Apps queued while an install runs; installPackages inserts them into its own list at the
     * current position and then clears this list.
     */
    public static ArrayList<AppInfo> pendingApps = new ArrayList<>();
    //key:packageName,value:install error code
    public static HashMap<String, Integer> installErrors = new HashMap<String, Integer>();
    /**
     * While true, installPackages waits after each app, polling every 100 ms, until pendingApps
     * gets an entry or the flag is cleared.
     */
    public static boolean waitingForQueue = false;
    // set while an app is being started from the main screen; cleared when its start is reported
    public static boolean isStartingApp = false;

    static LocalBroadcastManager broadcastManager;

    static LockedAppList recordStore;

    public AppManagerService() {
        super("AppManagerService");
    }

    /**
     * The service rewrites each stored app's order to its current index in recordStore.
     */
    public static void startReorder(Context context) {
        Intent intent = new Intent("reorder_items");
        intent.setClass(context, AppManagerService.class);
        context.getApplicationContext().startService(intent);
    }

    /**
     * Wakes a sandboxed app in the background (preloadPackage: its boot receivers); foreground
     * only records, in isStartingApp, that a start the user asked for is under way.
     */
    public static void launchApp(Context context, String packageName, int cloneIndex, boolean foreground) {
        isStartingApp = foreground;
        TmmsSandbox.preloadPackage(packageName);
    }

    /**
     * Runs asynchronously: the service removes the record, broadcasts uninstall_done and then
     * deletes the app's files.
     */
    public static void uninstallApp(final Context context, String packageName) {
        Intent intent = new Intent("uninstall_apps");
        intent.setClass(context, AppManagerService.class);
        intent.putExtra("app_pkg", packageName);
        context.getApplicationContext().startService(intent);
    }

    /**
     * The is_add_to_DB extra is never set here, so onHandleIntent treats it as true and records
     * every app with kind 2 before installing.
     */
    public static void installApps(final Context context, ArrayList<AppInfo> apps) {
        Intent intent = new Intent("install_apps");
        intent.setClass(context, AppManagerService.class);
        intent.putParcelableArrayListExtra("install_list", apps);
        context.startService(intent);
    }


    /**
     * The extra is written only when false, because onHandleIntent reads a missing extra as true.
     */
    public static void installAppsWithDbFlag(final Context context, ArrayList<AppInfo> apps, boolean isAddToDB) {
        for (AppInfo info : apps) {
            String packageName = info.packageName;
        }
        Intent intent = new Intent("install_apps");
        intent.setClass(context, AppManagerService.class);
        intent.putParcelableArrayListExtra("install_list", apps);
        if (!isAddToDB) {
            intent.putExtra("is_add_to_DB", false);
        }
        context.startService(intent);
    }

    /**
     * Sends install_single_app_done on the local broadcastManager, which must already be set.
     */
    private static void notifyInstallSucceed(String pkg) {
        Log.d("AppManagerService", "notifyInstallSucceed: " + pkg);
        Intent intent = new Intent("install_single_app_done");
        intent.putExtra("app_pkg", pkg);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Installs the apps one by one on the calling thread, updating recordStore and broadcasting
     * progress. The list passed in is changed in place: queued apps are spliced in at the current
     * index, so the messaging-app preload loop at the end also covers them. Host version codes go
     * into the AppvVersionCode preferences and are committed once, after the loop.
     */
    public static void installPackages(ArrayList<AppInfo> installPkgs) {
        Log.d("AppManagerService", "installPackages: " + installPkgs);


        // AppvVersionCode maps a package name to the host version code seen at its last install
        // attempt; -1 means no record.
        SharedPreferences appv = TmmsaApp.getInstance().getSharedPreferences("AppvVersionCode", MODE_PRIVATE);
        SharedPreferences.Editor editor = appv.edit();
        for (int i = 0; i < installPkgs.size(); i++) {
            // Takes the install branch when pendingApps is empty, or when it holds exactly one app
            // with the current item's package. With any other queue the else branch splices it in
            // first. Example: item A with pending [B] inserts B at i, and i-- revisits i, which
            // now holds B. pendingApps is then empty, so B installs and A follows.
            if ((pendingApps.size() <= 1) && (pendingApps.size() != 1 || (pendingApps.get(0).packageName.equals(installPkgs.get(i).packageName)))) {
                // Drops a single queued duplicate of the current app so that it is not installed
                // twice.
                pendingApps.clear();

                InstallResult result = null;
                final Intent intent = new Intent();
                // Sent with a global sendBroadcast, not through the local broadcastManager used
                // for the install_single_app_* notices.
                intent.setAction("start_install_plugin_anim");
                intent.putExtra("pkg",installPkgs.get(i).packageName);
                TmmsaApp.getInstance().sendBroadcast(intent);

                // Host version code; stays -1 when the device does not have the package, and that
                // -1 is still stored at the end of this iteration.
                int versionCode = -1;
                try {
                    PackageInfo packageInfo = TmmsaApp.getInstance().getPackageManager()
                            .getPackageInfo(installPkgs.get(i).packageName, 0);
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                int versionCodeRecord = appv.getInt(installPkgs.get(i).packageName, -1);
                // Reuses existing data when the app has data and either no version is recorded or
                // the host version equals the record. Example: record 30 with host 31 goes to the
                // else branch and installs fresh from apkPath.
                if (AppUtils.hasAppData(installPkgs.get(i).packageName) && (versionCodeRecord == -1 || versionCode == versionCodeRecord)) {
                    // If the sandbox already has the package, nothing is installed and result
                    // stays null. The record is marked kind 1 and success is broadcast here, so
                    // the shared result handling below skips this app.
                    if (!TmmsSandbox.isAppInstalled(installPkgs.get(i).packageName)) {
                        // Apps that need a clone install from the supplied apkPath; the others use
                        // the APK copy held by the sandbox's IO handler.
                        if (installPkgs.get(i).needClone) {
                            result = TmmsSandbox.installPackage(installPkgs.get(i).apkPath, true, installPkgs.get(i).needClone);
                        } else {
                            File file = TmmsSandbox.getIOHandler().getAppApkFile(installPkgs.get(i).packageName);
                            result = TmmsSandbox.installPackage(file.getAbsolutePath(), true, installPkgs.get(i).needClone);
                        }


                    } else {
                        AppEntry app = recordStore.findApp(installPkgs.get(i).packageName);
                        if (app != null) {
                            app.kind = 1;
                            notifyInstallSucceed(app.packageName);
                        }
                    }
                } else {
                    // Fresh install from apkPath, with false as the second argument, unlike the
                    // data-reuse path.
                    result = TmmsSandbox.installPackage(installPkgs.get(i).apkPath, false, installPkgs.get(i).needClone);
                    if (result != null && InstallResult.INSTALL_SUCCESS == result.getResultCode()) {
                        // After a successful install, preloading skips packages whose names start
                        // with one fixed prefix and needs the runtime-permission check to pass.
                        if (!installPkgs.get(i).packageName.startsWith("com.facebook.katana") && AppUtils.checkRuntimePermissions(installPkgs.get(i).packageName, null)) {
                            TmmsSandbox.preloadPackage(installPkgs.get(i).packageName);
                        }
                    }
                    // When the install returned null or could not read the package info, the
                    // host's installed sourceDir is tried instead. If the host lacks the package,
                    // continue skips the result handling, the version write and the
                    // waitingForQueue wait for this item.
                    if (result == null || InstallResult.ERROR_INSTALL_UNKNOWN_PKGINFO == result.getResultCode()) {
                        ApplicationInfo applicationInfo = null;
                        try {
                            applicationInfo = TmmsaApp.getInstance().getPackageManager().getApplicationInfo(installPkgs.get(i).packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (applicationInfo != null) {
                            result = TmmsSandbox.installPackage(applicationInfo.sourceDir, false, installPkgs.get(i).needClone);
                        } else {
                            continue;
                        }

                        if (result != null) {
                            if (result.getResultCode() == InstallResult.INSTALL_SUCCESS) {
                                if (!installPkgs.get(i).packageName.startsWith("com.facebook.katana") && AppUtils.checkRuntimePermissions(installPkgs.get(i).packageName, null)) {
                                    TmmsSandbox.preloadPackage(installPkgs.get(i).packageName);
                                }
                            }
                        }
                    }
                }

                AppEntry app = recordStore.findApp(installPkgs.get(i).packageName);

                // A null result here means either that the already-installed branch ran or that
                // every install attempt returned null; in neither case are installErrors or the
                // record changed.
                if (result != null) {
                    int errorCode = result.getResultCode();
                    if (errorCode != InstallResult.INSTALL_SUCCESS) {
                        installErrors.put(installPkgs.get(i).packageName, errorCode);
                        // For ERROR_INSTALL_UNKNOWN_PKGINFO, a full uninstall is also queued
                        // through the service, on top of the record removal below.
                        if (InstallResult.ERROR_INSTALL_UNKNOWN_PKGINFO == errorCode) {
                            uninstallApp(TmmsaApp.getInstance(), installPkgs.get(i).packageName);
                            Log.e("AppManagerService", "installPackages err,and uninstall this app ");
                        }
                        // Removes the record and broadcasts install_app_fail with the display name
                        // rather than the package name.
                        if (app != null) {
                            recordStore.removeApp(app.packageName);
                            notifyInstallFail(app.appName);

                            // A 64-bit failure is also sent to Firebase Crash as a non-fatal
                            // report whose message is the localized text followed by the package
                            // and app names.
                            if (errorCode == InstallResult.ERROR_INSTALL_64_BIT) {
                                //report fb
                                StringBuilder sb = new StringBuilder(TmmsaApp.getInstance()
                                        .getString(R.string.fbcrash_insatll_64bit_fail));

                                sb.append("\n").append(app.packageName).append("\n").append(app.appName);
                                Throwable throwable = new Throwable(sb.toString());
                                FirebaseCrash.report(throwable);
                            }
                        }
                    } else {
                        if (app != null) {
                            // onHandleIntent stores new records with kind 2, and a successful
                            // install switches the entry returned by findApp to 1.
                            app.kind = 1;
                            notifyInstallSucceed(app.packageName);
                        }
                    }
                }

                // Recorded whatever the outcome, including -1 for packages the host does not have.
                editor.putInt(installPkgs.get(i).packageName, versionCode);
                // Blocks this thread while waitingForQueue is set and nothing is queued. The loop
                // ends once an app is queued or the flag is cleared; an interrupt is logged and
                // polling goes on.
                while (waitingForQueue) {
                    if (pendingApps.isEmpty()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }

                }
            } else {
                // Splices the queue in at i and steps back, so the next pass handles the first
                // spliced app; pendingApps is empty by then, so that app installs on that pass.
                installPkgs.addAll(i, pendingApps);
                pendingApps.clear();
                i--;
            }
        }
        // commit writes synchronously, once for the whole batch.
        editor.commit();

        // Messaging apps from the im_apps array are preloaded again after the whole batch; one
        // listed package is preloaded with the connectivity-change action instead of the default.
        List<String> imList = Arrays.asList(TmmsaApp.getInstance().getResources().getStringArray(R.array.im_apps));

        for (AppInfo appInfo : installPkgs) {
            if (imList.contains(appInfo.packageName)) {
                if ("jp.naver.line.android".equals(appInfo.packageName))
                    TmmsSandbox.preloadPackage(appInfo.packageName, ConnectivityManager.CONNECTIVITY_ACTION);
                else

                TmmsSandbox.preloadPackage(appInfo.packageName);
            }
        }
    }


    /**
     * Kills the package's sandboxed process and then reinstalls it from the host's current APK
     * path, synchronously on the calling thread. If a lookup throws NameNotFoundException, the
     * error is logged and nothing is installed.
     */
    public static void replaceApp(Context context, String packageName) {
        Log.d("installpack", "startReplace: " + packageName);
        try {
            String name = AppUtils.getAppLabel(context, packageName);
            AppInfo appinfo = new AppInfo(packageName, name, AppUtils.getApkSourceDir(context, packageName), AppUtils.getAppIcon(context, packageName));
            TmmsSandbox.killApplicationProcess(appinfo.packageName);
            Log.d("installpack", "startReplace: " + packageName);
            TmmsSandbox.installPackage(appinfo.apkPath);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Local broadcast carrying the app's display name, which receivers get under app_name.
     */
    private static void notifyInstallFail(String appName) {
        Intent intent = new Intent("install_app_fail");
        intent.putExtra("app_name", appName);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Instance method, so within this class it is called only from onHandleIntent, once for each
     * app recorded there.
     */
    private void notifyInstallStart(String pkg) {
        Log.d("DEBUG", "install pkg -> " + pkg);
        Intent intent = new Intent();
        intent.setAction("install_single_app_start");
        intent.putExtra("app_pkg", pkg);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection runs here, before the first onHandleIntent call.
        TmmsaApp.getAppComponent(this).inject(this);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService hands intents to one worker thread one at a time, so the actions below run
        // one after another.
        if (intent != null) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "install_apps")) {
                ArrayList<AppInfo> apps = intent.getParcelableArrayListExtra("install_list");
                // A missing extra defaults to true; installAppsWithDbFlag sets it to false when
                // asked.
                Boolean isAddToDB = intent.getBooleanExtra("is_add_to_DB", true);

                if (apps != null && apps.size() >= 1) {
                    ArrayList<AppInfo> toInstall = new ArrayList<>();
                    for (AppInfo info : apps) {
                        // With the flag on, every app is recorded with kind 2 and announced with
                        // install_single_app_start, even when apkPath is null; such apps are left
                        // out of toInstall.
                        if (isAddToDB) {
                            recordStore.addApp(info.packageName, 2, info.appName, info.needClone, info.apkPath);
                            notifyInstallStart(info.packageName);
                        }
                        if (info.apkPath != null) {
                            toInstall.add(info);
                        }
                    }

                    if (!installing) {
                        installing = true;
                        installPackages(toInstall);
                        installing = false;
                    } else {
                        pendingApps.addAll(toInstall);
                    }
                }
            } else if (TextUtils.equals(action, "uninstall_apps")) {
                // The record is dropped and uninstall_done is broadcast before the files are
                // deleted; any exception is only logged.
                String packageName = intent.getStringExtra("app_pkg");
                try {
                    recordStore.removeApp(packageName);
                    Intent localIntent = new Intent("uninstall_done");
                    broadcastManager.sendBroadcast(localIntent);
                    AppUtils.deleteApp(packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(action, "reorder_items")) {
                // Stores each app's position in the list from getApps as its order; three apps get
                // 0, 1 and 2.
                ArrayList<AppEntry> items = recordStore.getApps();
                for (int i = 0; i < items.size(); i++) {
                    recordStore.saveOrder(items.get(i).packageName, i);
                }
            }
        }
    }

}
