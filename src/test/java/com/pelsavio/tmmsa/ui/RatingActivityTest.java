package com.pelsavio.tmmsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The rating screen: when the main screen opens it, its three answers, and the feedback screen that
 * Concern leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingActivityTest {
    private final Application app = (Application) TmmsaApp.getInstance();
    private final SharedPreferences prefs = app.getSharedPreferences("plugin_crash_pref", Context.MODE_PRIVATE);

    private ActivityController<TmmsaMainActivity> mainScreen() {
        TmmsaApp.setStarted(true);
        return Robolectric.buildActivity(TmmsaMainActivity.class).setup();
    }

    /** The class of the activity started next, or null. */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The rating screen as the main menu's Rate opens it. */
    private RatingActivity openRating() {
        TmmsaMainActivity main = mainScreen().get();
        shadowOf(main).clickMenuItem(R.id.menu_rate);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
    }

    /** A tap; ButterKnife takes the next one after the main looper has run. */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** After the fifth successful start of a sandboxed app, back on the main screen, the rating screen opens once. */
    @Test
    public void fifthSuccessfulStartOpensTheRatingScreen() {
        ActivityController<TmmsaMainActivity> main = mainScreen();
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < 5; i++) {
            app.sendBroadcast(new Intent("start_app_done")); // the engine's report that an app came up
        }
        ShadowLooper.idleMainLooper();
        main.pause().resume();
        assertEquals(RatingActivity.class.getName(), nextStarted());
        main.pause().resume();
        assertNull(nextStarted());
    }

    /** Shown at five starts and above fifteen, only online and while the prompt is on. */
    @Test
    public void ratingScreenOpensOnlyOnlineWhileThePromptIsOn() {
        prefs.edit().putInt("SUCCESS_TIMES", 16).putBoolean("should_show_rating", false).commit();
        ActivityController<TmmsaMainActivity> main = mainScreen();
        assertNull(nextStarted());
        prefs.edit().putBoolean("should_show_rating", true).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.pause().resume();
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.no_network_msg), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        main.pause().resume();
        assertEquals(RatingActivity.class.getName(), nextStarted());
    }

    /** Like: the store's own listing of this app, and the prompt is off. */
    @Test
    public void likeOpensThisAppInTheStore() {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        RatingActivity rating = openRating();
        click(rating, R.id.btn_like);
        Intent market = shadowOf(rating).getNextStartedActivity();
        assertEquals(store, market.getComponent());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertFalse(prefs.getBoolean("should_show_rating", true));
        assertTrue(rating.isFinishing());
    }

    /** Without the store app, Like opens the listing on the web. */
    @Test
    public void likeWithoutTheStoreOpensTheWebListing() {
        RatingActivity rating = openRating();
        click(rating, R.id.btn_like);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(rating).getNextStartedActivity().getDataString());
    }

    /** Concern: the feedback screen, and the prompt is off. */
    @Test
    public void concernOpensFeedback() {
        RatingActivity rating = openRating();
        click(rating, R.id.btn_concern);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getBoolean("should_show_rating", true));
        assertTrue(rating.isFinishing());
    }

    /** Later: the prompt stays on and the count of starts goes up by one. */
    @Test
    public void laterKeepsThePromptAndCountsOneMore() {
        prefs.edit().putInt("SUCCESS_TIMES", 9).putBoolean("should_show_rating", false).commit();
        RatingActivity rating = openRating();
        click(rating, R.id.btn_later);
        assertEquals(10, prefs.getInt("SUCCESS_TIMES", 0));
        assertTrue(prefs.getBoolean("should_show_rating", false));
        assertTrue(rating.isFinishing());
    }

    /** The feedback screen as Concern opens it: its form is shown once the presenter has loaded. */
    private FeedbackActivity openFeedback() {
        RatingActivity rating = openRating();
        click(rating, R.id.btn_concern);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(rating).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_form).getVisibility());
        return feedback;
    }

    /** Email: a mail app picked by the user, with the app's name and version as subject and the device in the body. */
    @Test
    public void feedbackEmailCarriesAppVersionAndDevice() {
        FeedbackActivity feedback = openFeedback();
        click(feedback, R.id.feedback_email);
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString()); // no address: the user's mail app asks for one
        assertEquals("TMAS 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE,
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Help: the help page in the built-in browser; Rate: this app's store listing. */
    @Test
    public void feedbackHelpPageAndStore() {
        FeedbackActivity feedback = openFeedback();
        click(feedback, R.id.feedback_help);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(feedback).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.help_url), shadowOf((WebView) browser.findViewById(R.id.browser_web)).getLastLoadedUrl());
        click(feedback, R.id.feedback_rate);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(feedback).getNextStartedActivity().getDataString());
    }
}
