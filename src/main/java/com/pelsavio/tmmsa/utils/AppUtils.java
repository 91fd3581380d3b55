package com.pelsavio.tmmsa.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;

import com.pelsavio.tmmsa.model.AppEntry;
import com.pelsavio.tmmssandbox.InstallResult;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers of the app: package and archive lookups on the device, the sandbox's apps
 * (install, launch, delete, running, runtime permissions), the rating and crash counters in
 * "plugin_crash_pref", the settings flags in "NotificationManager", and small text and network
 * helpers.
 */
public class AppUtils {
    public static final int PERMISSION_REQUEST_CODE = 1001;
    public static final int LAUNCH_NONE = 0;
    public static final int LAUNCH_STARTED = 1;
    public static final int LAUNCH_FAILED = 2;

    private static final String CRASH_PREFS = "plugin_crash_pref";
    private static final String SETTING_PREFS = "NotificationManager";

    private static Context app() {
        return TmmsSandbox.getApplication();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return SandboxUtils.drawableToBitmap(drawable);
    }

    // ---- device packages and archives ----

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    public static String getApkSourceDir(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppLabel(Context context, String pkg) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
    }

    public static Drawable getAppIcon(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Package info of an APK file; its applicationInfo points at the file so label and icon load. */
    public static PackageInfo getArchivePackageInfo(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
        }
        return info;
    }

    public static CharSequence getApkAppLabel(Context context, String apkPath) {
        PackageInfo info = getArchivePackageInfo(context, apkPath);
        return info == null ? null : info.applicationInfo.loadLabel(context.getPackageManager());
    }

    public static Drawable loadIconFromApk(Context context, String apkPath) {
        PackageInfo info = getArchivePackageInfo(context, apkPath);
        return info == null ? null : info.applicationInfo.loadIcon(context.getPackageManager());
    }

    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    // ---- the sandbox's apps ----

    public static boolean hasAppData(String pkg) {
        File dataDir = TmmsSandbox.getIOHandler().getAppDataDir(pkg);
        return dataDir != null && dataDir.exists();
    }

    public static void deleteApp(String pkg) {
        TmmsSandbox.deletePackage(pkg);
        TmmsSandbox.getIOHandler().removeAppFiles(pkg);
    }

    /**
     * True when the host holds every dangerous permission that the sandboxed app asks for and the
     * host declares. Otherwise, with an activity, the missing ones are requested and the launch
     * is to be resumed later. Once a launch has checked them, DaemonRestartedReceiver follows the
     * engine's restart notice.
     */
    public static boolean checkRuntimePermissions(String pkg, Activity activity) {
        if (activity != null) {
            app().getSharedPreferences("setting_pref", Context.MODE_PRIVATE).edit().putBoolean("has_request_permission", true).apply();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PackageInfo target = TmmsSandbox.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
        if (target == null || target.requestedPermissions == null) {
            return true;
        }
        Context context = app();
        PackageManager pm = context.getPackageManager();
        List<String> declared;
        try {
            String[] own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            declared = own == null ? new ArrayList<String>() : Arrays.asList(own);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : target.requestedPermissions) {
            if (!declared.contains(permission) || missing.contains(permission)
                    || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    missing.add(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // unknown to this device: nothing to grant
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
        }
        return false;
    }

    /**
     * Installs the app into the sandbox when it is not there yet (from the device copy, else from
     * the sandbox's APK file), then starts its launcher activity. Returns LAUNCH_NONE without an
     * app, LAUNCH_STARTED once started, LAUNCH_FAILED otherwise.
     */
    public static int installAndLaunch(Context context, AppEntry app) {
        if (app == null || TextUtils.isEmpty(app.packageName)) {
            return LAUNCH_NONE;
        }
        String pkg = app.packageName;
        if (!TmmsSandbox.isAppInstalled(pkg)) {
            String apkPath = getApkSourceDir(context, pkg);
            if (apkPath == null) {
                apkPath = TmmsSandbox.getIOHandler().getAppApkFile(pkg).getAbsolutePath();
            }
            InstallResult result = TmmsSandbox.installPackage(apkPath);
            if (result == null || result.getResultCode() != InstallResult.INSTALL_SUCCESS) {
                return LAUNCH_FAILED;
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkg);
        List<ResolveInfo> activities = TmmsSandbox.queryIntentActivities(intent);
        if (activities == null || activities.isEmpty()) {
            return LAUNCH_FAILED;
        }
        intent.setClassName(pkg, activities.get(0).activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TmmsSandbox.startActivity(intent);
        return LAUNCH_STARTED;
    }

    /** Packages of the sandbox's processes that are alive now. */
    public static List<String> getRunningPackages() {
        List<String> packages = new ArrayList<>();
        Context context = app();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return packages;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.uid != Process.myUid() || TextUtils.equals(process.processName, context.getPackageName())) {
                continue;
            }
            try {
                List<String> names = SandboxManager.getInstance().amsGetPackageNamesByPid(process.pid);
                if (names != null) {
                    for (String name : names) {
                        if (!packages.contains(name)) {
                            packages.add(name);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packages;
    }

    /** Finishes and removes the host's tasks whose proxy activity runs the given package. */
    public static void finishTasksForPackage(String pkg) {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            try {
                Intent base = task.getTaskInfo().baseIntent;
                base.setExtrasClassLoader(ComponentInfo.class.getClassLoader());
                ComponentInfo target = base.getParcelableExtra(Constants.EXTRA_TARGET_INFO);
                if (target != null && TextUtils.equals(target.packageName, pkg)) {
                    task.finishAndRemoveTask();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    // ---- counters and flags ----

    /** A crash of a sandboxed app starts the run of successful starts (rating) anew. */
    public static void setSuccessTimes(Context context) {
        context.getSharedPreferences(CRASH_PREFS, Context.MODE_PRIVATE).edit().putInt("SUCCESS_TIMES", 0).apply();
    }

    public static void incrementCrashTimes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CRASH_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt("CRASH_TIMES", prefs.getInt("CRASH_TIMES", 0) + 1).apply();
    }

    /** Moves the count of successful starts past the one that opened the rating screen. */
    public static void onRatingShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CRASH_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt("SUCCESS_TIMES", prefs.getInt("SUCCESS_TIMES", 0) + 1).apply();
    }

    public static void handleAutoStartSettingsOpened() {
        settings().edit().putBoolean("auto_start_opened", true).apply();
    }

    public static void handleKeepLiveDisabled() {
        settings().edit().putBoolean("keep_live_flag", false).apply();
    }

    public static void setNotificationAccessPrompted(boolean prompted) {
        settings().edit().putBoolean("notification_access_prompted", prompted).apply();
    }

    private static SharedPreferences settings() {
        return app().getSharedPreferences(SETTING_PREFS, Context.MODE_PRIVATE);
    }

    public static String getLockTypeName(int type) {
        switch (type) {
            case 1:
                return "pattern";
            case 2:
                return "fingerprint";
            default:
                return "none";
        }
    }

    // ---- text and network ----

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Replaces the characters a file name can't hold with '_'. */
    public static String sanitizeFileName(String name) {
        return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** POSTs the JSON text; true on a 2xx answer. */
    public static boolean postJson(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
    }

    /** Starts the upload of the recorded paths (UploadPathsService). */
    public static void uploadLogs(boolean upload) {
        if (upload) {
            Intent intent = new Intent();
            intent.setClassName(app(), "com.pelsavio.tmmsa.services.UploadPathsService");
            app().startService(intent);
        }
    }
}
