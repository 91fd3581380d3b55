package com.pelsavio.tmmsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.ExitGuard;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sign out and back in: the process starts with the sign-out recorded, so TmmsaApp leaves the
 * sandbox stopped; the user opens the app, which starts it again; Sign out in the menu records it
 * again and shuts the sandbox down, which ends in System.exit (stopped here by a security manager).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignOutTest.SignedOutApp.class)
public class SignOutTest {
    /** The app as it starts in the process after a sign-out. */
    public static class SignedOutApp extends TmmsaApp {
        @Override
        public void onCreate() {
            new SettingPrefs(this).setShutdown(true);
            super.onCreate();
        }
    }

    @Test
    public void openingTheAppAfterSignOutStartsTheSandboxAndSignOutStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(TmmsSandbox.getApplication());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = SplashActivityTest.nextScreen(splash);
        assertNotNull("main screen not opened", next);
        assertTrue(TmmsSandbox.isSandboxReady());
        assertFalse(new SettingPrefs(app).isShutdown());

        TmmsaMainActivity main = Robolectric.buildActivity(TmmsaMainActivity.class, next).setup().get();
        ExitGuard exit = ExitGuard.install();
        try {
            shadowOf(main).clickMenuItem(R.id.menu_sign_out);
        } finally {
            exit.remove();
        }
        assertTrue(new SettingPrefs(app).isShutdown());
        assertEquals(Integer.valueOf(0), exit.takeStatus());
    }
}
