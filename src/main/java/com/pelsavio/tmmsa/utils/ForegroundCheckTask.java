/*
 * When run, checks whether this app's own process is in the foreground and launches
 * KeepLiveActivity if it is not. The check looks for the entry matching this process's PID in the
 * running-process list. A missing entry, a null list or an exception all count as not foreground,
 * so the activity is launched in those cases too.
 */
package com.pelsavio.tmmsa.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelsavio.tmmsa.ui.sandbox.KeepLiveActivity;

import java.util.List;

public class ForegroundCheckTask implements Runnable {
    private Context appContext;

    public ForegroundCheckTask(final Context context) {
        appContext = context;
    }

    public static void launchKeepLiveActivity(Context context) {
        try {
            Intent intent = new Intent(context, KeepLiveActivity.class);
            // The two flags are distinct bits, so adding them gives the same value as OR; NEW_TASK
            // lets a non-Activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("CheckTopTask", "e:" + e);
        }
    }

    private boolean isAppInForeground(Context context) {
        boolean isForeground = false;
        try {
            ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            if (appList != null) {
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    if (app.pid == myPid) {
                        // Lower importance values mean more important, so foreground or anything
                        // ranked above it counts.
                        isForeground = app.importance
                                <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CheckTopTask", "e:" + e);
        }
        return isForeground;
    }

    @Override
    public void run() {
        boolean isForeground = isAppInForeground(appContext);
        Log.d("CheckTopTask", "foreground:" + isForeground);
        if (!isForeground) {
            launchKeepLiveActivity(appContext);
        }
    }
}
