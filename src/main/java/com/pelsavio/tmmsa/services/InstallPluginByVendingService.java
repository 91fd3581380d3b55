/*
 * Takes an APK handed over through a started intent, makes sure it exists as a plain APK file and
 * queues it on AppManagerService for a sandbox install. onStartCommand reads the tmpId and pkgPath
 * extras. If pkgPath already names a readable APK it is used as is; otherwise a gzip file is
 * expanded into an APK first. installPluginFile broadcasts the start, removes the tmpId entry from
 * the install_plugin_by_vending preferences and queues the install. copyObb then moves a matching
 * OBB file into external storage on a background thread.
 */
package com.pelsavio.tmmsa.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.utils.AppIOHandler;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FileUtils;

public class InstallPluginByVendingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the package name, label and icon from the archive file, not from installed packages.
     * With needClone false, AppManagerService's data-reuse path installs the sandbox's stored APK
     * copy instead of this file.
     */
    private AppInfo buildAppInfo(File file) {
        PackageInfo packageInfo = TmmsaApp.getInstance().getPackageManager().getPackageArchiveInfo(file
                .getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        AppInfo app = new AppInfo(packageInfo.packageName, AppUtils.getApkAppLabel(TmmsaApp.getInstance(),
                file.getAbsolutePath()).toString(), file.getAbsolutePath(), AppUtils.loadIconFromApk(TmmsaApp
                .getInstance(), file.getAbsolutePath()));
        app.needClone = false;
        return app;
    }

    /**
     * The tmpId entry is removed and committed before the install is queued; the start notice is a
     * global broadcast with action start_install_plugin_by_veiding.
     */
    private void installPluginFile(Object obj, SharedPreferences sharedPreferences, File file) {
        AppInfo appInfo = buildAppInfo(file);
        Log.d("InstallPluginByVendingS", "onReceive: " + appInfo);
        final Intent intent = new Intent();
        intent.setAction("start_install_plugin_by_veiding");
        intent.putExtra("pkg", appInfo.packageName);
        intent.putExtra("path", file.getAbsolutePath());
        TmmsaApp.getInstance().sendBroadcast(intent);
        ArrayList<AppInfo> apps = new ArrayList<>();
        apps.add(appInfo);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(String.valueOf(obj));
        editor.commit();
        AppManagerService.installApps(TmmsaApp.getInstance(), apps);
    }

    /**
     * On its own thread, polls once a second until UnzipObbService.runningCount reaches zero and
     * then uses up the obbFlag preference. The first file in the sandbox's external app directory
     * whose name contains the flag is copied to Android/obb/<pkg>/main.<versionCode>.<pkg>.obb and
     * then deleted. Example: package com.example.game at version 7 gives
     * Android/obb/com.example.game/main.7.com.example.game.obb. Nothing happens when there is no
     * flag or no match.
     */
    private void copyObb(final SharedPreferences sharedPreferences, final String pkgPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (UnzipObbService.runningCount > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                String flag = sharedPreferences.getString("obbFlag", null);
                Log.d("InstallPluginByVendingS", "copyObb: " + flag);
                if (flag != null) {
                    final SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The flag is cleared before the search, so a search that finds no file still
                    // uses it up.
                    editor.remove("obbFlag");
                    editor.commit();
                    String tarStr = null;
                    String[] files = TmmsSandbox.getIOHandler().getAppExtDir("").list();
                    for (String name : files) {
                        if (name.contains(flag)) {
                            tarStr = name;
                            break;
                        }
                    }
                    if (tarStr == null) {
                        return;
                    }
                    final File tar = new File(AppIOHandler.appDirPath, tarStr);
                    PackageInfo packageInfo = AppUtils.getArchivePackageInfo(TmmsaApp.getInstance(), pkgPath);
                    String pkg = packageInfo.packageName;
                    int versionCode = packageInfo.versionCode;

                    final File src = new File(Environment.getExternalStorageDirectory(),
                            "Android/obb/" + pkg + "/" + "main." + versionCode + "." + pkg + ".obb");
                    Log.d("InstallPluginByVendingS", "copyObb: " + src);
                    try {
                        // If the copy fails, the file is kept and the error is only logged.
                        FileUtils.copyFile(tar, src);
                        tar.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Object obj = intent.getExtras().get("tmpId");
        final Object pkgPath = intent.getExtras().get("pkgPath");
        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences("install_plugin_by_vending",
                    MODE_PRIVATE);
            // The stored gzip file name for this tmpId; used only when pkgPath is absent.
            final String srcName = sharedPreferences.getString(String.valueOf(obj), null);
            // A non-null label read from the archive is taken to mean that pkgPath is already a
            // readable APK.
            if (pkgPath != null && AppUtils.getApkAppLabel(TmmsaApp.getInstance(), pkgPath.toString()) != null) {
                installPluginFile(obj, sharedPreferences, new File(pkgPath.toString()));
                copyObb(sharedPreferences, pkgPath.toString());
            } else {
                File tmpSrc = null;
                File apkSrc = null;
                // Without pkgPath, the gzip file sits in the app's external files directory and
                // the APK goes to the sandbox's external app directory, with .gz replaced by .apk.
                // With pkgPath, the files are pkgPath plus .tmp and pkgPath plus .apk.
                if (pkgPath == null) {
                    tmpSrc = new File(TmmsaApp.getInstance().getExternalFilesDir(null), srcName);
                    apkSrc = new File(TmmsSandbox.getIOHandler().getAppExtDir("").toString(), srcName.replace(".gz", ".apk"));
                } else {
                    tmpSrc = new File((String) pkgPath + ".tmp");
                    apkSrc = new File((String) pkgPath + ".apk");
                }
                try (InputStream istream = new FileInputStream(tmpSrc.toString());
                     GZIPInputStream gzip = new GZIPInputStream(istream);
                     FileOutputStream out = new FileOutputStream(apkSrc.toString())) {
                    byte[] buf = new byte[4096];
                    int len;
                    // read returns -1 at the end of the stream; a zero-length read writes nothing
                    // and the loop continues.
                    while ((len = gzip.read(buf)) >= 0) {
                        out.write(buf, 0, len);
                    }
                }
                // The compressed file is deleted only after the APK is fully written; any earlier
                // failure jumps to the catch and leaves it in place.
                tmpSrc.delete();
                installPluginFile(obj, sharedPreferences, apkSrc);
                copyObb(sharedPreferences, apkSrc.toString());

            }
        } catch (Exception e) {
            Log.e("InstallPluginByVendingS", "onReceive: ", e);
        }
        // Not sticky: if the process is killed, the command is not delivered again.
        return START_NOT_STICKY;

    }

}
