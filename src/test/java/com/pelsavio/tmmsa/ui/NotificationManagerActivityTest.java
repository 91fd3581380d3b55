package com.pelsavio.tmmsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.INotificationManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TestApks;
import com.pelsavio.tmmsa.TestEngine;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.aosp.com.android.server.notification.TMNotificationManagerService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** The per-app notification switches, with two apps in the sandbox that post notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationManagerActivityTest {
    private static final String NOTES = "com.example.notes";
    private static final String CHAT = "com.example.chat";
    private Application app;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        app = (Application) TmmsaApp.getInstance();
        // the engine keeps the first Application of the process; point it at this test's
        TestEngine.attach(app);
        TestApks.addToSandbox(app, tmp.getRoot(), Arrays.asList(NOTES, CHAT), Arrays.asList("Notes", "Chat"));
    }

    /**
     * A sandboxed app's notification as the engine's notification hook passes it on: shown under
     * the host, its id and tag recorded per app in "NotificaitonManger" (Robolectric's
     * ServiceManager doesn't hand out the hooked service, and the hook's rebuild of a shown
     * notification needs a package context of the app, which the device's package manager here
     * doesn't give).
     */
    private void posted(String pkg, String tag, int id) {
        Notification n = new Notification.Builder(app, "default").setContentTitle(pkg).build();
        app.getSystemService(NotificationManager.class).notify(tag, id, n);
        SharedPreferences record = app.getSharedPreferences("NotificaitonManger", 0);
        record.edit().putString(pkg, record.getString(pkg, "") + "," + id + "-" + tag).commit();
    }

    @Test
    public void switchingAnAppOffCancelsItsNotificationsAndDropsLaterOnes() throws Throwable {
        posted(NOTES, null, 7);
        posted(NOTES, "inbox", 8);
        posted(CHAT, null, 9);
        SettingActivity settings = SettingActivityTest.openSettings(app);
        settings.mll.performItemClick(settings.mll.getChildAt(1), 1, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        NotificationManagerActivity screen = Robolectric.buildActivity(NotificationManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.mll.getChildCount());
        TextView label = screen.mll.getChildAt(0).findViewById(R.id.notificaiton_manager_listview_item_tv);
        assertEquals("Notes", label.getText().toString());
        Switch notes = screen.mll.getChildAt(0).findViewById(R.id.notificaiton_manager_listview_item_sb);
        assertTrue(notes.isChecked());

        notes.performClick();
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(1, nm.size());
        assertNotNull(nm.getNotification(9));
        SharedPreferences record = app.getSharedPreferences("NotificaitonManger", 0);
        assertFalse(record.contains(NOTES));
        assertEquals(",9-null", record.getString(CHAT, null));
        Notification later = new Notification.Builder(app, "default").build();
        assertNull(TmmsSandbox.getPolicyHandler().updateNotificationIcon(later, NOTES));
        assertSame(later, TmmsSandbox.getPolicyHandler().updateNotificationIcon(later, CHAT));
        // a later notification of the app, in its own sandbox process, reaches the engine's hook
        // of the notification service, which drops it: nothing goes on to the system, nothing is recorded
        TestEngine.setTarget(NOTES);
        List<String> forwarded = new ArrayList<>();
        TMNotificationManagerService hook = new TMNotificationManagerService();
        Field system = HookBase.class.getDeclaredField("mOldObj");
        system.setAccessible(true);
        system.set(hook, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {INotificationManager.class},
                (proxy, m, args) -> forwarded.add(m.getName())));
        Method enqueue = INotificationManager.class.getMethod("enqueueNotificationWithTag",
                String.class, String.class, String.class, int.class, Notification.class, int.class);
        assertEquals(0, hook.enqueueNotificationWithTag(null, enqueue, new Object[] {NOTES, NOTES, null, 10, later, 0}));
        TestEngine.setTarget(null);
        assertTrue(forwarded.isEmpty());
        assertFalse(record.contains(NOTES));

        notes.performClick();
        assertSame(later, TmmsSandbox.getPolicyHandler().updateNotificationIcon(later, NOTES));
    }
}
