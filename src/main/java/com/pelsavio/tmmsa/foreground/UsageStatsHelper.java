package com.pelsavio.tmmsa.foreground;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class UsageStatsHelper {
    /**
     * Returns null when usage stats cannot be used or the service is missing. Otherwise it covers
     * the last minute up to now.
     */
    public  static  List<UsageStats> queryUsageStats(Context ctx) {
        List<UsageStats>        usageStatses = null;

        if (canUseUsageStats(ctx)) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);

            if (usageStatsManager != null) {
                Calendar calendar = Calendar.getInstance();
                long lEndTime = calendar.getTimeInMillis();
                calendar.add(Calendar.MINUTE, -1);
                long lStartTime = calendar.getTimeInMillis();
                usageStatses = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, lStartTime, lEndTime);
            }
        }

        return usageStatses;
    }

    public static boolean canUseUsageStats(Context ctx) {
        boolean bCan = false;

        // The usage stats service is not available before Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        // Lollipop through M return true. Later versions return true only when hasUsageAccess is
        // true.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            bCan = true;
        else if (hasUsageAccess(ctx))
            bCan = true;

        return bCan;
    }

    public static boolean hasUsageAccess(Context ctx) {
        boolean bCan = false;

        // Seeing another app's process counts as access without checking the app op.
        if (hasForeignProcess(ctx)) {
            bCan = true;
        } else {
            try {
                PackageManager packageManager = ctx.getPackageManager();
                ApplicationInfo applicationInfo = null;

                applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);

                AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                // Only MODE_ALLOWED passes, so MODE_DEFAULT gives false.
                bCan = (mode == AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return bCan;
    }

    public static boolean hasForeignProcess(Context context) {
        boolean bForeign = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();

        do {
            if (runningAppProcesses == null)
                break;

            Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = it.next();
                // The name must match the package exactly, so this app's ":suffix" processes count
                // as foreign. Firebase processes are ignored.
                if (!TextUtils.isEmpty(info.processName) &&
                        !TextUtils.equals(info.processName, context.getPackageName())) {
                    if (!info.processName.startsWith("com.google.firebase")) {
                        bForeign = true;
                        break;
                    }
                }
            }
        } while (false);

        return bForeign;
    }
}
