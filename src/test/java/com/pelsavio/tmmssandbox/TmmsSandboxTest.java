package com.pelsavio.tmmssandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IActivityManager;
import android.app.IApplicationThread;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.IStorageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.pelsavio.tmmsa.TestApks;
import com.pelsavio.tmmsa.TestEngine;
import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.ReflectProxyHandler;
import com.pelsavio.tmmssandbox.hook.aosp.android.app.TMActivityManager;
import com.pelsavio.tmmssandbox.hook.aosp.com.android.server.usage.TMStorageStatsManagerService;
import com.pelsavio.tmmssandbox.hook.impl.blockguard.BlockGuardOsImpl;
import com.pelsavio.tmmssandbox.pm.IApplicationCallback;
import com.pelsavio.tmmssandbox.proxy.ProxyConfig;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityManager;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;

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
import org.robolectric.util.ReflectionHelpers;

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

    /** A service query with other flags gets its own answer, not the list that an earlier query left in the cache. */
    @Test
    public void serviceQueryWithOtherFlagsIsAnsweredForThem() throws Exception {
        String pkg = "com.example.theta";
        TmmsSandbox.installPackage(TestApks.make(tmp.getRoot(), pkg, pkg, 1, "<service android:name=\".Sync\"><intent-filter>"
                + "<action android:name=\"com.example.theta.SYNC\"/></intent-filter></service>").getPath(), false, false);
        Intent sync = new Intent("com.example.theta.SYNC");
        assertNull(SandboxManager.getInstance().pmsQueryIntentServices(sync, null, 0).get(0).filter);
        assertTrue(SandboxManager.getInstance().pmsQueryIntentServices(sync, null, PackageManager.GET_RESOLVED_FILTER).get(0).filter.hasAction("com.example.theta.SYNC"));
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

    /** Counts the host's receivers for the action (one forwarding receiver per manifest receiver filter). */
    private static int hostReceivers(String action) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(TmmsSandbox.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(action)) n++;
        }
        return n;
    }

    /**
     * Adding a device app again after it was updated (a full install of the new APK) replaces its
     * receivers and uid entry, not adds to them.
     */
    @Test
    public void reinstallReplacesTheOldRegistration() throws Exception {
        String pkg = "com.example.epsilon";
        String receiver = "<receiver android:name=\".Boot\"><intent-filter>"
                + "<action android:name=\"android.intent.action.BOOT_COMPLETED\"/></intent-filter></receiver>";
        Application app = TmmsSandbox.getApplication();
        // a clone is parsed where the device keeps its APK, so each version has a path of its own
        String v1 = TestApks.installOnDevice(app, tmp.newFolder("v1"), pkg, pkg, 1, receiver).applicationInfo.sourceDir;
        assertEquals(InstallResult.INSTALL_SUCCESS, TmmsSandbox.installPackage(v1, false, true).getResultCode());
        int oldUid = SandboxManager.getInstance().pmsGetPackageUid(pkg);
        String v2 = TestApks.installOnDevice(app, tmp.newFolder("v2"), pkg, pkg, 2, receiver).applicationInfo.sourceDir;
        assertEquals(InstallResult.INSTALL_SUCCESS, TmmsSandbox.installPackage(v2, false, true).getResultCode());

        String action = Constants.getFakeFilterAction(pkg, pkg + ".Boot");
        assertEquals(1, hostReceivers(action));
        assertTrue(SandboxManager.getInstance().pmsGetPackageUid(pkg) != oldUid);
        assertNull(SandboxManager.getInstance().pmsGetPackagesForUid(oldUid));
        assertEquals(TmmsSandbox.DELETE_SUCCEEDED, TmmsSandbox.deletePackage(pkg));
        assertEquals(0, hostReceivers(action));
    }

    /**
     * Deleting an app forgets its uid, leaves an authority that another app holds to that app, and
     * cancels the app's notifications, also one whose tag holds a "-".
     */
    @Test
    public void deleteForgetsTheUidAndKeepsTheOtherAppsAuthority() throws Exception {
        String provider = "<provider android:name=\".P\" android:authorities=\"com.example.shared\"/>";
        TmmsSandbox.installPackage(TestApks.make(tmp.getRoot(), "com.example.zeta", "z", 1, provider).getPath(), false, false);
        TmmsSandbox.installPackage(TestApks.make(tmp.getRoot(), "com.example.eta", "e", 1, provider).getPath(), false, false);
        int uid = SandboxManager.getInstance().pmsGetPackageUid("com.example.eta");
        NotificationManager nm = TmmsSandbox.getApplication().getSystemService(NotificationManager.class);
        nm.notify("chat-room", 8, new Notification.Builder(TmmsSandbox.getApplication(), "c").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        // as the engine's notification hook records it
        TmmsSandbox.getApplication().getSharedPreferences("NotificaitonManger", 0).edit().putString("com.example.eta", ",8-chat-room").commit();
        assertEquals(TmmsSandbox.DELETE_SUCCEEDED, TmmsSandbox.deletePackage("com.example.eta"));
        assertEquals("com.example.zeta", SandboxManager.getInstance().pmsResolveContentProvider("com.example.shared", 0).packageName);
        assertNull(SandboxManager.getInstance().pmsGetPackagesForUid(uid));
        assertNull(shadowOf(nm).getNotification("chat-room", 8));
    }

    /**
     * The engine's activity manager hook passes on tasks without a top activity, outside apps and content grants
     * unchanged; it answers Uri and permission checks itself for the sandbox's uids alone, and a receiver keeps a permission.
     */
    @Test
    public void activityManagerHookPassesTasksExternalAppsAndContentGrants() throws Throwable {
        final List<Object[]> granted = new ArrayList<>();
        final android.content.pm.ApplicationInfo external = new android.content.pm.ApplicationInfo();
        external.packageName = "com.example.external";
        final ActivityManager.RunningTaskInfo emptyTask = new ActivityManager.RunningTaskInfo();
        Object realAm = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IActivityManager.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "getTasks": return new ArrayList<>(Arrays.asList(emptyTask));
                        case "getRunningExternalApplications": return new ArrayList<>(Arrays.asList(external));
                        case "grantUriPermission": granted.add(a); return null;
                        case "checkUriPermission": case "checkPermission": return PackageManager.PERMISSION_DENIED;
                        case "registerReceiver": return new Intent((String) a[4]);
                        default: return null;
                    }
                });
        TMActivityManager hook = new TMActivityManager();
        ReflectionUtils.setField(HookBase.class, "mOldObj", hook, realAm);

        List<?> tasks = (List<?>) hook.getTasks(null, IActivityManager.class.getMethod("getTasks", int.class), new Object[]{10});
        assertEquals(Arrays.asList(emptyTask), tasks);

        List<?> apps = (List<?>) hook.getRunningExternalApplications(null,
                IActivityManager.class.getMethod("getRunningExternalApplications"), new Object[0]);
        assertEquals(Arrays.asList(external), apps);

        Uri content = Uri.parse("content://com.example.files/shared/photo.jpg");
        TestEngine.setTarget("com.example.sharer"); // the guest this process runs
        try {
            hook.grantUriPermission(null, IActivityManager.class.getMethod("grantUriPermission", IApplicationThread.class,
                String.class, Uri.class, int.class, int.class),
                    new Object[]{null, "com.example.viewer", content, Intent.FLAG_GRANT_READ_URI_PERMISSION, 0});
        } finally {
            TestEngine.setTarget(null);
        }
        assertEquals(content, granted.get(0)[2]);

        // a content Uri checked for another app's uid gets the system's answer; the host's and a
        // sandboxed app's (a uid that the sandbox remaps to the host's) are granted
        int host = TmmsSandbox.getSandboxPackageInfo().applicationInfo.uid;
        java.util.Map<Integer, Integer> remapped = ReflectionHelpers.getStaticField(BlockGuardOsImpl.class, "uidRemap");
        remapped.put(19998, host);
        java.lang.reflect.Method check = IActivityManager.class.getMethod("checkUriPermission", Uri.class, int.class,
                int.class, int.class, int.class, IBinder.class);
        for (int uid : new int[]{host + 1, host, 19998}) {
            assertEquals(uid == host + 1 ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED,
                    hook.checkUriPermission(null, check, new Object[]{content, 4321, uid, Intent.FLAG_GRANT_READ_URI_PERMISSION, 0, null}));
        }
        remapped.remove(19998);
        assertEquals(PackageManager.PERMISSION_DENIED, hook.checkPermission(null, IActivityManager.class.getMethod("checkPermission",
                String.class, int.class, int.class), new Object[]{"com.google.android.c2dm.permission.SEND", 4321, host + 1}));

        // a receiver that asks its senders for the app's own permission keeps a permission
        java.lang.reflect.Method register = IActivityManager.class.getMethod("registerReceiver", IApplicationThread.class,
                String.class, android.content.IIntentReceiver.class, android.content.IntentFilter.class, String.class, int.class, int.class);
        Intent registered = (Intent) hook.registerReceiverForApi14(null, register, new Object[]{null, "com.example.sharer", null,
                new android.content.IntentFilter("com.example.sharer.DONE"), "com.example.sharer.permission.PRIVATE", 0, 0});
        assertEquals(Constants.SANDBOX_PERMISSION, registered.getAction());
    }

    /** A sandboxed app's storage stats calls, through the engine's hook of the service, answer 0 bytes. */
    @Test
    public void hookedStorageStatsAnswerZeroBytes() throws Exception {
        IStorageStatsManager stats = (IStorageStatsManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IStorageStatsManager.class}, new ReflectProxyHandler(new TMStorageStatsManagerService()));
        assertEquals(0L, stats.getFreeBytes(null, "com.example.alpha"));
        assertEquals(0L, stats.getTotalBytes(null, "com.example.alpha"));
        assertEquals(0L, stats.getCacheBytes(null, "com.example.alpha"));
    }
}
