package com.pelsavio.tmmsa.ui.applock;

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
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.customview.PwPatternWidget;
import com.pelsavio.tmmsa.model.PasswordStore;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private Application app;
    private PasswordStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = PasswordStore.getInstance(app);
        store.setPasswordType(0);
        store.setPasswordValue("");
        // TmmsaApp's first-resume toast looks at the top task: the lock screen is there by then.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, LockScreenPatternActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** PasswordStore outlives the test: leave no lock set for the tests that follow. */
    @After
    public void tearDown() {
        store.setPasswordType(0);
    }

    /** Draws a pattern of cell numbers 1-9 (row by row) on the widget by touch. */
    private static void draw(PwPatternWidget widget, String pattern) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int cell = pattern.charAt(i) - '1';
            float x = widget.getWidth() * (cell % 3 * 2 + 1) / 6f;
            float y = widget.getHeight() * (cell / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            widget.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == pattern.length() - 1) {
                widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** An activity of a sandboxed app; the engine hands its resume to TmmsaApp. */
    public static class GuestActivity extends Activity {
        static String pkg;

        @Override
        public String getPackageName() {
            return pkg;
        }
    }

    private void resumeGuest(String pkg) {
        GuestActivity.pkg = pkg;
        ((TmmsaApp) app).onActivityResume(Robolectric.buildActivity(GuestActivity.class).get());
    }

    private void setPattern(String pattern) {
        store.setPasswordValue(pattern);
        store.setPasswordType(1);
    }

    @Test
    public void choosePatternDrawsItTwiceAndStoresIt() {
        LockPasswordChooserActivity chooser = Robolectric.buildActivity(LockPasswordChooserActivity.class).setup().get();
        click(chooser, R.id.pwd_pattern);
        SetPasswordPatternActivity set = start(SetPasswordPatternActivity.class, shadowOf(chooser).getNextStartedActivity());
        PwPatternWidget widget = set.findViewById(R.id.pattern_widget);
        TextView hint = set.findViewById(R.id.hint);

        draw(widget, "123");
        assertEquals(String.format(set.getString(R.string.hint_invalid_pattern), 4), hint.getText().toString());
        idle(1000);
        draw(widget, "1235");
        assertEquals(set.getString(R.string.hint_pattern_recorded), hint.getText().toString());
        click(set, R.id.btn_ok);
        draw(widget, "1236");
        assertEquals(set.getString(R.string.hint_wrong_pattern), hint.getText().toString());
        idle(1000);
        draw(widget, "1235");
        click(set, R.id.btn_ok);

        assertTrue(set.isFinishing());
        assertEquals("1235", store.getPasswordValue());
        assertEquals(1, store.getPasswordType());
    }

    @Test
    public void changingTheTypeAsksForTheCurrentPatternFirst() {
        setPattern("1235");
        LockPasswordChooserActivity chooser = Robolectric.buildActivity(LockPasswordChooserActivity.class).setup().get();
        click(chooser, R.id.pwd_none);
        Intent request = shadowOf(chooser).getNextStartedActivity();
        VerifyPatternActivity verify = start(VerifyPatternActivity.class, request);
        assertEquals(View.GONE, verify.findViewById(R.id.unlock_with_fingerprint).getVisibility());

        draw(verify.mWidget, "1478");
        assertFalse(verify.isFinishing());
        assertEquals(1, store.getPasswordType());
        idle(1000);
        draw(verify.mWidget, "1235");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        shadowOf(chooser).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(0, store.getPasswordType());
    }

    @Test
    public void sandboxedAppIsCoveredByThePatternLockScreen() {
        setPattern("1235");
        resumeGuest("com.example.mail");
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.mail", lock.getStringExtra("pkg"));
        LockScreenPatternActivity screen = start(LockScreenPatternActivity.class, lock);
        assertTrue(AppLockHelper.isLocked(app));

        draw(screen.mWidget, "1478");
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(screen.isFinishing());
        idle(1000);
        draw(screen.mWidget, "1235");
        assertTrue(screen.isFinishing());
        assertFalse(AppLockHelper.isLocked(app));

        // The unlocked app stays unlocked; another app and the host's own screens are not.
        resumeGuest("com.example.mail");
        resumeGuest(app.getPackageName());
        assertNull(shadowOf(app).getNextStartedActivity());
        resumeGuest("com.example.chat");
        assertEquals("com.example.chat", shadowOf(app).getNextStartedActivity().getStringExtra("pkg"));
    }

    /**
     * In a sandboxed app's own (proxy) process monitoring is off: its resume goes by broadcast to the
     * main process, which shows the lock screen and, once unlocked, lets the next resume through.
     */
    @Test
    public void resumeInAProxyProcessIsLockedByTheMainProcess() {
        setPattern("1235");
        AppLockManager.setMonitoringEnabled(false); // as TmmsaApp leaves it in a proxy process
        resumeGuest("com.example.maps");
        assertNull(shadowOf(app).getNextStartedActivity());
        AppLockManager.setMonitoringEnabled(true); // the main process receives it
        idle(0);
        LockScreenPatternActivity screen = start(LockScreenPatternActivity.class, shadowOf(app).getNextStartedActivity());
        draw(screen.mWidget, "1235");
        assertTrue(screen.isFinishing());

        AppLockManager.setMonitoringEnabled(false);
        resumeGuest("com.example.maps");
        AppLockManager.setMonitoringEnabled(true);
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fingerprintUnlocksAndFallsBackToPattern() {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        setPattern("1235");
        LockPasswordChooserActivity chooser = Robolectric.buildActivity(LockPasswordChooserActivity.class).setup().get();
        assertEquals(View.VISIBLE, chooser.mRlCheckFp.getVisibility());
        click(chooser, R.id.pwd_fingerprint);
        Intent request = shadowOf(chooser).getNextStartedActivity();
        draw(start(VerifyPatternActivity.class, request).mWidget, "1235");
        shadowOf(chooser).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(2, store.getPasswordType());

        resumeGuest("com.example.bank");
        LockScreenFingerprintActivity screen = start(LockScreenFingerprintActivity.class, shadowOf(app).getNextStartedActivity());
        fingerprints.authenticationFails();
        assertFalse(screen.isFinishing());
        fingerprints.authenticationSucceeds();
        assertTrue(screen.isFinishing());
        assertFalse(AppLockHelper.isLocked(app));

        resumeGuest("com.example.shop");
        screen = start(LockScreenFingerprintActivity.class, shadowOf(app).getNextStartedActivity());
        click(screen, R.id.unlock_with_pattern);
        LockScreenPatternActivity pattern = start(LockScreenPatternActivity.class, shadowOf(screen).getNextStartedActivity());
        draw(pattern.mWidget, "1235");
        assertTrue(pattern.isFinishing());
        assertFalse(AppLockHelper.isLocked(app));

        // Leaving the fingerprint type asks for the fingerprint first.
        store.setPasswordType(2);
        click(chooser, R.id.pwd_none);
        request = shadowOf(chooser).getNextStartedActivity();
        VerifyFingerPrintActivity verify = start(VerifyFingerPrintActivity.class, request);
        fingerprints.authenticationFails();
        assertEquals(verify.getString(R.string.verify_fail_hint), verify.mTvHint.getText().toString());
        fingerprints.authenticationSucceeds();
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        shadowOf(chooser).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(0, store.getPasswordType());
    }

    @Test
    public void upArrowClosesTheChooserAsBackDoes() {
        LockPasswordChooserActivity chooser = Robolectric.buildActivity(LockPasswordChooserActivity.class).setup().get();
        assertTrue(shadowOf(chooser).clickMenuItem(android.R.id.home));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void fingerprintOptionIsHiddenWithoutHardware() {
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(false);
        LockPasswordChooserActivity chooser = Robolectric.buildActivity(LockPasswordChooserActivity.class).setup().get();
        assertEquals(View.GONE, chooser.mRlCheckFp.getVisibility());
    }

    @Test
    public void lockTypeNoneShowsNoLockScreen() {
        store.setPasswordValue("1235");
        resumeGuest("com.example.news");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AppLockHelper.isLocked(app));
    }
}
