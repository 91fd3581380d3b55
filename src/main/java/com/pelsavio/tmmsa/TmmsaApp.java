/*
 * Sets up the process for a sandbox that runs other apps and receives the sandbox's callbacks for
 * the activities it hosts. onCreate stores the singleton and host resources, injects fields,
 * installs sandbox handlers and hooks, starts the sandbox unless the saved settings say shut down,
 * and configures crash reporting and package receivers. Resume and pause of hosted activities
 * drive usage timing, app-lock notices, show/hide toast broadcasts and the recent-task label. When
 * shake-close is on, accelerometer, light and proximity readings together can shut the sandbox
 * down. The static isForeground flag links the resume/pause callbacks to onAppError.
 */
package com.pelsavio.tmmsa;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.customview.AppIcon;
import com.pelsavio.tmmsa.di.AppComponent;
import com.pelsavio.tmmsa.di.AppModule;
import com.pelsavio.tmmsa.di.DaggerAppComponent;
import com.pelsavio.tmmsa.firebase.AppUsageTimer;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.model.SignalLatch;
import com.pelsavio.tmmsa.receiver.AppInstallStateReceriver;
import com.pelsavio.tmmsa.receiver.SandboxExceptionReceiver;
import com.pelsavio.tmmsa.ui.SplashActivity;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;
import com.pelsavio.tmmsa.ui.applock.AppLockManager;
import com.pelsavio.tmmsa.utils.AppIOHandler;
import com.pelsavio.tmmsa.utils.AppPolicyHandler;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmsa.utils.NewTMActivityManagerNative;
import com.pelsavio.tmmsa.utils.NewTMContentProviderNative;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class TmmsaApp extends Application implements TmmsSandbox.SandboxLifecycleCallbacks, SensorEventListener {
    /**
     * Set true on any resume and false on any pause; onAppError reads it to decide whether to
     * relaunch the splash screen and passes it with the crash broadcast.
     */
    private static boolean isForeground = false;
    /**
     * Assigned in onCreate, so getInstance and getContext return null before that.
     */
    private static TmmsaApp instance;
    /**
     * Reset to false in onCreate; otherwise read and written only through the class-synchronized
     * accessors below.
     */
    private static boolean started = false;

    /**
     * Injected by TmmsaAppMembersInjector during onCreate, so it must not be used earlier;
     * onSandboxReady opens it.
     */
    SignalLatch startupManager;
    SettingPrefs sandboxSettings;

    private SensorManager sensorManager;
    /**
     * Compared with the speed value computed in handleAccelerometer.
     */
    private final float shakeThreshold = 1700.0f;
    /**
     * Compared against the last light reading, not against any tilt value.
     */
    private final float tiltThreshold = 5.0f;
    /**
     * Subtracted from each axis; at 0 it leaves the axis sum unchanged.
     */
    private final float zeroLevel = 0.0f;
    /**
     * Backed by a WeakHashMap, so an activity that is no longer strongly referenced drops out
     * without an explicit remove.
     */
    private final Set<Activity> resumedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * Starts at 0, so the first accelerometer event sees a huge elapsed time and always passes the
     * 200 ms gate.
     */
    private long lastSensorTime = 0;

    AppComponent appComponent;
    /**
     * Stays null until onCreate builds it; a relabel before then would append the text "null".
     */
    public static String taskTitleSuffix = null;

    public static TmmsaApp getInstance() {
        return instance;
    }

    /**
     * Throws ClassCastException if the application context is not a TmmsaApp.
     */
    public static final AppComponent getAppComponent(Context context) {
        return ((TmmsaApp) context.getApplicationContext()).appComponent;
    }

    /**
     * The label comes from the activity's own package and the icon from pkg; if the label lookup
     * fails nothing changes, and below Lollipop the label is not set.
     */
    private void updateTaskDescription(Activity activity, String pkg) {
        Log.d("TmmsaApp", "resetTaskTitle: " + taskTitleSuffix);
        String labelName = getAppLabel(activity);
        if (labelName != null) {
            labelName = labelName + taskTitleSuffix;
            Drawable icon = loadAppIcon(pkg);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null == icon) {
                    activity.setTaskDescription(new ActivityManager.TaskDescription(labelName));
                } else {
                    // The drawable goes through an AppIcon view so the task entry shows that
                    // view's rendering of the icon.
                    Bitmap iconBitmap = AppUtils.drawableToBitmap(icon);
                    AppIcon appIcon = new AppIcon(this);
                    appIcon.setImageBitmap(iconBitmap);
                    Bitmap appIconBitmap = appIcon.getBitmap();
                    activity.setTaskDescription(new ActivityManager.TaskDescription(labelName, appIconBitmap));
                }
            }
        }
    }

    /**
     * MultiDex is installed before onCreate runs so classes in secondary dex files can load.
     */
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onActivityCreate(Activity activity, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PackageManager pm = getInstance().getPackageManager();
            updateTaskDescription(activity, packageName);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity, String packageName) {
    }

    @Override
    public void onActivityPause(Activity activity) {
        isForeground = false;
        AppUsageTimer.stop(this, activity.getPackageName());
    }

    @Override
    public void onActivityResume(Activity activity) {
        // An activity joins resumedActivities on its first resume and leaves it in onActivityStop,
        // so the set holds the activities that were resumed and not yet stopped.
        AppLockManager.notifyActivityResumed(instance, activity.getLocalClassName(), activity.getPackageName());
        // add returns false for an activity already in the set, so a repeated resume without a
        // stop does not show the toast again.
        boolean firstResume = resumedActivities.add(activity);
        Log.d("TmmsaApp", "onActivityResume: " + resumedActivities.size());
        AppUsageTimer.start(this, activity.getPackageName());
        // Shows the toast only when this is the single resumed activity and the main screen is
        // absent or not visible.
        if (firstResume && 1 == resumedActivities.size()) {
            if (TmmsaMainActivity.activeInstance == null || !TmmsaMainActivity.activeInstance.isVisible) {
                Intent toastIntent = new Intent();
                toastIntent.setAction("com.pelsavio.tmmsa.receiver.action.show_toast");
                toastIntent.putExtra("pkg", activity.getPackageName());
                getInstance().sendBroadcast(toastIntent);
            }
        }
        final String pkg = activity.getPackageName();
        // The Handler binds to the calling thread's looper; the "start_app_done" broadcast follows
        // 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("DEBUG", "app started -> " + pkg);
                Intent intent = new Intent("start_app_done");
                intent.putExtra("app_pkg", pkg);
                sendBroadcast(intent);
            }
        }, 100);

        isForeground = true;

        final String packageName = activity.getPackageName();
        // The host's own activities keep their task label on resume.
        if (!TmmsSandbox.getHostPkgName().equals(packageName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Failures are logged so the rest of the resume handling is unaffected.
                    updateTaskDescription(activity, packageName);
                } catch (Exception e) {
                    Log.e("TmmsaApp", "reset label name error", e);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
        // Hide-toast is sent only when the last resumed activity stops, mirroring the show on the
        // first resume.
        if (resumedActivities.remove(activity) && resumedActivities.isEmpty()) {
            Intent toastIntent = new Intent();
            toastIntent.setAction("com.pelsavio.tmmsa.receiver.action.hide_toast");
            getInstance().sendBroadcast(toastIntent);
        }
    }

    public static final synchronized boolean isStarted() {
        return started;
    }

    public static final synchronized void setStarted(boolean started) {
        TmmsaApp.started = started;
    }

    public static boolean isInitialized() {
        return isStarted();
    }

    public static Context getContext() {
        return getInstance();
    }

    /**
     * Returns the resources chosen in onCreate, which may belong to another package.
     */
    public static Resources getAppResources() {
        return getHostResources();
    }

    private static Resources resources;

    public static Resources getHostResources() {
        return resources;
    }

    @Override
    public boolean onAppError(TmmsSandbox.SandboxErrorData sandboxErrorData) {
        if (sandboxErrorData != null && sandboxErrorData.e != null) {
            SandboxExceptionReceiver.sendCrashBroadcast(this, sandboxErrorData.e, sandboxErrorData.packageName, isForeground);
        }

        if (isForeground) {
            Intent intent = new Intent(getInstance(), SplashActivity.class);
            // NEW_TASK is required because the start comes from the application context, not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getInstance().startActivity(intent);
        }
        Log.w("DEBUG", "app started err ");
        sendBroadcast(new Intent("start_app_failed"));
        return true;
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onComponentCreateInSandbox(ComponentName componentName) {
    }

    @Override
    public void onComponentDestroyInSandbox(ComponentName componentName) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // The package name with every "64" removed is looked up, e.g. "a.b64" becomes "a.b".
            // taskTitleSuffix is built from these resources below; when the lookup fails, this
            // app's own resources stand in.
            resources = instance.getPackageManager().getResourcesForApplication(getPackageName().replace("64", ""));
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back when no package with the stripped name is installed.
            Log.e("TmmsaApp", "onCreate getResourcesForApplication error", e);
            resources = instance.getResources();
        }
        started = false;

        // Injection has to come before startup, since onSandboxReady reads sandboxSettings and
        // startupManager.
        appComponent = DaggerAppComponent.builder().setAppModule(new AppModule(this)).build();
        appComponent.inject(this);

        getSystemService(USER_SERVICE);
        if(Build.VERSION.SDK_INT >= 28){
            TmmsSandbox.enableHideApiForAnroidP();
        }

        //set global sandbox values.
        TmmsSandbox.setIOHandler(new AppIOHandler(this));
        // Handlers and hook overrides are registered before startup so they apply from the first
        // hosted component.
        TmmsSandbox.setPolicyHandler(new AppPolicyHandler());
        TmmsSandbox.overrideHook(NewTMActivityManagerNative.class);
        TmmsSandbox.overrideHook(NewTMContentProviderNative.class);
        // When the saved settings mark the sandbox as shut down, startup is skipped.
        if (!new SettingPrefs(this).isShutdown()) {
            TmmsSandbox.startup(this, this);
        }
        // Requires the resources set above; e.g. an app_name of "Box" gives "(Box)".
        taskTitleSuffix = "(" + getHostResources().getString(R.string.app_name) + ")";
        Log.d("TmmsaApp", "onCreate: " + taskTitleSuffix);

        // Only the main process enables app-lock monitoring and listens for added, fully removed
        // and replaced packages; other processes register a different set through
        // registerPackageReceiver.
        if (isMainProcess()) {
            AppLockManager.setMonitoringEnabled(true);
            // Android O limits manifest-declared implicit broadcasts, so the receiver is
            // registered at runtime there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                filter.addDataScheme("package");
                registerReceiver(new AppInstallStateReceriver(), filter);
            }
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(instance);
        strategy.setAppVersion(AppUtils.getAppVersion(instance));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        if (!isMainProcess()) {
            registerPackageReceiver();
        }
    }

    /**
     * Differs from the main-process filter by using MY_PACKAGE_REPLACED, which reports only this
     * app's own update.
     */
    private void registerPackageReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
            filter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            registerReceiver(new AppInstallStateReceriver(), filter);
        }
    }

    @Override
    public void onSandboxReady() {
        // Sensors follow the shake-close setting, and the latch opens only after that.
        toggleSensors(sandboxSettings.isShakeCloseEnabled());
        startupManager.open();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings arriving before the sandbox is ready are dropped, so light and proximity keep
        // their previous values.
        if (!TmmsSandbox.isSandboxReady()) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                handleAccelerometer(event.values);
                break;
            case Sensor.TYPE_LIGHT:
                updateLight(event.values);
                break;
            case Sensor.TYPE_PROXIMITY:
                updateProximity(event.values);
                break;
        }
    }

    @Override
    public boolean onSuicide() {
        return true;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Sensors are unregistered only when the setting had them on.
        if (sandboxSettings.isShakeCloseEnabled()) {
            toggleSensors(false);
        }
    }

    private float lastLightValue = 0;
    private void updateLight(float[] values) {
        // Light sensors report lux in values[0].
        lastLightValue = values[0];
    }

    private float lastProximityValue = 0;
    private void updateProximity(float[] values) {
        // Proximity sensors report distance in centimetres in values[0].
        lastProximityValue = values[0];
    }

    private boolean isMainProcess() {
        // The main process carries the package name as its process name.
        return TextUtils.equals(AppUtils.getCurrentProcessName(this), getPackageName());
    }

    // Shuts the sandbox down on a shake while there is light and nothing is close to the proximity sensor.
    private void handleAccelerometer(float[] values) {
        // Events under 200 ms after the last handled one are ignored and do not move
        // lastSensorTime.
        long now = System.currentTimeMillis();
        long elapsed = now - lastSensorTime;
        if (elapsed > 200) {
            lastSensorTime = now;
            float x=values[0], y=values[1], z=values[2];
            // For example, an axis sum of 50 over 250 ms gives 50/250*10000 = 2000, above 1700; a
            // sum of 40 gives 1600 and does nothing.
            float speed = Math.abs(x+y+z-zeroLevel-zeroLevel-zeroLevel) / elapsed * 10000;
            if (speed > shakeThreshold) {
                // Shuts down only if the last light value exceeds 5 and the last proximity value
                // exceeds 0.
                if(lastLightValue > tiltThreshold && lastProximityValue > 0){
                    try{
                        TmmsSandbox.shutdown();
                    } catch (final RemoteException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void toggleSensors(boolean turnOn){
        // Outside the main process this does nothing; the SensorManager is fetched on first use.
        if(!isMainProcess())return;
        if(sensorManager==null){
            sensorManager=(SensorManager) getSystemService(SENSOR_SERVICE);
        }
        if(turnOn){
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            // Unregisters this listener from all three sensors at once.
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Returns null when the package is not installed, after printing the stack trace.
     */
    public Drawable loadAppIcon(String pkg) {
        String pkgName = pkg;
        Drawable icon = null;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(pkgName, 0);
            icon = applicationInfo.loadIcon(getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Looks up the activity's own package and returns null when it cannot be found.
     */
    public String getAppLabel(Activity activity) {
        String label = null;
        try {
            final PackageManager packageManager = activity.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
            label = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return label;
    }
}
