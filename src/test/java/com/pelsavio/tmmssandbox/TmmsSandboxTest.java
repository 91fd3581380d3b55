package com.pelsavio.tmmssandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IApplicationThread;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.pelsavio.tmmsa.TestApks;
import com.pelsavio.tmmsa.TestEngine;
import com.pelsavio.tmmssandbox.pm.IApplicationCallback;
import com.pelsavio.tmmssandbox.proxy.ProxyConfig;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityManager;
import com.pelsavio.tmmssandbox.util.Constants;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class TmmsSandboxTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static List<String> installed() {
        List<String> names = new ArrayList<>();
        for (PackageInfo pi : TmmsSandbox.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
            names.add(pi.packageName + "/" + (pi.activities == null ? null : pi.activities[0].name));
        }
        return names;
    }

    @Before
    public void awaitEngine() throws Exception {
        TestEngine.awaitReady(); // TmmsaApp.onCreate started it
    }

    /** The app's start brings the engine up; install, list and delete go through the facade. */
    @Test
    public void installListAndDeleteThroughTheFacade() throws Exception {
        String[] pkgs = {"com.example.alpha", "com.example.beta"};
        for (String pkg : pkgs) {
            // an APK file, not a clone of a device app (as the add-app screen installs one it found)
            InstallResult r = TmmsSandbox.installPackage(TestApks.make(tmp.getRoot(), pkg, pkg, 1).getPath(), false, false);
            assertEquals(InstallResult.INSTALL_SUCCESS, r.getResultCode());
            assertEquals(pkg, r.getPackageName());
            assertTrue(TmmsSandbox.isAppInstalled(pkg));
            // parsed on SDK 35: the package's launcher activity is listed
            assertTrue(installed().contains(pkg + "/" + pkg + ".Main"));
            assertEquals(pkg + ".Main", TmmsSandbox.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities[0].name);
        }
        File notApk = tmp.newFile("note.apk");
        Files.write(notApk.toPath(), "not a zip".getBytes());
        assertEquals(InstallResult.ERROR_INSTALL_UNKNOWN_PKGINFO, TmmsSandbox.installPackage(notApk.getPath(), false, false).getResultCode());

        assertEquals(TmmsSandbox.DELETE_SUCCEEDED, TmmsSandbox.deletePackage(pkgs[0]));
        assertFalse(TmmsSandbox.isAppInstalled(pkgs[0]));
        assertNull(TmmsSandbox.getPackageInfo(pkgs[0], 0));
        assertFalse(installed().contains(pkgs[0] + "/" + pkgs[0] + ".Main"));
        assertTrue(installed().contains(pkgs[1] + "/" + pkgs[1] + ".Main"));
        // the engine returns 1 for a package it never registered too (only a failed call gives
        // DELETE_FAILED_INTERNAL_ERROR); the list stays as it was
        List<String> before = installed();
        assertEquals(TmmsSandbox.DELETE_SUCCEEDED, TmmsSandbox.deletePackage("com.example.unknown"));
        assertEquals(before, installed());
        assertTrue(TmmsSandbox.isAppInstalled(pkgs[1]));
    }

    /** Does the host hold a receiver for the action (the engine registers an app's manifest receivers there)? */
    private static boolean hostListens(String action) {
        for (ShadowApplication.Wrapper w : shadowOf(TmmsSandbox.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(action)) return true;
        }
        return false;
    }

    /**
     * preloadPackage wakes the app's BOOT_COMPLETED receiver: the host starts the stub service of a proxy
     * process for it, and once that process reports in, the broadcast goes to its thread.
     * killApplicationProcess signals its pid and unregisters the app's receivers; its death report frees
     * the process record.
     */
    @Test
    public void preloadWakesTheBootReceiverInAProxyProcessThatKillEnds() throws Exception {
        String pkg = "com.example.gamma";
        Application app = TmmsSandbox.getApplication();
        TmmsSandbox.installPackage(TestApks.make(tmp.getRoot(), pkg, pkg, 1, "<receiver android:name=\".Boot\"><intent-filter>"
                + "<action android:name=\"android.intent.action.BOOT_COMPLETED\"/></intent-filter></receiver>").getPath(), false, false);
        TmmsSandbox.installPackage(TestApks.make(tmp.getRoot(), "com.example.delta", "d", 1).getPath(), false, false);
        String receiverAction = Constants.getFakeFilterAction(pkg, pkg + ".Boot");
        assertTrue(hostListens(receiverAction));
        assertFalse(TmmsSandbox.preloadPackage("com.example.delta")); // no boot receiver: nothing to wake
        assertTrue(TmmsSandbox.preloadPackage(pkg));
        Intent stub = null;
        for (int i = 0; i < 100 && stub == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                if (s.getComponent().getClassName().contains("$ProxyService")) stub = s;
            }
        }
        String proxy = stub.getComponent().getClassName();
        assertTrue(proxy, proxy.matches("com\\.pelsavio\\.tmmssandbox\\.proxy\\.ProxyProcess[A-Z]\\$ProxyServiceA"));
        assertEquals(app.getPackageName(), stub.getComponent().getPackageName());
        assertEquals(pkg + ".Boot", ((ActivityInfo) stub.getParcelableExtra(Constants.EXTRA_TARGET_INFO)).name);

        // the proxy process reports in with its application thread, as SandboxActivityThread.bindApplication does
        // there; the engine hands the broadcast to that thread
        final List<Object[]> delivered = new ArrayList<>();
        Binder thread = new Binder();
        thread.attachInterface((IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IApplicationThread.class},
                (p, m, a) -> {
                    if (m.getName().equals("scheduleReceiver")) delivered.add(a);
                    return null;
                }), IApplicationThread.class.getName());
        IApplicationCallback.Stub callback = new IApplicationCallback.Stub() {
            @Override
            public Bundle onCallback(Bundle data) {
                return data;
            }
        };
        ShadowBinder.setCallingPid(4242);
        assertTrue(SandboxManager.getInstance().amsOnProcessCreated(callback, thread, ProxyConfig.classNameToProcessName(proxy), pkg));
        SandboxActivityManager am = SandboxActivityManager.getInstance(app);
        assertEquals(Arrays.asList(pkg), am.getPackageNamesByPid(4242));
        for (int i = 0; i < 100 && delivered.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(new ComponentName(pkg, pkg + ".Boot"), ((Intent) delivered.get(0)[0]).getComponent());
        assertEquals(Intent.ACTION_BOOT_COMPLETED, ((Intent) delivered.get(0)[0]).getAction());

        assertTrue(TmmsSandbox.killApplicationProcess(pkg));
        assertTrue(ShadowProcess.wasKilled(4242));
        assertFalse(hostListens(receiverAction));
        // the record goes when the process's death is reported (its callback binder dies)
        assertEquals(pkg, am.getProcessNameByPid(4242));
        for (IBinder.DeathRecipient r : shadowOf(callback).getDeathRecipients()) r.binderDied();
        assertTrue(am.getPackageNamesByPid(4242).isEmpty());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(4242, sent.get(sent.size() - 1).getIntExtra("EXTRA_PROCESS_DIED_PID", 0));
    }
}
