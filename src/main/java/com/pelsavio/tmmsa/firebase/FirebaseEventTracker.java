/*
 * AnalyticsTracker backed by Firebase Analytics, held as a lazily built process-wide singleton.
 * Screen and property calls pass straight through after an empty-name check. Both event methods
 * refill one reused Bundle with category, action, label and, optionally, value, then log it under
 * the fixed event name custom_event, so these fields are what tell the events apart.
 */
package com.pelsavio.tmmsa.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class FirebaseEventTracker implements AnalyticsTracker {

    private com.google.firebase.analytics.FirebaseAnalytics analytics;
    /**
     * One Bundle shared by both event methods. Each method clears it first so that a key such as
     * value from an earlier call does not carry over.
     */
    private Bundle eventBundle;
    private static FirebaseEventTracker instance;

    private FirebaseEventTracker(Context context) {
        analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context.getApplicationContext());
        eventBundle = new Bundle();
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static FirebaseEventTracker getInstance(Context context) {
        if(instance == null) {
            synchronized (FirebaseEventTracker.class) {
                if(instance == null) {
                    instance = new FirebaseEventTracker(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void setScreen(Activity activity, String screenName) {
        // The screen name is passed both as the screen name and as the class override. Empty or
        // null names are ignored.
        if(!TextUtils.isEmpty(screenName))
            analytics.setCurrentScreen(activity, screenName, screenName);
    }

    @Override
    public void setProperty(String key, String value) {
        // Properties with an empty or null key are skipped. The value is passed through as given.
        if(!TextUtils.isEmpty(key))
            analytics.setUserProperty(key, value);
    }

    @Override
    public void logEvent(String category, String action, String label) {
        eventBundle.clear();
        eventBundle.putString("category", category);
        eventBundle.putString("action", action);
        eventBundle.putString("label", label);
        analytics.logEvent("custom_event", eventBundle);
    }

    @Override
    public void logEventWithValue(String category, String action, String label, long value) {
        eventBundle.clear();
        eventBundle.putString("category", category);
        eventBundle.putString("action", action);
        eventBundle.putString("label", label);
        eventBundle.putLong("value", value);
        analytics.logEvent("custom_event", eventBundle);
    }

    @Override
    public void setCollectionEnabled(boolean enabled) {
        analytics.setAnalyticsCollectionEnabled(enabled);
    }
}
