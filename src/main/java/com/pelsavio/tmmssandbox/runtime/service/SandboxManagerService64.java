/*
 * Runs as a bound Android service whose binder offers two operations: killing a process by pid and
 * staging an app package into the sandbox's per-app directories. A copy request goes through
 * doCopyPackage, which creates the app directories, may clear external data and copy the APK, and
 * then calls copyNative64Libs to extract arm64-v8a shared libraries from the source archive. The
 * outcome goes back across the binder as one of the integer codes declared at the top: 0 for
 * success, 1 when the APK can't be read or copied, and 2 for any other failure.
 */
package com.pelsavio.tmmssandbox.runtime.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public class SandboxManagerService64 extends Service {

    private static final String TAG = "SandboxManagerService64";
    public static final int RESULT_INSTALL_SUCCESS = 0;
    public static final int RESULT_INSTALL_FAIL_APKCANREAD = RESULT_INSTALL_SUCCESS + 1;
    public static final int RESULT_INSTALL_FAIL = RESULT_INSTALL_FAIL_APKCANREAD + 1;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Binder stub returned to every client from onBind; copyPackage passes its copySoOnly argument
     * into doCopyPackage's clearData parameter.
     */
    private final ISandboxManager64.Stub mBinder = new ISandboxManager64.Stub() {
        @Override
        public void kill(int pid) {
            android.os.Process.killProcess(pid);
        }

        @Override
        public int copyPackage(String packageSource, String packageName, boolean overwrite, boolean copySoOnly) {
            return doCopyPackage(packageSource, packageName, overwrite, copySoOnly);
        }
    };

    /**
     * Flags choose the mode: with overwrite true, it only ensures the directories exist. With
     * overwrite false and clearData false, it removes external data and copies the APK. With
     * overwrite false and clearData true, it removes external data and extracts only the arm64 .so
     * files.
     */
    private int doCopyPackage(String packageSource, String packageName, boolean overwrite, boolean clearData) {
        SandboxLogger.logInfo(TAG, "doCopyPackage: " + packageSource + " " + packageName + " " + overwrite + " " + clearData);

        File packageSourceFile = new File(packageSource);

        // The readability check applies only when both flags are false; if either flag is set, an
        // unreadable source still goes ahead.
        if ((overwrite || clearData || packageSourceFile.canRead())) {
            TmmsSandbox.SandboxIOHandler ioHandler = TmmsSandbox.getIOHandler();

            if (!ioHandler.makeAppDirs(packageName)) {
                SandboxLogger.logError(TAG, "doCopyPackage failed because makeAppDirs");
                return RESULT_INSTALL_FAIL;
            }

            if (!overwrite) {
                // External data is removed before the APK copy, so it is gone even if the copy
                // below then fails.
                ioHandler.removeAppExtData(packageName);

                if (!clearData) {
                    try {
                        // Passing false means the copy does not keep the source's last-modified
                        // time; a copy failure reports the same code as an unreadable source.
                        FileUtils.copyFile(packageSourceFile, ioHandler.getAppApkFile(packageName), false);
                    } catch (IOException e) {
                        SandboxLogger.logWarning(TAG, "doCopyPackage failed because copyFile", e);
                        return RESULT_INSTALL_FAIL_APKCANREAD;
                    }
                }
            }

            try {
                // copyNative64Libs wraps every failure in IllegalStateException, so this catch
                // maps any extraction error to RESULT_INSTALL_FAIL.
                copyNative64Libs(packageName, overwrite, clearData, packageSourceFile);
            } catch (IllegalStateException e) {
                SandboxLogger.logWarning(TAG, "doCopyPackage failed because copyNative64Libs", e);
                return RESULT_INSTALL_FAIL;
            }
        } else {
            SandboxLogger.logError(TAG, "doCopyPackage failed because apk can't read");
            return RESULT_INSTALL_FAIL_APKCANREAD;
        }

        return RESULT_INSTALL_SUCCESS;
    }

    private void copyNative64Libs(String packageName, boolean overwrite, boolean clearData, File pFile) {
        File nativeLibraryDir = TmmsSandbox.getIOHandler().getAppLibDir(packageName);
        String libDirPath = nativeLibraryDir.getAbsolutePath();
        Log.e(TAG, "copyNative64Libs: " + libDirPath);
        // Extraction happens only for overwrite false with clearData true; every other combination
        // just logs the target directory.
        if (!overwrite && clearData) {
            ZipInputStream zip = null;
            FileOutputStream fileOutputStream = null;
            try {
                zip = new ZipInputStream(new FileInputStream(pFile));
                ZipEntry zipEntry = null;
                while ((zipEntry = zip.getNextEntry()) != null) {
                    String zipEntryName = zipEntry.getName();
                    // Example: "lib/arm64-v8a/libfoo.so" matches and is written as libfoo.so
                    // directly in the lib directory, while "lib/armeabi-v7a/libfoo.so" is skipped.
                    // Deeper paths are flattened to their last segment, so equal file names
                    // overwrite each other.
                    if (zipEntryName.startsWith("lib/arm64-v8a/") && zipEntryName.endsWith(".so")) {
                        File soFile;
                        Log.d(TAG, "copyNative64Libs: " + zipEntryName);
                        String[] arr = zipEntryName.split("/");
                        soFile = new File(libDirPath, arr[arr.length - 1]);
                        fileOutputStream = new FileOutputStream(soFile);
                        byte[] buffer = new byte[4096];
                        int length;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry's bytes.
                        while ((length = zip.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, length);
                        }
                        fileOutputStream.close();
                    }
                    zip.closeEntry();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including failure to open the archive, is rethrown unchecked so
                // that doCopyPackage can turn it into a result code.
                throw new IllegalStateException("copyNative64Libs failed", e);
            } finally {
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e1) {
                        SandboxLogger.logWarning(TAG, "copyApkNativeBinaries close zip error", e1);
                    }
                }

                // Only the last library's stream is still referenced here; it is still open only
                // if an exception interrupted its write loop.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e2) {
                        SandboxLogger.logWarning(TAG, "copyApkNativeBinaries close file error", e2);
                    }
                }
            }
        }
    }

}
