/*
 * Measures the time between start and stop in whole seconds and logs it as an app_usage stat with
 * the action as label.
 */
package com.pelsavio.tmmsa.firebase;

import android.content.Context;

public class AppUsageTimer {
    private static long startTime = 0;

    public synchronized static void start(Context context, String action){
        startTime = System.currentTimeMillis();
    }

    public synchronized static void stop(Context context, String action){
        // Integer division truncates, for example 90,500 ms gives 90.
        long appUsageValue = (System.currentTimeMillis() - startTime)/1000;
        // Only durations under 7200 s (two hours) are logged. A stop without a prior start
        // measures from 0, so the value is far larger and is dropped.
        if(appUsageValue < 7200L)
            AnalyticsDispatcher.logEventWithValue("stats", "app_usage", action, appUsageValue);
        startTime = 0;
    }
}
