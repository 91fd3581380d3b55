package com.pelsavio.tmmsa.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelsavio.tmmsa.ExitGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Installing the app's own companion package (PACKAGE_ADDED of a name that starts with ours) clears
 * the recorded GMS failure and shuts the sandbox down, which ends in System.exit (stopped here by a
 * security manager); another app's install does neither.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnPackageAddedTest {
    @Test
    public void ownPackageAddedShutsTheSandboxDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("FristLaunchRecord", 0).edit().putBoolean("GMSFailed", true).commit();
        ExitGuard exit = ExitGuard.install();
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(exit.takeStatus());
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName() + "64")));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            exit.remove();
        }
        assertEquals(Integer.valueOf(0), exit.takeStatus());
        assertFalse(app.getSharedPreferences("FristLaunchRecord", 0).getBoolean("GMSFailed", true));
    }
}
