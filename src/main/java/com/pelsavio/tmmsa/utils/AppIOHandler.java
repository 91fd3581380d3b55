/*
 * Redirects file paths requested by sandboxed apps into directories the app owns, and leaves
 * system paths alone. The static directory fields are filled lazily by initPaths on the first call
 * to getAppExtDir, getAppRemovableExtDir or replacePath, and all instances share them. replacePath
 * checks a chain of prefixes: it passes through invalid names, paths marked by markNoRedirect, obb
 * folders and system areas, and it rebases removable-card, external-storage, app-data and other
 * accepted paths. getNativeReplacePathLibFunction tells the sandbox which native symbol performs
 * the same replacement.
 */
package com.pelsavio.tmmsa.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.Pair;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmssandbox.DefaultIOHandler;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * 文件处理,文件映射
 */
public class AppIOHandler extends DefaultIOHandler {
    /**
     * Computed once at class load. replacePath uses it twice: its first segment marks the
     * top-level storage root, and the whole string is the split separator. For example
     * "/storage/emulated/0".split("/") gives ["", "storage", "emulated", "0"], so the root segment
     * is "storage".
     */
    private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsoluteFile().toString();
    public static String appFolderName = "Dr.Clone";
    public static String appDirPath = null;
    public static String sdcardRootPath = null;
    public static String sdcardAppDirPath = null;

    private static int sentinelIndex = -1;
    static HashSet<String> knownPathSet = null;

    /**
     * Evaluated in the static initializer, so TmmsaApp.getInstance() must already return the
     * application when this class is first loaded. Otherwise class initialisation fails.
     */
    private static final String internalFilesPath = "/data/user/" + TmmsSandbox.getUserId() + "/" + TmmsaApp.getInstance().getPackageName() + "/files";
    static File internalAppDir = new File(internalFilesPath + "/" + appFolderName);
    /**
     * Captured once per process. A directory created after class load does not change the branch
     * initPaths picks.
     */
    static boolean internalAppDirExists = internalAppDir.exists();

    private Context mContext;

    public AppIOHandler(Context context) {
        this.mContext = context;

    }

    /**
     * Scans the storage volumes twice. When no removable volume is found or the reflection fails,
     * it falls back to "/storage/extSdcard".
     */
    public static String getExtSdcardPath() {
        return findStorageVolumePath(TmmsaApp.getInstance(), true) != null
                ? findStorageVolumePath(TmmsaApp.getInstance(), true) : "/storage/extSdcard";
    }

    /**
     * sdcard 路径     找不到系统api,通过反射后遍历
     */
    public static String findStorageVolumePath(Context mContext, boolean isRemoveable) {
        // Returns the path of the first volume in getVolumeList order whose isRemovable value
        // equals the flag. It returns null when none match or when one of the four caught
        // reflection exceptions occurs; other exceptions propagate.
        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");

            Object result = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (isRemoveable == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only a null prefix is tolerated; a null s would still throw. replacePath returns null paths
     * earlier through isValidFileName, so only prefixes can be null here, such as sdcardRootPath
     * or appDirPath.
     */
    private boolean startsWithSafe(String s, String prefix) {
        if (prefix == null) {
            Log.e("AppIOHandler", "startsWith checking with null prefix: " + s);
            return false;
        }
        return s.startsWith(prefix);
    }

    private void initPaths() {
        // A null appDirPath is the only "not yet initialised" test. After the first call, all
        // three static paths stay fixed for the process.
        if (appDirPath == null) {
            //这个根路径就是公开的存储路径
            sdcardRootPath = getExtSdcardPath();//"/storage/extSdcard"
            // Branch order decides the mapping: a target SDK or a device below 23 uses public
            // storage, then an existing internal folder wins, then the write permission, then
            // internal storage. Example: device 28, target 28, no internal folder, permission
            // granted gives appDirPath "<external>/Dr.Clone" and sdcardAppDirPath
            // "<card>/Android/data/<pkg>/Dr.Clone".
            if (TmmsaApp.getInstance().getApplicationInfo().targetSdkVersion < 23) {
                //android 6 以下使用公开的数据存储路径
                appDirPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + appFolderName;
                sdcardAppDirPath = sdcardRootPath + "/Android/data/" + TmmsaApp.getInstance().getPackageName() + "/" + appFolderName;
            } else if (Build.VERSION.SDK_INT < 23) {
                appDirPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + appFolderName;
                sdcardAppDirPath = sdcardRootPath + "/Android/data/" + TmmsaApp.getInstance().getPackageName() + "/" + appFolderName;
            } else if (internalAppDirExists) {
                //数据保存在内部根目录
                appDirPath = internalFilesPath + "/" + appFolderName;
                // In internal mode the removable-card mapping becomes a sibling folder named
                // "Dr.Cloneext".
                sdcardAppDirPath = internalFilesPath + "/" + appFolderName + "ext";
            }
            //外部存储是否允许写入
            else if (ActivityCompat.checkSelfPermission(TmmsSandbox.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                appDirPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + appFolderName;
                sdcardAppDirPath = sdcardRootPath + "/Android/data/" + TmmsaApp.getInstance().getPackageName() + "/" + appFolderName;

            } else {
                //使用内部目录
                appDirPath = internalFilesPath + "/" + appFolderName;
                sdcardAppDirPath = internalFilesPath + "/" + appFolderName + "ext";
            }
        }
    }


    /**
     * 判断文件名是否非法
     */
    public boolean isValidFileName(String fileName) {
        // replacePath applies this check to whole paths. '/' is allowed and only the six listed
        // characters are rejected. The 255 limit covers the entire path, so longer paths are
        // returned unmapped. Example: "/sdcard/a?b" gives false.
        if (fileName != null && fileName.length() <= 255) {
            for (int i = 0; i < fileName.length(); i++) {
                char c = fileName.charAt(i);
                if (c == ':' || c == '*' || c == '\"' || c == '<' || c == '?' || c == '|')
                    return false;
            }
            return true;
        }

        return false;
    }


    @Override
    public File getAppExtDir(String srcPkg) {
        // srcPkg is ignored, so every package gets the same shared appDirPath.
        this.initPaths();
        return new File(this.appDirPath);
    }

    @Override
    public File getAppRemovableExtDir(String srcPkg) {
        this.initPaths();
        return new File(this.sdcardAppDirPath);
    }

    @Override
    public Pair<String, String> getNativeReplacePathLibFunction(boolean is64bit) {
        // Keeps the first element of the default pair and replaces only the second with
        // "TMMSSandboxReplacePath".
        Pair<String, String> defaultFunction = super.getNativeReplacePathLibFunction(is64bit);
        Pair<String, String> tmmsaFunction = new Pair(defaultFunction.first, "TMMSSandboxReplacePath");
        return tmmsaFunction;
    }

    @Override
    public String markNoRedirect(String path) {
        // replacePath returns any path starting with "/." unchanged, so a marked path skips
        // redirection. "/sdcard/x" becomes "/./sdcard/x", which names the same file.
        return "/." + path;
    }

    /**
     * 替换文件路径的方法
     */
    @Override
    public String replacePath(String packageName, String path) {
        initPaths();
        String result = null;
        try {
            // These early exits run before any prefix filtering: invalid names, paths marked by
            // markNoRedirect, and obb folders under external storage (the obb match is
            // case-insensitive) all pass through unchanged.
            if (!this.isValidFileName(path)) {
                result = path;
                return result;
            } else if (this.startsWithSafe(path, "/.")) {
                result = path;
                return result;
            } else if (this.startsWithSafe(path, Environment.getExternalStorageDirectory().getAbsolutePath()) && path.toLowerCase().contains("/android/obb")) {
                result = path;
                return result;
            } else {
                // Used below so that paths under the storage root segment are accepted only when
                // they fall under external storage or the card root.
                String rootPath = externalStorageDir.split("/")[1];
                if (path != null && !path.isEmpty()) {
                    // Under /data, only /data/data/ and /data/user/ are accepted. Paths already
                    // inside appDirPath or sdcardAppDirPath are excluded so they are not mapped
                    // twice. DCIM under external storage also stays real.
                    if ((!this.startsWithSafe(path, "/data") || this.startsWithSafe(path, "/data/data/") || this.startsWithSafe(path, "/data/user/"))
                            && !this.startsWithSafe(path, "/dev")
                            && !this.startsWithSafe(path, "/d/")
                            && !this.startsWithSafe(path, "/mnt/asec")
                            && !this.startsWithSafe(path, "/vendor")
                            && !this.startsWithSafe(path, "/cache/")
                            && !this.startsWithSafe(path, "/proc")
                            && !this.startsWithSafe(path, "/sys")
                            && !this.startsWithSafe(path, "/etc")
                            && !this.startsWithSafe(path, appDirPath)
                            && !this.startsWithSafe(path, sdcardAppDirPath)
                            && !this.startsWithSafe(path, externalStorageDir + "/" + "DCIM")
                            && (!this.startsWithSafe(path, "/" + rootPath)
                            || this.startsWithSafe(path, externalStorageDir + "/") || this.startsWithSafe(path, sdcardRootPath))) {
                        // String.replace swaps every occurrence, not only the prefix. Example:
                        // with root "/storage/card", "/storage/card/x" becomes sdcardAppDirPath +
                        // "/x".
                        if (this.startsWithSafe(path, sdcardRootPath)) {
                            String remainedPath = path.replace(sdcardRootPath, sdcardAppDirPath);
                            result = remainedPath;
                            return result;
                        } else if (path.contains(externalStorageDir) && !path.equals(externalStorageDir) && !path.endsWith(externalStorageDir)) {
                            String[] temp = path.split(externalStorageDir);
                            result = appDirPath + temp[temp.length - 1];
                            return result;
                        } else {
                            String oldDataPath = "/data/data/" + packageName;
                            int oldDataDirIndex;
                            // If the host package name occurs in the path, the remainder starts
                            // there; otherwise it starts after oldDataPath. Example: packageName
                            // "com.x" and path "/data/data/com.x/files/a" give index 16, so the
                            // result is getAppDataDir("com.x") + "/files/a".
                            if (path.equals(oldDataPath) || this.startsWithSafe(path, oldDataPath + "/")) {
                                oldDataDirIndex = path.lastIndexOf(TmmsaApp.getInstance().getPackageName());
                                int remainedDataDirIndex = oldDataDirIndex == -1 ? oldDataPath.length() : oldDataDirIndex;
                                File dataFile = new File(this.getAppDataDir(packageName), path.substring(remainedDataDirIndex));
                                result = dataFile.getAbsolutePath();
                                return result;
                            }

                            // newDataDirPath ends in "/", so the remainder has no leading slash;
                            // the File constructor joins it the same way.
                            String newDataDirPath = "/data/user/" + TmmsSandbox.getUserId() + "/" + packageName + "/";
                            if (this.startsWithSafe(path, newDataDirPath)) {
                                oldDataDirIndex = path.lastIndexOf(TmmsSandbox.getApplication().getPackageName());
                                int remainedDataDirIndex = oldDataDirIndex == -1 ? newDataDirPath.length() : oldDataDirIndex;
                                File newDataFile = new File(this.getAppDataDir(packageName), path.substring(remainedDataDirIndex));
                                result = newDataFile.getAbsolutePath();
                                return result;
                            }

                            // Paths that still name the host package, or remaining /data/data
                            // paths, are left real.
                            if (path.contains(TmmsSandbox.getApplication().getPackageName())) {
                                result = path;
                                return result;
                            } else if (this.startsWithSafe(path, "/data/data")) {
                                result = path;
                                return result;
                            } else {
                                // Anything else accepted above is rebased under
                                // getAppBaseDir(packageName), and the target's parent
                                // directories are created when the target is missing.
                                File f = new File(this.getAppBaseDir(packageName), path);
                                if (!f.exists()) {
                                    f.getParentFile().mkdirs();
                                }
                                result = f.getAbsolutePath();
                                return result;
                            }
                        }
                    } else {
                        //过滤一些文件路径
                        result = path;
                        return result;
                    }
                }

                // Reached for an empty path: "" passes isValidFileName and every prefix test, then
                // returns unchanged here.
                result = path;
                return result;
            }
        } finally {
            // Logs every outcome, including early returns. result is still null if an exception
            // escapes.
            Log.d("AppIOHandler", "replacePath:" + path + "->" + result);
        }
    }
}
