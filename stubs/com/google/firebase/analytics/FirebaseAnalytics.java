// Stand-in for Firebase Analytics (not served by any registry): only what the app calls.
// Nothing is sent anywhere: each event, user property and screen is written to the log under the
// tag "FirebaseAnalytics" and the last events are kept in EVENTS, where a check can read them.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final int KEPT = 100;
    private static FirebaseAnalytics instance;

    /** The last events logged while collection was on, oldest first: name and a copy of the params. */
    public static final LinkedList<Map.Entry<String, Bundle>> EVENTS = new LinkedList<>();
    public final Map<String, String> userProperties = new HashMap<>();
    private boolean enabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
        Log.i(TAG, "collection " + (enabled ? "enabled" : "disabled"));
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.i(TAG, "user property " + name + "=" + value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i(TAG, "screen " + screenName + " (" + screenClassOverride + ")");
    }

    public void logEvent(String name, Bundle params) {
        if (!enabled) {
            return;
        }
        // Callers may reuse and clear their Bundle, so a copy is kept.
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        synchronized (EVENTS) {
            EVENTS.add(new HashMap.SimpleEntry<>(name, copy));
            if (EVENTS.size() > KEPT) {
                EVENTS.removeFirst();
            }
        }
        Log.i(TAG, "event " + name + " " + copy);
    }
}
