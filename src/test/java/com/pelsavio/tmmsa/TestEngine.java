package com.pelsavio.tmmsa;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelsavio.tmmssandbox.TmmsSandbox;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine's process-wide state as the tests set it: the engine keeps the first Application of
 * the process (one JVM runs all of a class's tests), and its target is the app its process runs.
 */
public final class TestEngine {
    private TestEngine() {
    }

    /** Points the engine at this test's Application. */
    public static void attach(Application app) {
        ReflectionHelpers.setStaticField(TmmsSandbox.class, "sApplication", app);
    }

    /** The sandboxed app the engine counts as running in this process, or null. */
    public static void setTarget(String packageName) {
        ReflectionHelpers.setStaticField(TmmsSandbox.class, "sTargetPackageName", packageName);
    }

    /** Waits up to ten seconds for the engine that TmmsaApp.onCreate started to report ready. */
    public static void awaitReady() throws InterruptedException {
        for (int i = 0; i < 200 && !TmmsSandbox.isSandboxReady(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(TmmsSandbox.isSandboxReady());
    }
}
