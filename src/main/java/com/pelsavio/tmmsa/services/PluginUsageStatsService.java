/*
 * Reads a plugin package name and a usage figure from the intent extras on the IntentService
 * worker thread, and logs them as one analytics event when both are present.
 */
package com.pelsavio.tmmsa.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.pelsavio.tmmsa.firebase.AnalyticsDispatcher;

public class PluginUsageStatsService extends IntentService {


    public PluginUsageStatsService(){
        super("PluginUsageStatsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String pkg = intent.getStringExtra("plugin_pkg");
        long usage = intent.getLongExtra("usage_stat",0);
        // A missing usage extra defaults to 0, so it is dropped the same way as an empty package
        // name.
        if (!TextUtils.isEmpty(pkg) && usage != 0){
            AnalyticsDispatcher.logEventWithValue("stats","app_usage",pkg,usage);
        }
    }
}
