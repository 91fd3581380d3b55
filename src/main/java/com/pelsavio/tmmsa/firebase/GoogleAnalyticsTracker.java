/*
 * AnalyticsTracker backed by Google Analytics, built lazily as a singleton whose Tracker is
 * configured from the global_tracker XML resource. Properties become custom dimensions stored on
 * reusable event and screen-view builders, so they go out with later hits built from those
 * builders. Screen views and events are both sent through the one Tracker. Disabling collection
 * sets the app-wide opt-out flag.
 */
package com.pelsavio.tmmsa.firebase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsavio.tmas.R;

public class GoogleAnalyticsTracker implements AnalyticsTracker {

    private GoogleAnalytics analytics;
    private Tracker tracker;
    private HitBuilders.EventBuilder eventBuilder;
    private HitBuilders.ScreenViewBuilder screenViewBuilder;
    private static GoogleAnalyticsTracker instance;

    private GoogleAnalyticsTracker(Context context) {
        analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
        analytics.initialize();
        tracker = analytics.newTracker(R.xml.global_tracker);
    }

    /**
     * Returns 0 for every key, so each setProperty writes the same dimension index. Setting
     * password_type and then shake_to_close leaves only the shake_to_close value on the builders.
     */
    private int getDimensionIndex(String key) {
        return 0;
    }

    /**
     * Created once and reused. Dimensions set earlier stay on it, and each event overwrites
     * category, action, label and value.
     */
    private HitBuilders.EventBuilder getEventBuilder() {
        if(eventBuilder == null) {
            eventBuilder = new HitBuilders.EventBuilder();
        }
        return eventBuilder;
    }

    public static GoogleAnalyticsTracker getInstance(Context context) {
        if(instance == null) {
            synchronized (GoogleAnalyticsTracker.class) {
                if (instance == null) {
                    instance = new GoogleAnalyticsTracker(context);
                }
            }
        }
        return instance;
    }

    private HitBuilders.ScreenViewBuilder getScreenViewBuilder() {
        if(screenViewBuilder == null) {
            screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        }
        return screenViewBuilder;
    }

    @Override
    public void setScreen(Activity activity, String screenName) {
        if(!TextUtils.isEmpty(screenName)) {
            tracker.setScreenName(screenName);
            // A fresh hit is built from the reused builder, so it carries whatever dimensions were
            // set before.
            tracker.send(getScreenViewBuilder().build());
        }
    }

    @Override
    public void setProperty(String key, String value) {
        if(!TextUtils.isEmpty(key)) {
            getEventBuilder().setCustomDimension(getDimensionIndex(key), value);
            // The same value is written to both builders so that events and screen views report
            // matching dimensions.
            getScreenViewBuilder().setCustomDimension(getDimensionIndex(key), value);
        }
    }

    @Override
    public void logEvent(String category, String action, String label) {
        // Plain events are sent with a value of 1.
        logEventWithValue(category, action, label, 1L);
    }

    @Override
    public void logEventWithValue(String category, String action, String label, long value) {
        // Events with an empty category are not sent.
        if(!TextUtils.isEmpty(category))
            tracker.send(getEventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value).build());
    }

    @Override
    public void setCollectionEnabled(boolean enabled) {
        // Collection enabled means opt-out false, and the reverse.
        analytics.setAppOptOut(!enabled);
    }
}
