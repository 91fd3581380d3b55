package com.pelsavio.tmmsa.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.crash.FirebaseCrash;
import com.pelsavio.tmmsa.services.SendToFirebaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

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

    private static Intent startedService(Application app, String className) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
