// Stand-in for Google Analytics (not served by any registry): only what the app calls.
// send() writes each hit to the log under the tag "GoogleAnalytics" and keeps the last hits in
// HITS, where a check can read them; while the app is opted out, hits are dropped.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class Tracker {
    static final String TAG = "GoogleAnalytics";
    private static final int KEPT = 100;

    public static final LinkedList<Map<String, String>> HITS = new LinkedList<>();
    private final GoogleAnalytics analytics;
    /** The settings read from the tracker's XML resource, e.g. ga_trackingId. */
    public final Map<String, String> config;
    private String screenName;

    Tracker(GoogleAnalytics analytics, Map<String, String> config) {
        this.analytics = analytics;
        this.config = config;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        if (analytics.appOptOut) {
            return;
        }
        Map<String, String> hit = new HashMap<>(params);
        hit.put("tracking_id", config.get("ga_trackingId"));
        if (screenName != null) {
            hit.put("screen", screenName);
        }
        synchronized (HITS) {
            HITS.add(hit);
            if (HITS.size() > KEPT) {
                HITS.removeFirst();
            }
        }
        Log.i(TAG, "hit " + hit);
    }
}
