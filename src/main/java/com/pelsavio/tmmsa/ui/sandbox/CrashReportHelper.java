/*
 * Tracks crashes per package in PluginCrashPrefs and opens the feedback screen when a package
 * crashes twice within ten minutes. A stored time of 0 is treated as no crash recorded. A positive
 * value is the time of the last crash, and -1 marks a package whose feedback screen has already
 * been launched.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.content.Context;
import android.content.Intent;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.model.PluginCrashPrefs;

public class CrashReportHelper {
    public static void onAppCrashed(String pkgName) {
        PluginCrashPrefs prefs = PluginCrashPrefs.getInstance(TmmsaApp.getInstance());
        // Example: a first crash at time T stores T. A crash at T plus 5 minutes gives a
        // difference of 300000 ms, which is under the 600000 ms limit, so feedback is launched. A
        // crash at T plus 15 minutes only restarts the window.
        long crashTime = prefs.getCrashTime(pkgName);
        // Once the value is -1, later crashes of the package are ignored.
        if (crashTime != -1) {
            if (crashTime == 0) {
                prefs.setCrashTime(pkgName, System.currentTimeMillis());
            } else  if (System.currentTimeMillis() - crashTime < 10 * 60 * 1000) {
                // The second crashing occurs in 10 minutes.
                prefs.setCrashTime(pkgName, -1);

                // Notify the user to provide feedback.
                launchFeedback(pkgName);
            } else {
                // Reset the crash time, so we wait for the next crashing.
                prefs.setCrashTime(pkgName, System.currentTimeMillis());
            }
        }
    }

    private static void launchFeedback(String pkgName) {
        Context context = TmmsaApp.getInstance();
        Intent i = new Intent(context, FeedbackCrashActivity.class);
        i.putExtra("app_pkg", pkgName);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        context.startActivity(i);
    }
}
