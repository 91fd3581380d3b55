package com.pelsavio.tmmsa.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelsavio.tmmsa.TestApks;
import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.database.SandboxDbHelper;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.util.Constants;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstallPluginServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    /**
     * At the first start the service installs the device's Google packages into the sandbox and
     * records their versions, then queues the recorded apps for install again, not to be recorded twice.
     */
    @Test
    public void installsTheGooglePackagesAndRequeuesTheRecordedApps() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (String pkg : Constants.GMS_PACKAGE_NAMES) TestApks.installOnDevice(app, tmp.getRoot(), pkg, pkg, 3);
        TestApks.installOnDevice(app, tmp.getRoot(), "com.example.notes", "com.example.notes", 1);
        new SandboxDao(new SandboxDbHelper(app)).addApp("com.example.notes", "Notes", 0, true);

        Robolectric.buildService(InstallPluginService.class).create(); // its work runs on its own thread
        Intent queued = null;
        for (int i = 0; i < 200 && queued == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Intent s; queued == null && (s = shadowOf(app).getNextStartedService()) != null; ) {
                if (AppManagerService.class.getName().equals(s.getComponent().getClassName())) queued = s;
            }
        }
        assertEquals("install_apps", queued.getAction());
        assertFalse(queued.getBooleanExtra("is_add_to_DB", true));
        ArrayList<AppInfo> apps = queued.getParcelableArrayListExtra("install_list");
        assertEquals("com.example.notes", apps.get(0).packageName);
        assertEquals(1, apps.size());
        SharedPreferences versions = app.getSharedPreferences("AppvVersionCode", 0);
        for (String pkg : Constants.GMS_PACKAGE_NAMES) {
            assertTrue(pkg, TmmsSandbox.isAppInstalled(pkg));
            assertEquals(3, versions.getInt(pkg, -1));
        }
    }
}
