package com.pelsavio.tmmssandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.os.Process;
import android.os.RemoteException;

import com.pelsavio.tmmsa.ExitGuard;
import com.pelsavio.tmmsa.TestEngine;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowProcess;

/**
 * TmmsSandbox.shutdown ends the manager service's process with System.exit. That process is this test's JVM
 * (its own, one per test class), so a security manager refuses the exit and the test reads what the
 * teardown did before it.
 */
@RunWith(RobolectricTestRunner.class)
public class TmmsSandboxShutdownTest {

    private static ActivityManager.RunningAppProcessInfo process(int pid, int uid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo("p" + pid, pid, null);
        info.uid = uid;
        return info;
    }

    @Test
    public void shutdownTearsTheSandboxDownThenExits() throws Exception {
        TestEngine.awaitReady(); // TmmsaApp.onCreate started it
        Application app = TmmsSandbox.getApplication();
        int uid = TmmsSandbox.getSandboxPackageInfo().applicationInfo.uid;
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // the sandbox's processes (this one, a proxy process) and another app's
        shadowOf(am).setProcesses(Arrays.asList(process(Process.myPid(), uid), process(4242, uid), process(4343, uid + 1)));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.uid = uid;
        service.service = new ComponentName(app, "com.pelsavio.tmmssandbox.proxy.ProxyProcessA$ProxyServiceA");
        shadowOf(am).setServices(Arrays.asList(service));
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(am).setAppTasks(Arrays.asList(task));
        // notifications of a sandboxed app, recorded as the notification hook records them, and the host's own
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        nm.notify(12, n);
        nm.notify("chat", 7, n);
        nm.notify("chat-room", 8, n);
        nm.notify(99, n);
        app.getSharedPreferences("NotificaitonManger", 0).edit().putString("com.example.alpha", ",12-null,7-chat,8-chat-room").commit();

        ExitGuard exit = ExitGuard.install();
        try {
            TmmsSandbox.shutdown();
            fail("shutdown returned without exiting");
        } catch (RemoteException e) {
            assertTrue(e.getCause() instanceof SecurityException);
        } finally {
            exit.remove();
        }
        assertEquals(Integer.valueOf(0), exit.takeStatus());
        assertEquals(service.service, shadowOf(app).getNextStoppedService().getComponent());
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        assertNull(shadowOf(nm).getNotification(12));
        assertNull(shadowOf(nm).getNotification("chat", 7));
        assertNull(shadowOf(nm).getNotification("chat-room", 8));
        assertNotNull(shadowOf(nm).getNotification(99));
        assertTrue(app.getSharedPreferences("NotificaitonManger", 0).getAll().isEmpty());
        assertTrue(ShadowProcess.wasKilled(4242));
        assertFalse(ShadowProcess.wasKilled(4343));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
