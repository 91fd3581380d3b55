package com.pelsavio.tmmsa.foreground;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class ForegroundApp {
    /**
     * On API 19 and below the top task is read directly. Later versions try running processes
     * first, then usage stats when that gives nothing.
     */
    public static String getForegroundPackage(Context context) {
        String pkg = null;

        if (Build.VERSION.SDK_INT <= 19) {
            pkg = getTopActivityPackage(context);
        } else {
            pkg = getRunningProcessPackage(context);

            if (TextUtils.isEmpty(pkg))
                pkg = getUsageStatsPackage(context);
        }

        return pkg;
    }

    private static boolean isLauncherApp(Context ctx, String pname) {
        PackageManager packageManager = ctx.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pname);

        List<ResolveInfo> launcherInfo = packageManager.queryIntentActivities(intent, 0);

        return (launcherInfo != null && launcherInfo.size() > 0);
    }

    private static String getTopActivityPackage(Context context) {
        String pkg = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is needed.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() >= 1) {
            ComponentName topActivity = runningTaskInfo.get(0).topActivity;
            pkg = topActivity.getPackageName();
        }

        return pkg;
    }

    private static String getRunningProcessPackage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String runningPkgName = null;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;

        try {
            runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses == null || runningAppProcesses.size() < 1)
                return runningPkgName;
        } catch (OutOfMemoryError e) {
            return runningPkgName;
        }

        // Only the first process marked IMPORTANCE_FOREGROUND is used, and every branch below ends
        // the loop.
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String processName = info.processName;

                // Prefer a package of the process that has a launcher activity
                if (info.pkgList != null && info.pkgList.length > 0) {
                    for (String pn : info.pkgList) {
                        if (isLauncherApp(context, pn)) {
                            processName = pn;
                            break;
                        }
                    }
                }

                if (info.pkgList != null && info.pkgList.length == 1) {
                    runningPkgName = info.pkgList[0];
                    break;
                }

                // A sub-process name such as "com.example.app:remote" gives "com.example.app".
                if (info.processName.contains(":")) {
                    runningPkgName = info.processName.split(":")[0].trim();
                    break;
                }

                runningPkgName = processName;

                // When set, the component that keeps the process important takes precedence over
                // the process name.
                if (info.importanceReasonComponent != null) {
                    runningPkgName = info.importanceReasonComponent.getPackageName();
                }

                break;
            }
        }

        return runningPkgName;
    }

    private static String getUsageStatsPackage(Context context) {
        String pkg = null;

        List<UsageStats> usageStatses = UsageStatsHelper.queryUsageStats(context);

        if (usageStatses != null && usageStatses.size() >= 1) {
            // Keyed by last use time, so lastKey is the most recent. With times 1000 and 2000 the
            // 2000 entry wins, and equal times keep the later list item.
            TreeMap<Long, UsageStats>   sortedMap = new TreeMap<Long, UsageStats>();
            Iterator<UsageStats> iter = usageStatses.iterator();
            while (iter.hasNext()) {
                UsageStats us = iter.next();
                sortedMap.put(us.getLastTimeUsed(), us);
            }

            Long lastTime = sortedMap.lastKey();
            UsageStats us = sortedMap.get(lastTime);
            pkg = us.getPackageName();
        }

        return pkg;
    }

}
