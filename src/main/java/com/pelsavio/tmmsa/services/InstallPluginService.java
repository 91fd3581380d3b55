/*
 * Prepares the sandbox when the service is created. On a background thread it installs or
 * refreshes the host's GMS packages in the sandbox and then queues every recorded app for install
 * again. The constructor loads a LockedAppList into the static appStore, which the static
 * initializeApps and continueInstall read; appStore stays null until an instance is constructed.
 * Version codes live in the AppvVersionCode preferences, the file AppManagerService also uses, and
 * the first-launch and GMS-failure flags live in FristLaunchRecord.
 */
package com.pelsavio.tmmsa.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.database.SandboxDbHelper;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmssandbox.InstallResult;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.util.Constants;

import java.util.ArrayList;

public class InstallPluginService extends Service {

    private static LockedAppList appStore;
    /**
     * Once set, later calls skip the GMS pass for the rest of the process; volatile makes the
     * write visible across threads.
     */
    private static volatile boolean initStarted = false;

    public InstallPluginService() {
        appStore = new LockedAppList(TmmsaApp.getInstance(), new SandboxDao(new
                SandboxDbHelper(TmmsaApp.getInstance())));
        appStore.load();
    }

    /**
     * Queues uninstalls for cloned records that have no APK path, runs the GMS pass, clears the
     * first-launch flag, preloads GMS and then queues the recorded apps again.
     */
    public static void initializeApps() {
        Context mContext = TmmsaApp.getInstance();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences
                ("FristLaunchRecord", MODE_PRIVATE);
        boolean isFristLaunch = sharedPreferences.getBoolean("isFristLaunch", true);
        boolean isGMSFailed = sharedPreferences.getBoolean("GMSFailed", false);
        SharedPreferences appv = TmmsaApp.getInstance().getSharedPreferences("AppvVersionCode", MODE_PRIVATE);
        SharedPreferences.Editor editor = appv.edit();
        if (appStore != null) {
            ArrayList<AppInfo> apps = appStore.getAppInfos();
            if(apps!=null){
                for (int i = 0; i < apps.size(); i++) {
                    // Uninstalls only records that need a clone and have no apkPath; other records
                    // without a path reach continueInstall, where onHandleIntent leaves them out
                    // of the install list.
                    if(apps.get(i).apkPath == null && apps.get(i).needClone ){
                        AppManagerService.uninstallApp(TmmsaApp.getInstance(),apps.get(i).packageName);
                    }
                }
            }
        }
        // The GMS pass runs at most once per process and is skipped once GMSFailed has been
        // stored.
        if (!initStarted && !isGMSFailed){
            initStarted = true;
            PackageManager pm=mContext.getPackageManager();
            // A package the host lacks raises NameNotFoundException, which is logged and skipped.
            for(String packageName : Constants.GMS_PACKAGE_NAMES) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);

                    PackageInfo packageInfo = TmmsaApp.getInstance().getPackageManager()
                            .getPackageInfo(appInfo.packageName, 0);
                    int versionCode = packageInfo.versionCode;
                    int versionCodeRecord = appv.getInt(appInfo.packageName, -1);
                    //首次启动、无版本记录或版本变化时重新安装 gms
                    if ((isFristLaunch || versionCodeRecord == -1) || versionCode != versionCodeRecord) {
                        // A version is recorded only after a successful install; for example, host
                        // 200 with record -1 installs and stores 200.
                        InstallResult res = TmmsSandbox.installPackage(appInfo.sourceDir);
                        if (res != null && res.getResultCode() == InstallResult.INSTALL_SUCCESS) {
                            editor.putInt(appInfo.packageName, versionCode);
                        }
                        // Any failure other than the games package sets GMSFailed, commits both
                        // editors, deletes every GMS package from the sandbox and ends the loop; a
                        // failed games install is simply left without a record.
                        if (!"com.google.android.play.games".equals(appInfo.packageName)
                                && res != null && res.getResultCode() != InstallResult.INSTALL_SUCCESS) {

                            SharedPreferences.Editor ed = sharedPreferences.edit();
                            ed.putBoolean("GMSFailed", true);
                            ed.commit();
                            editor.commit();
                            for(String pkg : Constants.GMS_PACKAGE_NAMES) {
                                TmmsSandbox.deletePackage(pkg);
                            }
                            break;
                        }
                    } else {
                        // Not the first launch and the versions match: the package is installed
                        // with both flags true, the same pair AppManagerService passes on its
                        // reuse path for a cloned app.
                        TmmsSandbox.installPackage(appInfo.sourceDir, true, true);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }

        }

        // The first-launch flag is cleared even when the GMS pass was skipped.
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putBoolean("isFristLaunch", false);
        ed.commit();
        editor.commit();
        try {
            // A preload failure is logged, so continueInstall still runs.
            TmmsSandbox.preloadPackage("com.google.android.gms");
        } catch (Exception e) {
            e.printStackTrace();
        }

        continueInstall();
    }


    /**
     * Queues all recorded apps with the DB flag off, so onHandleIntent neither records them again
     * nor sends start broadcasts.
     */
    private static void continueInstall() {
        if (appStore != null) {
            ArrayList<AppInfo> pendingApps = appStore.getAppInfos();
            Log.d("install pack", "continueInstall: " + pendingApps);
            if (pendingApps != null) {
                if (pendingApps != null && pendingApps.size() >= 1) {
                    AppManagerService.installAppsWithDbFlag(TmmsaApp.getInstance(), pendingApps, false);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // initializeApps performs blocking installs, so it runs on a new thread rather than the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initializeApps();
            }
        }).start();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
