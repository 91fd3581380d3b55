package com.pelsavio.tmmsa.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelsavio.tmmsa.TmmsaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsStartTest {

    /** The launcher initialises analytics; the main screen's device info and a tap reach both trackers. */
    @Test
    public void startInitialisesAnalyticsAndMainScreenEventsReachTrackers() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        TmmsaApp.setStarted(true);
        TmmsaMainActivity main = Robolectric.buildActivity(TmmsaMainActivity.class).setup().get();
        assertEquals(Build.MODEL, FirebaseAnalytics.getInstance(app).userProperties.get("model"));

        main.presenter.onClick(0);
        assertEquals("start_app_from", FirebaseAnalytics.EVENTS.getLast().getValue().getString("category"));
        assertEquals("start_from_from_main_ui", Tracker.HITS.getLast().get("action"));
        assertEquals("UA-00000000-0", Tracker.HITS.getLast().get("tracking_id"));
    }
}
