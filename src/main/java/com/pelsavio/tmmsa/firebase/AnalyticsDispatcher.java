/*
 * Static facade that fans every analytics call out to each registered tracker. init registers a
 * Firebase tracker and a Google Analytics tracker once, caches their count and turns collection
 * on. Until init has run, trackerCount is 0, so every forwarding method does nothing. The report
 * methods read build fields, the stored password type, a notification preference and the shake
 * setting, and publish each one as a user property through setProperty.
 */
package com.pelsavio.tmmsa.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.pelsavio.tmmsa.model.PasswordStore;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.utils.AppUtils;

import java.util.ArrayList;

public class AnalyticsDispatcher {
    /**
     * Shared by all forwarding methods; filled only by init.
     */
    private static ArrayList<AnalyticsTracker> trackers = new ArrayList<>();

    /**
     * Snapshot of the list size taken in init. The loops stop at this count rather than
     * trackers.size(), so it must be updated whenever the list changes.
     */
    private static int trackerCount = 0;

    /**
     * Guards init so that repeated calls do not add the same trackers a second time.
     */
    private static boolean initialized = false;

    public static void reportDeviceInfo() {
        setProperty("manufacture", Build.MANUFACTURER);
        setProperty("brand", Build.BRAND);
        setProperty("device", Build.DEVICE);
        setProperty("model", Build.MODEL);
        setProperty("product", Build.PRODUCT);
        // The SDK level is an int, so it is turned into a string because user properties take
        // string values.
        setProperty("version", String.valueOf(Build.VERSION.SDK_INT));
    }

    public static void setScreen(Activity activity, String screenName) {
        if(trackers != null && trackerCount > 0) {
            for(int i=0; i<trackerCount; i++) {
                trackers.get(i).setScreen(activity, screenName);
            }
        }
    }

    /**
     * Both trackers are built from the application context, so passing an Activity does not tie
     * the singletons to its lifetime.
     */
    public static void init(Context context) {
        if(!initialized) {
            trackers.add(FirebaseEventTracker.getInstance(context.getApplicationContext()));
            trackers.add(GoogleAnalyticsTracker.getInstance(context.getApplicationContext()));
            trackerCount = trackers.size();
            initialized = true;
            // This must run after trackerCount is set, otherwise the loop in setCollectionEnabled
            // sees 0 and skips every tracker.
            setCollectionEnabled(true);
        }
    }

    public static void setProperty(String key, String value) {
        if(trackers != null && trackerCount > 0) {
            for(int i=0; i<trackerCount; i++) {
                trackers.get(i).setProperty(key, value);
            }
        }
    }

    public static void logEvent(String category, String action, String label) {
        if(trackers != null && trackerCount > 0) {
            for(int i=0; i<trackerCount; i++) {
                trackers.get(i).logEvent(category, action, label);
            }
        }
    }

    public static void logEventWithValue(String category, String action, String label, long value) {
        if(trackers != null && trackerCount > 0) {
            for(int i=0; i<trackerCount; i++) {
                trackers.get(i).logEventWithValue(category, action, label, value);
            }
        }
    }

    public static void setCollectionEnabled(boolean enabled) {
        if(trackers != null && trackerCount > 0) {
            for(int i=0; i<trackerCount; i++) {
                trackers.get(i).setCollectionEnabled(enabled);
            }
        }
    }

    /**
     * Publishes three properties in turn; each one is a separate setProperty fan-out.
     */
    public static void reportAppState(Context context) {
        reportPasswordType(context);
        reportNotificationState(context);
        reportShakeToClose(context);
    }

    public static void reportPasswordType(Context context) {
        // The stored numeric type is mapped to a readable name before it is sent, so dashboards
        // show names rather than codes.
        int passwordType = PasswordStore.getInstance(context).getPasswordType();
        String passwordTypeName = AppUtils.getLockTypeName(passwordType);
        setProperty("password_type", passwordTypeName);
    }

    public static void reportNotificationState(Context context) {
        String filename = "NotificationManager";
        SharedPreferences mPrefs;
        // An absent "keep_live_flag" reads as false and is reported as "off".
        mPrefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        boolean enable = mPrefs.getBoolean("keep_live_flag", false);
        setProperty("ongoing_notification", enable ? "on" : "off");
    }

    public static void reportShakeToClose(Context context) {
        // A new SettingPrefs is built on each call, so the value reflects the setting at the
        // moment of reporting.
        SettingPrefs settingPrefs = new SettingPrefs(context);
        setProperty("shake_to_close", settingPrefs.isShakeCloseEnabled() ? "on" : "off");
    }
}
