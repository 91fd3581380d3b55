package com.pelsavio.tmmsa.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TestEngine;
import com.pelsavio.tmmsa.firebase.AnalyticsDispatcher;
import com.pelsavio.tmmsa.model.PluginCrashPrefs;
import com.pelsavio.tmmsa.services.SendToFirebaseService;
import com.pelsavio.tmmsa.services.UploadPathsService;
import com.pelsavio.tmmsa.ui.SplashActivity;
import com.pelsavio.tmmsa.ui.sandbox.FeedbackCrashActivity;
import com.pelsavio.tmmsa.utils.AppIOHandler;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SandboxExceptionReceiverTest {

    /**
     * A sandboxed app's crash goes to crash reporting and starts SendToFirebaseService, which reads
     * the remote config (log upload off by default) and so uploads nothing.
     */
    @Test
    public void crashIsReportedAndLogUploadDecidedFromRemoteConfig() {
        Application app = RuntimeEnvironment.getApplication();
        SandboxExceptionReceiver.sendCrashBroadcast(app, new IllegalStateException("boom"), "com.example.crashy", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("boom", FirebaseCrash.REPORTS.getLast().getMessage());
        Intent started = startedService(app, SendToFirebaseService.class.getName());
        assertEquals("com.example.crashy", started.getStringExtra("pkg"));

        Robolectric.buildService(SendToFirebaseService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("SendToFirebaseService").get(0).msg.contains("enabled: false"));
        assertNull(startedService(app, "com.pelsavio.tmmsa.services.UploadPathsService"));
        assertFalse(app.getSharedPreferences("FIREBASE_REMOTE_CONFIG", 0).contains("PATTERN"));
    }

    /**
     * The log upload (when remote config turns it on) posts each app's recorded paths as an object
     * of its own, then drops the record. The transport here keeps what is posted.
     */
    @Test
    public void recordedPathsOfEachAppAreUploadedThenTheRecordGoes() throws Exception {
        List<String> posted = new CopyOnWriteArrayList<>();
        URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    final ByteArrayOutputStream body = new ByteArrayOutputStream();
                    @Override public OutputStream getOutputStream() { return body; }
                    @Override public int getResponseCode() { posted.add(body.toString()); return 200; }
                    @Override public void connect() { }
                    @Override public void disconnect() { }
                    @Override public boolean usingProxy() { return false; }
                };
            }
        });
        File record = new File(AppIOHandler.appDirPath + "/.pathRecord.dat");
        record.getParentFile().mkdirs();
        String root = Environment.getExternalStorageDirectory().toString();
        Files.write(record.toPath(), ("com.example.alpha|" + root + "/Download/a\ncom.example.beta|" + root + "/Music/b\n").getBytes());
        Robolectric.buildService(UploadPathsService.class).create().startCommand(0, 1);
        for (int i = 0; i < 250 && record.exists(); i++) Thread.sleep(20);
        assertFalse(record.exists());
        JSONArray apps = new JSONArray(posted.get(0));
        assertEquals(2, apps.length());
        assertEquals("com.example.alpha,com.example.beta", Stream.of(apps.getJSONObject(0), apps.getJSONObject(1))
                .map(o -> o.optString("pkg")).sorted().collect(Collectors.joining(",")));
    }

    /**
     * A sandboxed app in the foreground crashes twice within ten minutes: the crash form opens for it,
     * refuses an empty and a malformed email, and submits a good one as the analytics event CrashFeedback.
     */
    @Test
    public void secondForegroundCrashWithinTenMinutesOpensTheFormThatSubmitsAGoodEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = "com.example.crashy";
        PackageInfo device = new PackageInfo(); // a clone: the device copy gives the label
        device.packageName = pkg;
        device.applicationInfo = new android.content.pm.ApplicationInfo();
        device.applicationInfo.packageName = pkg;
        device.applicationInfo.nonLocalizedLabel = "Crashy";
        shadowOf(app.getPackageManager()).installPackage(device);
        AnalyticsDispatcher.init(app); // as the start does
        inForeground(app, pkg);

        crash();
        assertNull(startedActivity(app, FeedbackCrashActivity.class.getName()));
        crash();
        Intent form = startedActivity(app, FeedbackCrashActivity.class.getName());
        assertEquals(pkg, form.getStringExtra("app_pkg"));

        FeedbackCrashActivity activity = Robolectric.buildActivity(FeedbackCrashActivity.class, form).setup().get();
        assertEquals("Crashy", ((TextView) activity.findViewById(R.id.feedback_crash_app)).getText().toString());
        TextView email = activity.findViewById(R.id.feedback_crash_email);
        ((TextView) activity.findViewById(R.id.feedback_crash_description)).setText("It closed");
        int events = FirebaseAnalytics.EVENTS.size();
        String[] refused = {"", "me.example.com"};
        int[] errors = {R.string.feedback_email_empty, R.string.feedback_email_invalid};
        for (int i = 0; i < refused.length; i++) {
            email.setText(refused[i]);
            activity.findViewById(R.id.feedback_crash_submit).performClick();
            assertEquals(activity.getString(errors[i]), String.valueOf(email.getError()));
            assertEquals(events, FirebaseAnalytics.EVENTS.size());
        }
        email.setText("me@example.com");
        activity.findViewById(R.id.feedback_crash_submit).performClick();
        assertNull(email.getError());
        Bundle sent = FirebaseAnalytics.EVENTS.getLast().getValue();
        assertEquals("CrashFeedback", sent.getString("category"));
        assertEquals("Crashy", sent.getString("action"));
        assertEquals("me@example.com|It closed", sent.getString("label"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Crashes count only in the foreground; the form opens when the last counted crash is under ten
     * minutes old (an older one starts the count anew), once per app; it refuses an empty description,
     * and an app with no label on the device is reported under its package.
     */
    @Test
    public void formOpensOnceForARecentForegroundCrashAndNeedsADescription() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = "com.example.flaky";
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        inForeground(app, pkg);
        TmmsSandbox.getCallback().onActivityPause(activity);
        crash();
        crash();
        TmmsSandbox.getCallback().onActivityResume(activity);
        crash();
        assertNull(startedActivity(app, FeedbackCrashActivity.class.getName()));

        PluginCrashPrefs.getInstance(app).setCrashTime(pkg, System.currentTimeMillis() - 11 * 60 * 1000);
        crash();
        assertNull(startedActivity(app, FeedbackCrashActivity.class.getName()));
        crash();
        Intent form = startedActivity(app, FeedbackCrashActivity.class.getName());
        crash();
        assertNull(startedActivity(app, FeedbackCrashActivity.class.getName()));

        FeedbackCrashActivity screen = Robolectric.buildActivity(FeedbackCrashActivity.class, form).setup().get();
        ((TextView) screen.findViewById(R.id.feedback_crash_email)).setText("me@example.com");
        int events = FirebaseAnalytics.EVENTS.size();
        screen.findViewById(R.id.feedback_crash_submit).performClick();
        TextView description = screen.findViewById(R.id.feedback_crash_description);
        assertEquals(screen.getString(R.string.feedback_description_empty), String.valueOf(description.getError()));
        assertEquals(events, FirebaseAnalytics.EVENTS.size());
        assertFalse(screen.isFinishing());
        // not on the device, so no label: the form is sent under the package
        AnalyticsDispatcher.init(app); // as the start does
        description.setText("It closed");
        screen.findViewById(R.id.feedback_crash_submit).performClick();
        assertEquals(pkg, FirebaseAnalytics.EVENTS.getLast().getValue().getString("action"));
    }

    /**
     * Each crash tells the app start_app_failed; only with a sandboxed activity in the foreground is
     * the splash relaunched, in a new task.
     */
    @Test
    public void crashInTheForegroundRelaunchesTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        inForeground(app, "com.example.unstable");
        TmmsSandbox.getCallback().onActivityPause(activity);
        crash();
        assertNull(startedActivity(app, SplashActivity.class.getName()));
        TmmsSandbox.getCallback().onActivityResume(activity);
        crash();
        Intent splash = startedActivity(app, SplashActivity.class.getName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(2, shadowOf(app).getBroadcastIntents().stream().filter(i -> "start_app_failed".equals(i.getAction())).count());
    }

    /** The engine reports the app's activity resumed in its proxy task, and the app as its process's target. */
    private static void inForeground(Application app, String pkg) throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.pelsavio.tmmssandbox.proxy.ProxyActivity$Activity0");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        TmmsSandbox.getCallback().onActivityResume(Robolectric.buildActivity(Activity.class).get());
        TestEngine.setTarget(pkg);
    }

    /** An uncaught exception in the app's process, as the engine's crash handler reports it. */
    private static void crash() {
        TmmsSandbox.getCallback().onAppError(new TmmsSandbox.SandboxErrorData(new IllegalStateException("boom"), true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent startedActivity(Application app, String className) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (className.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private static Intent startedService(Application app, String className) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
