package com.pelsavio.tmmsa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.ui.sandbox.LoadingAppActivity;

/**
 * Progress of one sandboxed app's start: shows LoadingAppActivity until cancel() is called (the
 * start is reported done or failed) or the timeout passes. The window token is not needed by the
 * loading screen, which is an activity of its own.
 */
public class AppStartTask {
    public boolean isRunning;

    private final Context context;
    private final String title;
    private final int timeoutSec;
    private final AppInfo app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    private AppStartTask(Context context, String title, int timeoutSec, AppInfo app) {
        this.context = context;
        this.title = title;
        this.timeoutSec = timeoutSec;
        this.app = app;
    }

    /** Returns null when there is no app to start. */
    public static AppStartTask create(Context context, String title, int timeoutSec, AppInfo app, IBinder windowToken) {
        if (app == null || app.packageName == null) {
            return null;
        }
        return new AppStartTask(context, title, timeoutSec, app);
    }

    public void start() {
        isRunning = true;
        LoadingAppActivity.open();
        Intent intent = new Intent(context, LoadingAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app_pkg", app.packageName);
        intent.putExtra("app_name", TextUtils.isEmpty(title) ? app.appName : title);
        context.startActivity(intent);
        handler.postDelayed(timeout, timeoutSec * 1000L);
    }

    public void cancel() {
        isRunning = false;
        handler.removeCallbacks(timeout);
        LoadingAppActivity.close();
    }
}
