package com.pelsavio.tmmsa.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsavio.tmmsa.TestApks;
import com.pelsavio.tmmsa.TestEngine;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.accessibility.SandboxAccessibilityService;
import com.pelsavio.tmmsa.contentprovider.AppContentProvider;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.services.AppManagerService;
import com.pelsavio.tmmsa.services.KeepLiveService;
import com.pelsavio.tmmsa.services.NotificationListener;
import com.pelsavio.tmmsa.ui.sandbox.KeepLiveActivity;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The background and system-facing components: declared where the system finds them, each doing its job. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundComponentsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void awaitEngine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the engine keeps the first Application of the process; point it at this test's
        TestEngine.attach(app);
        TestEngine.awaitReady(); // the app's start brings it up
    }

    private String receiverFor(String action) {
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0);
        return found.size() == 1 ? found.get(0).activityInfo.name : null;
    }

    private ServiceInfo serviceFor(String action) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(new Intent(action).setPackage(app.getPackageName()), 0);
        return found.size() == 1 ? found.get(0).serviceInfo : null;
    }

    /**
     * The manifest holds the crash and toast receivers, the provider with its write_to_sdcard row, the
     * notification listener (it records that access was granted) and the accessibility service (it
     * watches the Settings app's windows and focuses their root).
     */
    @Test
    public void manifestComponentsAreFoundAndDoTheirJobs() throws Exception {
        assertEquals(SandboxExceptionReceiver.class.getName(), receiverFor("com.pelsavio.tmmsa.receiver.action.crash"));
        assertEquals(ShowToastReceriver.class.getName(), receiverFor("com.pelsavio.tmmsa.receiver.action.show_toast"));
        assertEquals(ShowToastReceriver.class.getName(), receiverFor("com.pelsavio.tmmsa.receiver.action.hide_toast"));

        String authority = "com.pelsavio.tmas.appcontentprovider";
        assertEquals(AppContentProvider.class.getName(), app.getPackageManager().resolveContentProvider(authority, 0).name);
        Uri uri = Uri.parse("content://" + authority);
        assertEquals(1, writeToSd(uri));
        app.getSharedPreferences("setting_pref", 0).edit().putBoolean("write_to_sdcard", false).commit();
        assertEquals(0, writeToSd(uri));

        ServiceInfo listener = serviceFor(NotificationListenerService.SERVICE_INTERFACE);
        assertEquals(NotificationListener.class.getName(), listener.name);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, listener.permission);
        Robolectric.buildService(NotificationListener.class).create().get().onListenerConnected();
        assertFalse(app.getSharedPreferences("NotificationManager", 0).getBoolean("notification_access_prompted", true));

        ServiceInfo a11y = serviceFor(AccessibilityService.SERVICE_INTERFACE);
        assertEquals(SandboxAccessibilityService.class.getName(), a11y.name);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, a11y.permission);
        SandboxAccessibilityService service = Robolectric.buildService(SandboxAccessibilityService.class).create().get();
        Method connected = SandboxAccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        java.lang.reflect.Field set = AccessibilityService.class.getDeclaredField("mInfo"); // what it asked the system for
        set.setAccessible(true);
        AccessibilityServiceInfo info = (AccessibilityServiceInfo) set.get(service);
        assertEquals(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, info.eventTypes);
        assertEquals("com.android.settings", info.packageNames[0]);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setSealed(true); // as the system hands it over
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        service.onAccessibilityEvent(event);
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_FOCUS), shadowOf(root).getPerformedActions());
    }

    private int writeToSd(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(c.getColumnIndexOrThrow("writeToSD"));
        }
    }

    /**
     * The first sandboxed activity to come up in a proxy task shows the top toast with the app's label
     * (read from its APK in the sandbox); the last one to stop hides it. Over another task's activity
     * no toast shows.
     */
    @Test
    public void firstSandboxedActivityShowsTheToastAndTheLastToStopHidesIt() throws Exception {
        String pkg = "com.example.notes";
        TmmsSandbox.installPackage(TestApks.make(tmp.getRoot(), pkg, "Notes", 1).getPath(), false, false);
        Activity activity = Robolectric.buildActivity(NotesActivity.class).get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.example.Other");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        app.sendBroadcast(new Intent("com.pelsavio.tmmsa.receiver.action.show_toast").putExtra("pkg", pkg));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        task.topActivity = new ComponentName(app, "com.pelsavio.tmmssandbox.proxy.ProxyActivity$Activity0");
        // the engine's instrumentation reports the sandboxed activity's resume and stop to the app
        TmmsSandbox.getCallback().onActivityResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout shown = (LinearLayout) ShadowToast.getLatestToast().getView();
        assertEquals("Notes " + app.getString(com.pelsavio.tmas.R.string.toast_text), ((TextView) shown.getChildAt(1)).getText().toString());
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        // a dialog over it: a pause and a resume without a stop
        TmmsSandbox.getCallback().onActivityPause(activity);
        TmmsSandbox.getCallback().onActivityResume(activity);
        TmmsSandbox.getCallback().onActivityStop(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    /** An activity of the sandboxed app, as it runs in a proxy process. */
    public static class NotesActivity extends Activity {
        @Override
        public String getPackageName() {
            return "com.example.notes";
        }
    }

    /**
     * From the app's start alone: a cloned app updated on the device (PACKAGE_REPLACED) is installed
     * into the sandbox again; removed from the device (PACKAGE_FULLY_REMOVED), it leaves the sandbox
     * and the app's list.
     */
    @Test
    public void deviceUpdateAndRemovalReachTheClone() throws Exception {
        String pkg = "com.example.mail";
        ArrayList<AppInfo> clone = new ArrayList<>(Collections.singletonList(new AppInfo(pkg, "Mail", TestApks.installOnDevice(app, tmp.newFolder(), pkg, "Mail", 1).applicationInfo.sourceDir, null)));
        AppManagerService.installApps(app, clone); // as the add screen does
        TestApks.runAppManagerService(app);
        LockedAppList recorded = TmmsaApp.getAppComponent(app).getSessionModel();
        assertTrue(TmmsSandbox.isAppInstalled(pkg) && recorded.contains(pkg));

        TestApks.installOnDevice(app, tmp.newFolder(), pkg, "Mail", 2);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, TmmsSandbox.getPackageInfo(pkg, 0).versionCode);

        shadowOf(app.getPackageManager()).deletePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        TestApks.runAppManagerService(app);
        assertFalse(TmmsSandbox.isAppInstalled(pkg) || recorded.contains(pkg));
    }

    /**
     * KeepLiveService registers the engine-restart and screen receivers: before any launch has checked
     * the permissions, the engine's restart notice is ignored (TmmsaMainActivityTest has it after one);
     * with the screen off, a one-pixel window stays open until the screen comes on.
     */
    @Test
    public void keepLiveReceiversIgnoreAnEarlyRestartAndHoldAWindowWhileTheScreenIsOff() throws Exception {
        Robolectric.buildService(KeepLiveService.class).create();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.pelsavio.tmmssandbox.RESTARTED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // screen off: the one-pixel KeepLiveActivity opens; screen on: it closes
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent keepLive = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepLiveActivity.class.getName(), keepLive.getComponent().getClassName());
        Activity window = Robolectric.buildActivity(KeepLiveActivity.class, keepLive).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isFinishing());
    }
}
