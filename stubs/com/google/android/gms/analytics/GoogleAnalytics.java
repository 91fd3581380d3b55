// Stand-in for Google Analytics (not served by any registry): only what the app calls.
// Nothing is sent anywhere; Tracker logs and keeps the hits (see Tracker.HITS).
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;
    boolean appOptOut;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void initialize() {
        Log.i(Tracker.TAG, "initialized");
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
        Log.i(Tracker.TAG, "app opt-out " + optOut);
    }

    /** A tracker set up from an XML resource of <string|bool|integer name="...">value</...>. */
    public Tracker newTracker(int configResId) {
        Map<String, String> config = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                String name = e == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "name") : null;
                if (name != null) {
                    config.put(name, parser.nextText().trim());
                }
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("unreadable tracker config " + configResId, ex);
        }
        return new Tracker(this, config);
    }
}
