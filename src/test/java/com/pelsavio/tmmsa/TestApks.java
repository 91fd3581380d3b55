package com.pelsavio.tmmsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.services.AppManagerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Tiny signed APKs for the tests, made where the test runs: aapt packages a one-activity manifest
 * against the framework resources, a classes.dex entry is added, and the JDK's jarsigner signs it
 * (the sandbox collects certificates on install).
 */
public final class TestApks {

    private TestApks() {
    }

    public static File make(File dir, String pkg, String label, int versionCode) throws IOException {
        return make(dir, pkg, label, versionCode, "");
    }

    /** components: more manifest entries inside the application (a receiver, a service). */
    public static File make(File dir, String pkg, String label, int versionCode, String components) throws IOException {
        File work = new File(dir, pkg);
        work.mkdirs();
        File manifest = new File(work, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1."
                + versionCode + "\"><application android:label=\"" + label + "\"><activity android:name=\".Main\">"
                + "<intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity><activity android:name=\".Private\" android:exported=\"false\"/>"
                + components + "</application></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, pkg + ".apk");
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()));
        File res = new File(work, "res"); // resources the test wrote there before, if any
        if (res.isDirectory()) aapt.addAll(Arrays.asList("-S", res.getPath()));
        run(aapt.toArray(new String[0]));
        // the sandbox installs only apps with code: a classes.dex entry (its header magic only)
        Files.write(new File(work, "classes.dex").toPath(), "dex\n035\0".getBytes(StandardCharsets.US_ASCII));
        run(work, "aapt", "add", apk.getAbsolutePath(), "classes.dex");
        File keystore = new File(dir, "test.keystore");
        if (!keystore.exists()) {
            run("keytool", "-genkeypair", "-keystore", keystore.getPath(), "-storepass", "testpass",
                    "-keypass", "testpass", "-alias", "test", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=test", "-validity", "3650");
        }
        run("jarsigner", "-keystore", keystore.getPath(), "-storepass", "testpass", apk.getPath(), "test");
        return apk;
    }

    /**
     * Makes the APK in dir and installs it on the device as the system would: package, version,
     * label, source dir and a native library dir.
     */
    public static PackageInfo installOnDevice(Context context, File dir, String pkg, String label, int versionCode) throws IOException {
        return installOnDevice(context, dir, pkg, label, versionCode, "");
    }

    /** components: more manifest entries inside the application, as in make. */
    public static PackageInfo installOnDevice(Context context, File dir, String pkg, String label, int versionCode, String components) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = make(dir, pkg, label, versionCode, components).getPath();
        File lib = new File(dir, pkg + ".lib");
        lib.mkdirs();
        info.applicationInfo.nativeLibraryDir = lib.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * Adds apps made from APK files (version 1) to the sandbox, as the add-app screen's incognito
     * page does, and runs that work.
     */
    public static void addToSandbox(Application app, File dir, List<String> packages, List<String> labels) throws Exception {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            AppInfo info = new AppInfo(packages.get(i), labels.get(i), make(dir, packages.get(i), labels.get(i), 1).getPath(), null);
            info.needClone = false;
            apps.add(info);
        }
        AppManagerService.installApps(app, apps);
        runAppManagerService(app);
    }

    /** Runs the AppManagerService work that the app queued, as its worker thread would, then the main looper. */
    public static void runAppManagerService(Application app) throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (!AppManagerService.class.getName().equals(i.getComponent().getClassName())) continue;
            Method handle = AppManagerService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(Robolectric.buildIntentService(AppManagerService.class, i).create().get(), i);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Gzips a file, as the store's downloads come. */
    public static File gzip(File src, File dest) throws IOException {
        try (java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(new FileOutputStream(dest))) {
            Files.copy(src.toPath(), out);
        }
        return dest;
    }

    private static void run(String... cmd) throws IOException {
        run(null, cmd);
    }

    private static void run(File cwd, String... cmd) throws IOException {
        try {
            Process p = new ProcessBuilder(cmd).directory(cwd).redirectErrorStream(true).start();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = p.getInputStream().read(buf)) > 0; ) out.write(buf, 0, n);
            if (p.waitFor() != 0) {
                throw new IOException(Arrays.toString(cmd) + " failed: " + out);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
