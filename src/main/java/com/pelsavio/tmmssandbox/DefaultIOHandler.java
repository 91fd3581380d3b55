/*
 * Maps sandboxed packages onto a private directory tree and rewrites file paths into it. Every
 * per-package location comes from getDataDir, which is the sandbox package's own data dir plus
 * "sandboxdata", followed by the package name and a fixed subfolder. makeAppDirs creates that tree
 * and removeAppFiles deletes it. replacePath uses the same getters to redirect app-data,
 * external-storage and other absolute paths, while extractPackageName works the other way,
 * recovering an installed package name from a path. The data dir and the token filter are static
 * and built lazily on first use, so they hold for the life of the process.
 */
package com.pelsavio.tmmssandbox;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Pair;

import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class DefaultIOHandler implements TmmsSandbox.SandboxIOHandler {
    private static final String TAG = "DefaultIOHandler";
    private static File sSandboxDataDir = null;
    /**
     * Tokens that extractPackageName skips; built on the first call, including the host package
     * name as read at that moment.
     */
    private static Set<String> sFilteredSplits;

    @Override
    public String extractPackageName(String str) {
        if (sFilteredSplits == null) {
            sFilteredSplits = new HashSet<>();
            sFilteredSplits.add("data");
            sFilteredSplits.add("app");
            sFilteredSplits.add("arm");
            sFilteredSplits.add("x86");
            sFilteredSplits.add("dalvik-cache");
            sFilteredSplits.add("sandboxdata");
            sFilteredSplits.add("base.apk");
            sFilteredSplits.add("classes.dex");
            sFilteredSplits.add(TmmsSandbox.getHostPkgName());
        }

        // Splitting on "@" handles dalvik-cache style names as well as slashes, e.g.
        // "/data/app/com.foo-1/base.apk" gives "", "data", "app", "com.foo-1", "base.apk".
        String[] split = str.split("/|@");
        for (String item : split) {
            if (!sFilteredSplits.contains(item)) {
                // Cuts at the last "-" so install-directory names match a package, e.g.
                // "com.foo-1" becomes "com.foo".
                if (item.length() >= 2) {
                    int lastIndexOf = item.lastIndexOf('-');
                    if (lastIndexOf != -1)
                        item = item.substring(0, lastIndexOf);
                }
                // The first remaining token that is an installed package wins; later tokens are
                // not checked.
                if (TmmsSandbox.isAppInstalled(item)) {
                    SandboxLogger.logDebug(TAG, "extractPackageName found package name: " + item);
                    return item;
                }
            }
        }
        // Null when no token matches, so callers must handle a null result.
        SandboxLogger.logInfo(TAG, "extractPackageName can't find package name in path: " + str);
        return null;
    }

    @Override
    public File getAppApkFile(File file) {
        // Takes a package directory rather than a package name, and does not check that the file
        // exists.
        return new File(file, "base.apk");
    }

    @Override
    public File getAppApkFile(String str) {
        return new File(getAppBaseDir(str), "base.apk");
    }

    @Override
    public String getAppBaseDir(String str) {
        // E.g. "com.foo" gives "<data dir>/com.foo"; every per-package getter below builds on
        // this.
        return new File(getDataDir(), str).getAbsolutePath();
    }

    @Override
    public File getAppCacheDir(String str) {
        return new File(getAppBaseDir(str), "cache");
    }

    @Override
    public File getAppCeDataDir(String str) {
        return new File(getAppBaseDir(str), "data_ce");
    }

    @Override
    public File getAppDalvikCacheDir(String str) {
        return new File(getAppBaseDir(str), "dalvik-cache");
    }

    @Override
    public File getAppDataDir(String str) {
        return new File(getAppBaseDir(str), "data");
    }

    @Override
    public File getAppDeDataDir(String str) {
        return new File(getAppBaseDir(str), "data_de");
    }

    @Override
    public File getAppExtDir(String str) {
        // The package argument is not used: every package gets the same directory, named after the
        // host package, under the external storage root.
        return new File(Environment.getExternalStorageDirectory(), TmmsSandbox.getApplication().getPackageName());
    }

    @Override
    public File getAppLibDir(String str) {
        return new File(getAppBaseDir(str), "lib");
    }

    @Override
    public File getAppRemovableExtDir(String str) {
        return getAppExtDir(str);
    }

    @Override
    public File getAppSandboxDataDir(String str) {
        return new File(getAppBaseDir(str), "sandboxdata");
    }

    @Override
    public File getDataDir() {
        // Built once; the result of mkdirs is not checked, so a failure only shows up later when
        // files are written.
        if (sSandboxDataDir == null) {
            sSandboxDataDir = new File(TmmsSandbox.getSandboxPackageInfo().applicationInfo.dataDir, "sandboxdata");
            sSandboxDataDir.mkdirs();
        }
        return sSandboxDataDir;
    }

    @Override
    @SuppressLint("WrongConstant")
    public Pair<String, String> getNativeReplacePathLibFunction(boolean is64Bits) {
        String tmp = "";
        try {
            PackageManager pm = TmmsSandbox.getApplication().getPackageManager();
            // The Integer.MIN_VALUE flags are why the lint warning is suppressed; if the lookup
            // fails, tmp stays "".
            ApplicationInfo ai = pm.getApplicationInfo(TmmsSandbox.get32BitsPkgName(), Integer.MIN_VALUE);
            tmp = ai.nativeLibraryDir;
        } catch (PackageManager.NameNotFoundException e) {
            SandboxLogger.logError(TAG, "get 32 bits nativeLibraryDir error", e);
        }


        // The 64-bit entry is an absolute path in the 32-bit package's native dir, and with tmp ""
        // it resolves to "/libnativehook_arm64-v8a.so". The 32-bit entry is only a file name, and
        // the second element is fixed.
        return new Pair<>(is64Bits ? new File(tmp, "libnativehook_arm64-v8a.so").getAbsolutePath() : "libnativehook.so",
                "defaultReplacePath");
    }

    @Override
    public boolean makeAppDirs(String str) {
        try {
            String appBaseDir = getAppBaseDir(str);
            // forceMkdir throws when a path exists as a regular file or cannot be created; any
            // such failure in this block makes the method return false, leaving the directories
            // made so far in place.
            FileUtils.forceMkdir(new File(appBaseDir));
            FileUtils.forceMkdir(getAppSandboxDataDir(str));
            FileUtils.forceMkdir(getAppDalvikCacheDir(str));
            FileUtils.forceMkdir(getAppLibDir(str));
            FileUtils.forceMkdir(getAppDataDir(str));
            FileUtils.forceMkdir(getAppCeDataDir(str));
            FileUtils.forceMkdir(getAppDeDataDir(str));
            File file = getAppExtDir(str);
            // A failure on the shared external dir is only logged as a warning, so setup goes on
            // without it.
            try {
                FileUtils.forceMkdir(file);
            } catch (IOException e) {
                SandboxLogger.logWarning(TAG, "make app dirs error", e);
            }
            FileUtils.forceMkdir(new File(appBaseDir, "mnt"));
            return true;
        } catch (Exception e2) {
              SandboxLogger.logError(TAG, "make app dirs error", e2);
            return false;
        }
    }

    @Override
    public String markNoRedirect(String str) {
    	// Returns the path unchanged; no marking is applied.
    	return str;
    }

    @Override
    public void removeAppExtData(String str) {
        if (Thread.currentThread().getContextClassLoader() == null) {
            Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
        }
        // Deletes only Android/data/<package> inside the shared external dir, so other packages'
        // data there stays.
        File file = new File(getAppExtDir(str), "Android/data/" + str);
        if (file.exists() && !FileUtils.deleteQuietly(file)) {
            SandboxLogger.logError(TAG, "removeAppExtData error: " + str);
        }
    }

    @Override
    public void removeAppFiles(String str) {
        File file = new File(getAppBaseDir(str));
        if (Thread.currentThread().getContextClassLoader() == null) {
            Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
        }
        // deleteQuietly also returns false when the directory is already gone, which logs an
        // error; the external data is removed in either case.
        if (!FileUtils.deleteQuietly(file)) {
            SandboxLogger.logError(TAG, "removeAppFiles error");
        }
        removeAppExtData(str);
    }

    @Override
    public String replacePath(String packageName, String str) {
        if (str != null) {
            if (!str.isEmpty()) {
                // Paths under /data are passed through unless they are app-data paths (/data/data/
                // or /data/user/), and so are the system trees checked next; both pass-through
                // cases return str unchanged.
                if (!str.startsWith("/data") || str.startsWith("/data/data/") || str.startsWith("/data/user/")) {
                    if (!((str.startsWith("/dev")) || (str.startsWith("/vendor")) || str.startsWith("/cache")
                            || str.startsWith("/proc") || str.startsWith("/sys")
                            || str.startsWith("/sbin") || str.startsWith("/bin") || str.startsWith("/oem"))) {
                        int length = -1;
                        String appDataPrefix = "/data/data/" + packageName + "/";
                        // E.g. package "com.foo" and "/data/data/com.foo/files/a" give "<data
                        // dir>/com.foo/data/files/a". If the host package name occurs in the path,
                        // the cut starts at its last occurrence instead of after the prefix.
                        if (str.startsWith(appDataPrefix)) {
                            length = str.lastIndexOf(TmmsSandbox.getApplication().getPackageName());
                            if (length == -1) length = appDataPrefix.length();
                            str = new File(getAppDataDir(packageName), str.substring(length)).getAbsolutePath();
                        } else {
                            // Same rewrite for the per-user path, using the sandbox's user id.
                            String userDataPrefix = "/data/user/" + TmmsSandbox.getUserId() + "/" + packageName + "/";
                            if (str.startsWith(userDataPrefix)) {
                                length = str.lastIndexOf(TmmsSandbox.getApplication().getPackageName());
                                if (length == -1) length = userDataPrefix.length();
                                str = new File(getAppDataDir(packageName), str.substring(length)).getAbsolutePath();
                            } else if (!str.contains(TmmsSandbox.getApplication().getPackageName())) {
                                String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                                if (str.startsWith(externalStorageDir)) {
                                    // OBB paths, matched case-insensitively, stay on real storage;
                                    // other external paths move under getAppExtDir, e.g.
                                    // "<ext>/Download/x" becomes "<ext>/<host
                                    // package>/Download/x".
                                    if (!str.toLowerCase().contains("/android/obb")) {
                                        str = new File(getAppExtDir(packageName), str.substring(externalStorageDir.length())).getAbsolutePath();
                                    }
                                } else if (str.startsWith("/")) {
                                    // Any other absolute path is nested whole under the package
                                    // base dir, e.g. "/etc/x" becomes "<data dir>/com.foo/etc/x";
                                    // relative paths are returned unchanged.
                                    str = new File(getAppBaseDir(packageName), str).getAbsolutePath();
                                }
                            }
                        }
                        return str;
                    }
                }
            }
        }
        return str;
    }
}
