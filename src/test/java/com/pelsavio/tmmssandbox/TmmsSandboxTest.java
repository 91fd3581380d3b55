package com.pelsavio.tmmssandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelsavio.tmmsa.TestApks;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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

    /** The app's start brings the engine up; install, list and delete go through the facade. */
    @Test
    public void installListAndDeleteThroughTheFacade() throws Exception {
        for (int i = 0; i < 200 && !TmmsSandbox.isSandboxReady(); i++) { // TmmsaApp.onCreate started it
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(TmmsSandbox.isSandboxReady());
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
        // DELETE_FAILED_INTERNAL_ERROR); the installed one stays
        assertEquals(TmmsSandbox.DELETE_SUCCEEDED, TmmsSandbox.deletePackage("com.example.unknown"));
        assertTrue(TmmsSandbox.isAppInstalled(pkgs[1]));
    }
}
