/*
 * Bridges Java and a native hooking library: it loads the library matching the device and passes
 * it process and storage details. The static initializer chooses the libraries and records whether
 * the 64-bit build was loaded. That flag later selects the path-replacement library and function
 * handed over by setAppPackageName. install and installOnSandboxProcess start the native layer for
 * host and sandbox processes. The public handle methods map dalvik-cache paths, calling UIDs and
 * kill requests onto sandbox values.
 */
package com.pelsavio.tmmssandbox.hook;

import android.os.Binder;
import android.os.Environment;
import android.util.Pair;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.impl.blockguard.BlockGuardOsImpl;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import java.io.File;

public class NativeHook {
    private final static String TAG = "NativeHook";

    /**
     * Set only when the 32-bit library file is absent and the 64-bit library is loaded instead.
     * setAppPackageName reads it.
     */
    private static boolean sIs64Bits = false;
    
    private static native void nativeInstall(boolean isSandboxProcess, int myApi, boolean isArt, String hostAppPkgName, int userId,  String externalStoragePath, String removableExtDir);
    public static native void nativePatch(String path, String prefix, String isa);
    private static native void nativeSetAppPackageName(String replacePathLib, String replacePathFunction, String appPkgName, String appBaseDir, String appExtDir, String appRemovableExtDir);
    private static native void nativeMark();

    static {
        // A load failure is only logged, so later native calls can throw UnsatisfiedLinkError.
        // install and installOnSandboxProcess catch any Throwable, but setAppPackageName does not.
        try {
            File file = new File(TmmsSandbox.getSandboxPackageInfo().applicationInfo.nativeLibraryDir, "libsubstrate.so");
            if (file.exists()) {
                SandboxLogger.logInfo(TAG, "NativeHook load substrate: " + System.getProperty("os.arch"));
                System.loadLibrary("substrate");
                
                // A VM version that does not start with "2" is treated as Dalvik, which needs the
                // extra dvm library. The same test is used by isArt.
                if (!System.getProperty("java.vm.version").startsWith("2")) {
                    SandboxLogger.logInfo(TAG, "NativeHook load substrate-dvm: " + System.getProperty("java.vm.version"));
                    System.loadLibrary("substrate-dvm");
                }

                System.loadLibrary("nativehook");
            } else {
                sIs64Bits = true;
                SandboxLogger.logInfo(TAG, "NativeHook load 64: " + System.getProperty("os.arch"));
                System.loadLibrary("nativehook_arm64-v8a");
            }
        } catch (Throwable t) {
            SandboxLogger.logWarning(TAG, "clinit error", t);
        }
    }

    public static String handleDalvikCachePath(String path) {
        SandboxLogger.logInfo(TAG, "handleDalvikCachePath: " + path);

        TmmsSandbox.SandboxIOHandler handler = TmmsSandbox.getIOHandler();

        // redirect a dalvik-cache file of a sandboxed app into that app's own dalvik-cache directory
        final String url = path;
        String packageName = handler.extractPackageName(url);
        if (packageName != null) {
            File dir = handler.getAppDalvikCacheDir(packageName);
            String ret;
            if (path.endsWith("@base.apk@classes.dex")) {
                ret = new File(dir, "base.dex").getAbsolutePath();
            } else {
                ret = new File(dir, new File(path).getName()).getAbsolutePath();
            }
            path = ret;
        }
        
        return path;
    }

    /**
     * Sandbox processes return callingUid unchanged. In other processes the UID is looked up from
     * the calling pid, with the original UID passed along as well.
     */
    public static int handleGetCallingUid(int callingUid) {

        if (!SandboxActivityThread.isSandboxProcess(TmmsSandbox.getApplication(), false)) {
            final int callingPid = Binder.getCallingPid();
            int pid = 0;

            if (callingPid != 0) {
                final StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
                // Frame 2 is two calls above this method. When it is the Messenger binder stub,
                // pid stays 0 instead of the Binder calling pid.
                if (stackTraceElements.length > 2 && stackTraceElements[2].getClassName().equals("android.os.Handler$MessengerImpl")) {
                    SandboxLogger.logDebug(TAG, "handleGetCallingUid workaround nested oneway ipc");
                } else {
                    pid = callingPid;
                }
            }

            callingUid = BlockGuardOsImpl.getUidByPid(pid, callingUid);
        }
        
        return callingUid;
    }

    /**
     * Returns false to refuse the kill when the target pid's UID and this process's UID are both
     * positive and differ. Otherwise it logs the pid, signal and current stack at error level and
     * returns true. A UID of 0 or below, or a failed lookup, skips the UID check.
     */
    public static boolean handleKill(int pid, int sig) {
        // check if terminate "our" app
        boolean ret = true;

        try {
            SandboxManager sm = SandboxManager.getInstance();
            int pidUid = sm.amsGetUidForPid(pid);
            int myUid = android.os.Process.myUid();
            if (pidUid > 0 && myUid > 0 && pidUid != myUid) {
                SandboxLogger.logWarning(TAG, "handleKill ignored because different uid: " + pidUid + " " + myUid);
                return !ret;
            }
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "handleKill check uid error", e);
        }

        SandboxLogger.logError(TAG, "handleKill: " + pid + " " + sig);

        final StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        for (StackTraceElement ste : stackTraceElements) {
            SandboxLogger.logError(TAG, "handleKill " + pid + " ste : " + ste);
        }

        return ret;
    }

    /**
     * Host-process start of the native layer. It passes the SDK level, VM kind, host package,
     * sandbox user id, primary external storage path and removable storage path. Any error is
     * logged rather than thrown.
     */
    public static void install() {
        try {
            nativeInstall(false, android.os.Build.VERSION.SDK_INT,
                NativeHook.isArt(), TmmsSandbox.getApplication().getPackageName(), 
                        TmmsSandbox.getUserId(),
                        Environment.getExternalStorageDirectory().getAbsolutePath(),
                        SandboxUtils.getRemovableStoragePath());
        } catch (Throwable t) {
            SandboxLogger.logWarning(TAG, "install error", t);
        }
    }

    /**
     * Identical to install except that the first argument, true, marks a sandbox process.
     */
    public static void installOnSandboxProcess() {
        try {
            nativeInstall(true, android.os.Build.VERSION.SDK_INT,
                NativeHook.isArt(), TmmsSandbox.getApplication().getPackageName(),
                        TmmsSandbox.getUserId(),
                        Environment.getExternalStorageDirectory().getAbsolutePath(),
                        SandboxUtils.getRemovableStoragePath());
        } catch (Throwable t) {
            SandboxLogger.logWarning(TAG, "installOnSandboxProcess error", t);
        }
    }

    private static boolean isArt() {
       return System.getProperty("java.vm.version").startsWith("2");
    }

    /**
     * Sends the app's base, external and removable-storage directories to native code. It also
     * sends a replacement library and function pair chosen for the bitness recorded at load time.
     * Unlike install, a native failure here is not caught.
     */
    public static void setAppPackageName(String appPkgName) {
        Pair<String, String> replaceLibFunction = TmmsSandbox.getIOHandler().getNativeReplacePathLibFunction(sIs64Bits);
        
        nativeSetAppPackageName(replaceLibFunction.first, replaceLibFunction.second, appPkgName,
                TmmsSandbox.getIOHandler().getAppBaseDir(appPkgName),
                TmmsSandbox.getIOHandler().getAppExtDir(appPkgName).getAbsolutePath(),
                TmmsSandbox.getIOHandler().getAppRemovableExtDir(appPkgName).getAbsolutePath());
    }
}
