package com.pelsavio.tmmsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Switch;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TestEngine;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.services.KeepLiveService;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen, opened from the main screen's menu: the ongoing notification and the
 * auto-start row (shake to close is in ShakeToCloseTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;
    private ServiceController<KeepLiveService> service;

    @Before
    public void setUp() throws Exception {
        app = (Application) TmmsaApp.getInstance();
        TestEngine.attach(app);
    }

    /** KeepLiveService.isRunning is process-wide: stop the service this test started. */
    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    /** The settings screen as the main screen's menu opens it. */
    static SettingActivity openSettings(Application app) {
        TmmsaApp.setStarted(true);
        TmmsaMainActivity main = Robolectric.buildActivity(TmmsaMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    static Switch rowSwitch(SettingActivity settings, int row) {
        return settings.mll.getChildAt(row).findViewById(R.id.setting_listview_item_sb);
    }

    /** The next start of KeepLiveService that the app queued, or null. */
    private Intent keepLiveStart() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (KeepLiveService.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Runs the KeepLiveService start that the screen queued, as the system would. */
    private KeepLiveService runKeepLiveService() {
        Intent intent = keepLiveStart();
        if (service == null) service = Robolectric.buildService(KeepLiveService.class, intent).create();
        return service.withIntent(intent).startCommand(0, 1).get();
    }

    @Test
    public void ongoingNotificationOnAndOff() {
        SettingActivity settings = openSettings(app);
        Switch ongoing = rowSwitch(settings, 0);
        assertFalse(ongoing.isChecked());

        ongoing.performClick();
        KeepLiveService running = runKeepLiveService();
        assertTrue(KeepLiveService.isRunning());
        assertEquals(12345, shadowOf(running).getLastForegroundNotificationId());
        // the engine shows sandboxed apps' services under this notification
        assertSame(shadowOf(running).getLastForegroundNotification(), TmmsSandbox.getPolicyHandler().getOngingNotification());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());

        ongoing.performClick();
        runKeepLiveService();
        assertTrue(shadowOf(running).isForegroundStopped());
        assertEquals(0, shadowOf(nm).size());
        assertEquals(-1, TmmsSandbox.getPolicyHandler().getOngingNotificationID());
    }

    @Test
    public void withNotificationsBlockedTheSwitchFallsBackAndAsksForThem() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        SettingActivity settings = openSettings(app);
        rowSwitch(settings, 0).performClick();
        assertFalse(rowSwitch(settings, 0).isChecked());
        assertNull(keepLiveStart());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
    }

    @Test
    public void turnedOffBeforeTheServiceRanItWarns() {
        app.getSharedPreferences("NotificationManager", 0).edit().putBoolean("keep_live_flag", true).commit();
        SettingActivity settings = openSettings(app);
        rowSwitch(settings, 0).performClick();
        assertFalse(app.getSharedPreferences("NotificationManager", 0).getBoolean("keep_live_flag", true));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        KeepLiveService stopped = runKeepLiveService();
        assertTrue(shadowOf(stopped).isForegroundStopped());
    }

    @Test
    public void autoStartRowOpensTheVendorsScreen() {
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(3, openSettings(app).mll.getCount());
        PackageInfo security = new PackageInfo();
        security.packageName = "com.miui.securitycenter";
        shadowOf(app.getPackageManager()).installPackage(security);

        SettingActivity settings = openSettings(app);
        assertEquals(4, settings.mll.getCount());
        settings.mll.performItemClick(settings.mll.getChildAt(3), 3, 3);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", started.getComponent().getClassName());
        assertEquals("com.miui.securitycenter", started.getComponent().getPackageName());
    }
}
