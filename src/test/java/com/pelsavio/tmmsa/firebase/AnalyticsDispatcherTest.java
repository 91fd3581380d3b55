package com.pelsavio.tmmsa.firebase;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsDispatcherTest {

    /** After init (as the start does), a main-screen event reaches both trackers. */
    @Test
    public void eventReachesFirebaseAndGoogleTrackers() {
        AnalyticsDispatcher.init(RuntimeEnvironment.getApplication());
        AnalyticsDispatcher.logEvent("start_app_from", "start_from_from_main_ui", null);
        assertEquals("custom_event", FirebaseAnalytics.EVENTS.getLast().getKey());
        assertEquals("start_from_from_main_ui", FirebaseAnalytics.EVENTS.getLast().getValue().getString("action"));
        assertEquals("start_app_from", Tracker.HITS.getLast().get("category"));
        assertEquals("UA-00000000-0", Tracker.HITS.getLast().get("tracking_id"));
    }
}
