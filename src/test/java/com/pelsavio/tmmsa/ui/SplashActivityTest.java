package com.pelsavio.tmmsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.model.DependencyManager;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The screen the launcher opens once its install work is done, waiting up to ten seconds. */
    static Intent nextScreen(SplashActivity splash) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** The launcher as the system starts it from a shortcut: it waits for the engine, then opens the grid. */
    @Test
    public void launcherOpensMainScreenWithShortcutExtrasOnceEngineIsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        launch.putExtra("action_fire", "shortcut_start_app").putExtra("app_pkg", "com.example.one");
        if (TmmsSandbox.getApplication() != app) {
            // the engine is process-wide: started by an earlier test in this JVM, it has already
            // reported ready, to that test's application, so this one gets the report it missed
            ((TmmsaApp) app).onSandboxReady();
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = nextScreen(splash);

        assertNotNull("main screen not opened", next);
        assertTrue(TmmsSandbox.isSandboxReady());
        assertEquals(TmmsaMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shortcut_start_app", next.getStringExtra("action_fire"));
        assertEquals("com.example.one", next.getStringExtra("app_pkg"));
        assertTrue(TmmsaApp.isInitialized());
        assertTrue(splash.isFinishing());
        // the install copied the bundled assets into the sandbox's data dir and read the dependencies
        assertTrue(new File(TmmsSandbox.getIOHandler().getDataDir(), "3plinfo.html").isFile());
        assertEquals(Arrays.asList("com.google.android.gms", "com.google.android.gsf"),
                DependencyManager.getInstance().getDependencies("com.android.vending"));
        // the main screen stays, since the app is marked started
        TmmsaMainActivity main = Robolectric.buildActivity(TmmsaMainActivity.class, next).setup().get();
        assertFalse(main.isFinishing());
    }
}
