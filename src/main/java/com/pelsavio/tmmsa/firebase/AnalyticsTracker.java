/*
 * Operations each analytics backend implements so AnalyticsDispatcher can forward screens, user
 * properties, events with or without a value, and the collection switch to every backend in turn.
 */
package com.pelsavio.tmmsa.firebase;

import android.app.Activity;

public interface AnalyticsTracker {
    void setScreen(Activity activity, String screenName);
    void setProperty(String key, String value);
    void logEvent(String category, String action, String label);
    void logEventWithValue(String category, String action, String label, long value);
    void  setCollectionEnabled(boolean enabled);
}
