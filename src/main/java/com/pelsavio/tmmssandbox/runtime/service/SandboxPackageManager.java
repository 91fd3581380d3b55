/*
 * Keeps the sandbox's own registry of installed packages and answers package-manager queries from
 * it. installPackage prepares per-package directories and native libraries and hands 64-bit
 * packages to a separately bound installer service. scanPackage then parses the APK, publishes its
 * components into the resolvers and the authority, permission and uid maps, and registers
 * forwarding receivers on the host context. The package table, resolvers and lookup maps are
 * guarded by mPackagesLock, and built component infos are cached in CacheManager, which every scan
 * and delete clears. Certificate preferences and the action-to-package receiver map persist in
 * sandboxpm.dat through loadData and saveData.
 */
package com.pelsavio.tmmssandbox.runtime.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.InstallResult;
import com.pelsavio.tmmssandbox.IntentForwardingReceiver;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.runtime.CacheManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityManager;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.ContextUtils;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/**
 * Implements ServiceConnection so installPackage can bind the 64-bit installer service with this
 * object as the connection. onServiceConnected then hands over the binder that installPackage is
 * waiting for.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class SandboxPackageManager implements ServiceConnection {
    // Names the file in the IO handler's data directory that holds exactly two serialized objects,
    // the preference set and then the receiver cache. loadData must read them in the same order
    // that saveData writes them.
    private static final String DATA_FILENAME = "sandboxpm.dat";

    private static final String TAG = "SandboxPackageManager";
    // Only installPackage reads this set, to decide whether a cloned package whose derived ABI is
    // 32-bit still needs dexOpt on a 64-bit device. Its values match two of the strings
    // getAbiFromElf can return.
    private static final Set<String> SUPPORTED_32_BIT_ABIS = new HashSet<String>();
    static {
        SUPPORTED_32_BIT_ABIS.add("armeabi");
        SUPPORTED_32_BIT_ABIS.add("x86");
    }

    // Application context of the host process; static receivers are registered on it and it sends
    // the package broadcasts.
    private Context mContext;
    private SandboxActivityManager mAm;
    // Maps a broadcast action to the names of packages whose static receivers declare it. It is
    // persisted so getReceiverInfosForAction can find packages that are not scanned in this
    // process yet. It stays null until loadData runs.
    private Map<String, Set<String>> mReceiverCache;
    // Holds keys such as "com.example@collectCertificates". If a package's key is present,
    // scanPackage collects its certificates even on a scan-only pass. It is persisted, and
    // generatePackageInfo synchronizes on it.
    private Set<String> mPackagePreference;
    // Binder proxy to the 64-bit installer, set by onServiceConnected and cleared after each
    // install. Every read and write happens while holding the monitor of m64BitsPackageNames.
    private ISandboxManager64 m64BitsInstaller;

    // Resolver for activity intent filters, plus a map from component name to component for
    // explicit lookups; the type selects which ResolveInfo field newResult fills.
    private final ComponentIntentResolver mActivities =
            new ComponentIntentResolver(ComponentIntentResolver.TYPE_ACTIVITY);
    private final ComponentIntentResolver mProviders = 
            new ComponentIntentResolver(ComponentIntentResolver.TYPE_PROVIDER);
    // Maps each single authority to its provider. The first provider registered for an authority
    // keeps it, and removal deletes an entry only when the same component owns it.
    private final HashMap<String, SandboxPackageParser.Component> mProvidersByAuthority =
            new HashMap<String, SandboxPackageParser.Component>();
    // Maps a permission name to the first component that declared it. Later packages declaring the
    // same name are ignored without a log line, unlike permission groups.
    private final HashMap<String, SandboxPackageParser.Component> mPermissions =
            new HashMap<String, SandboxPackageParser.Component>();
    private final HashMap<String, SandboxPackageParser.Component> mPermissionGroups =
            new HashMap<String, SandboxPackageParser.Component>();
    // Receivers use TYPE_ACTIVITY because a receiver is described by an ActivityInfo, so newResult
    // places receiver results in ResolveInfo.activityInfo.
    private final ComponentIntentResolver mReceivers =
            new ComponentIntentResolver(ComponentIntentResolver.TYPE_ACTIVITY);
    private final ComponentIntentResolver mServices = 
            new ComponentIntentResolver(ComponentIntentResolver.TYPE_SERVICE);
    // Receiver objects registered on the host context, per package, so unregisterStaticReceivers
    // can undo what registerStaticReceivers registered.
    private final HashMap<String, List<BroadcastReceiver>> mRegisteredReceivers = 
            new HashMap<String, List<BroadcastReceiver>>();
    // Several packages may share one uid. The list for a uid is removed once its last package is
    // removed.
    private final HashMap<Integer, List<String>> mPackageNamesByUserId = new HashMap<Integer, List<String>>();

    // Handler() binds to the Looper of the constructing thread and throws if that thread has none.
    // Forwarding receivers registered with it run onReceive on that thread.
    private final Handler mBroadcastScheduler = new Handler();
    // Package names installed as 64-bit. The set's monitor also serves as the lock and wait/notify
    // condition for m64BitsInstaller.
    private final Set<String> m64BitsPackageNames = Collections.synchronizedSet(new HashSet<String>());

    // ABIs are listed in preference order before API 21; on later versions the constructor
    // replaces this list with one taken from Build.
    private String[] mSupportedAbis = new String[] {Build.CPU_ABI, Build.CPU_ABI2};

    // Set once a package from Constants.GMS_PACKAGE_NAMES installs as 64-bit and never cleared in
    // this class. After that, derivePackageAbi treats clones of those packages as arm64-v8a when
    // no other check decides.
    private boolean mIsGms64Bits = false;

    // Maps package names to parsed packages; guarded by mPackagesLock.
    private Map<String, SandboxPackageParser.Package> mPackages = new HashMap<String, SandboxPackageParser.Package>();
    // A thread holding the write lock may also take the read lock. saveData relies on this when it
    // runs inside scanPackage through registerStaticReceivers, and inside deletePackage.
    private ReadWriteLock mPackagesLock = new ReentrantReadWriteLock();

    public SandboxPackageManager(Context context) {
        mContext = context;

        // Kept for killing running apps and clearing their notifications during install and
        // delete.
        mAm = SandboxActivityManager.getInstance(context);
        
        // On API 21+ the list comes from Build. It holds all ABIs only when the device has 64-bit
        // ABIs and the sandbox supports 64-bit, and otherwise only the 32-bit ones. On a host
        // without 64-bit support, arm64 libraries are then never chosen.
        if (Build.VERSION.SDK_INT >= 21) {
            if (Build.SUPPORTED_64_BIT_ABIS.length > 0 && TmmsSandbox.is64BitsSupported()) {
                mSupportedAbis = Build.SUPPORTED_ABIS;
            } else {
                mSupportedAbis = Build.SUPPORTED_32_BIT_ABIS;
            }
        }
        SandboxLogger.info(TAG, "init supported abis: " + Arrays.toString(mSupportedAbis));

        // Must run before any scan, because registerStaticReceivers and generatePackageInfo use
        // mReceiverCache and mPackagePreference, which stay null until loaded.
        loadData();
    }

    // Looks for precompiled code when an APK has no classes.dex. For each ABI in order it tries
    // three places: <apkdir>/<prefix>/<name>.odex, the dalvik-cache file, and
    // <apkdir>/oat/<prefix>/<name>.odex. The first readable one wins and replaces retAbi's
    // contents with the full ABI name. If nothing is found, retAbi is left as it was.
    private boolean checkOdex(File apkFile, String[] abis, StringBuilder retAbi) {
        boolean ret = false;
        for (int i=0; i<abis.length; ++i) {
            // The prefix is "arm64" for names starting with arm64 and the first three characters
            // otherwise, so "armeabi-v7a" gives "arm" and "x86_64" gives "x86". Each entry needs
            // at least three characters, or substring throws.
            String abiPrefix = abis[i].startsWith("arm64") ? abis[i].substring(0,5) : abis[i].substring(0,3);
            String odexPath = new File(apkFile.getParent(), abiPrefix + "/" + apkFile.getName().replace(".apk", ".odex")).getAbsolutePath();
            if (new File(odexPath).canRead()) {
                SandboxLogger.info(TAG, "checkOdex found1: " + abis[i]);
                ret = true;
                retAbi.setLength(0);
                retAbi.append(abis[i]);
                break;
            }
            String dexPath = new File("/data/dalvik-cache/"+abiPrefix, apkFile.getAbsolutePath().replace("/", "@").substring(1) + "@classes.dex").getAbsolutePath();
            if (new File(dexPath).canRead()) {
                SandboxLogger.info(TAG, "checkOdex found2: " + abis[i]);
                ret = true;
                retAbi.setLength(0);
                retAbi.append(abis[i]);
                break;
            }
            odexPath = new File(apkFile.getParent(), "oat/" + abiPrefix + "/" + apkFile.getName().replace(".apk", ".odex")).getAbsolutePath();
            if (new File(odexPath).canRead()) {
                SandboxLogger.info(TAG, "checkOdex found3: " + abis[i]);
                ret = true;
                retAbi.setLength(0);
                retAbi.append(abis[i]);
                break;
            }
        }
        if (!ret) {
            SandboxLogger.error(TAG, "checkOdex can't find dex or odex in apk: " + apkFile + " " + Arrays.toString(abis));
        }
        return ret;
    }

    private boolean copyApkNativeBinaries(String pkgName, File apkFile, String libDir, String[] supportedAbis, StringBuilder abi) {
        ZipInputStream zipStream = null;
        FileOutputStream fileStream = null;
        try {
            SandboxLogger.debug(TAG, "copyApk native binaries:" + apkFile + " libPath:" + libDir);
            // ZipInputStream is sequential, so each entry's bytes must be copied before
            // getNextEntry moves on. closeEntry skips whatever was not read.
            zipStream = new ZipInputStream(new FileInputStream(apkFile));
            ZipEntry entry;
            boolean foundDex = false;
            boolean foundLib = false;
            boolean foundValidPrefix = false;
            int abiIndex = -1;
            // libs64bits collects every lib/arm64-v8a/ entry, and in64Bits collects every entry
            // copied under the chosen ABI, whatever it is. Only the size check for listed packages
            // after the loop uses them.
            List<String> libs64bits = new ArrayList<String>();
            List<String> in64Bits = new ArrayList<String>();

            while ((entry = zipStream.getNextEntry()) != null) {

                String entryName = entry.getName();
                if (entryName.equals("classes.dex")) {
                    foundDex = true;
                }

                if (entryName.startsWith("lib/") && entryName.endsWith(".so")) {
                    SandboxLogger.debug(TAG, "found lib file: " + entryName);
                    foundLib = true;
                    if (entryName.startsWith("lib/arm64-v8a/")) {
                        libs64bits.add(entryName);
                    }

                    // The ABI is fixed by the first .so entry in zip order that matches any
                    // supported ABI, not by list preference over the whole APK. With supported
                    // {arm64-v8a, armeabi-v7a}, if lib/armeabi-v7a/a.so comes before
                    // lib/arm64-v8a/a.so, index 1 is chosen and the arm64 files are skipped.
                    if (abiIndex == -1) {
                        for (int i=0; i<supportedAbis.length; i++) {
                            String namePrefix = "lib/" + supportedAbis[i] + "/";
                            if (entryName.startsWith(namePrefix)) {
                                SandboxLogger.debug(TAG, "copy libs with cpu abi: " + supportedAbis[i]);
                                abiIndex = i;
                                // The caller's buffer gets the ABI name once, at the moment of
                                // choice. installPackage compares that string with
                                // Build.SUPPORTED_64_BIT_ABIS to decide whether the package is
                                // 64-bit.
                                abi.append(supportedAbis[i]);
                                break;
                            }
                        }
                    }

                    SandboxLogger.debug(TAG, "abiIndex:" + abiIndex);
                    if (abiIndex != -1) {
                        String namePrefix = "lib/" + supportedAbis[abiIndex] + "/";
                        SandboxLogger.debug(TAG, "namePrefix:" + namePrefix);
                        if (entryName.startsWith(namePrefix)) {
                            SandboxLogger.debug(TAG, "found supported lib file: " + entryName + " libPath:" + libDir + "namePrefix:" + namePrefix);
                            foundValidPrefix = true;

                            in64Bits.add(entryName);
                            // The ABI prefix is stripped, so lib/armeabi-v7a/libfoo.so becomes
                            // <libDir>/libfoo.so. getLibFile throws for names resolving outside
                            // libDir, which sends control to the catch and into the fallback.
                            fileStream = new FileOutputStream(getLibFile(libDir, entryName.substring(namePrefix.length())));

                            byte[] buffer = new byte[4096];
                            int readByte;
                            // read returns only the current entry's bytes and -1 at its end, so
                            // this loop copies exactly one library.
                            while ((readByte = zipStream.read(buffer)) > 0) {
                                fileStream.write(buffer, 0, readByte);
                            }
                            // The stream is nulled after a normal close so the finally block
                            // closes only a stream left open by an exception.
                            fileStream.close();
                            fileStream = null;
                        }
                    }
                }

                zipStream.closeEntry();

            }
            // GMS must have every arm64 library copied on 64-bit devices
            if ((Build.VERSION.SDK_INT >= 21) && (Build.SUPPORTED_64_BIT_ABIS.length > 0)) {
                if (Constants.GMS_PACKAGE_NAMES.contains(pkgName) && in64Bits.size() < libs64bits.size()) {
                    SandboxLogger.warn(TAG, "gms failed 64 bits so count check");
                    return false;
                }
            }
            // Without classes.dex the APK must have precompiled code for a supported ABI.
            // checkOdex then overwrites abi with the ABI where that code was found, replacing any
            // ABI chosen from the libraries.
            if (!foundDex && !checkOdex(apkFile, supportedAbis, abi)) {
                return false;
            }

            // Listed packages pass even when their libraries match no supported ABI.
            if (Constants.ABI_WHITE_LIST_PACKAGE_NAME.contains(pkgName)) {
                return true;
            }

            // Libraries present but none under the chosen ABI means no entry matched any supported
            // ABI, so the install fails. An APK without libraries passes with abi still empty.
            if (foundLib) {
                if (foundValidPrefix) {
                    return true;
                }
                return false;
            }

            return true;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "copyApkNativeBinaries error", e);
            abi.setLength(0);
            return copyApkNativeBinariesFallback(pkgName, apkFile, libDir, supportedAbis, abi);
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    SandboxLogger.warn(TAG, "copyApkNativeBinaries close zip error", e);
                }
            }
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    SandboxLogger.warn(TAG, "copyApkNativeBinaries close file error", e);
                }
            }
        }
    }

    // Fallback for copyApkNativeBinaries that reads the apk through ZipFile instead of ZipInputStream.
    private boolean copyApkNativeBinariesFallback(String pkgName, File apkFile, String libPath, String[] supportedAbis, StringBuilder abi) {
        // Unlike the streaming version, this one opens a separate input stream per matching entry
        // and skips the size check for listed packages. A failure here returns false with no
        // further retry, and abi may already hold a chosen ABI.
        ZipFile zipFile = null;
        InputStream zipStream = null;
        FileOutputStream fileStream = null;
        try {
            zipFile = new ZipFile(apkFile);
            Enumeration enumeration = zipFile.entries();
            ZipEntry entry;

            boolean foundDex = false;
            boolean foundLib = false;
            boolean foundValidPrefix = false;
            int abiIndex = -1;

            while (enumeration.hasMoreElements()) {
                entry = (ZipEntry) enumeration.nextElement();

                String entryName = entry.getName();
                if (entryName.equals("classes.dex")) {
                    foundDex = true;
                }

                if (entryName.startsWith("lib/") && entryName.endsWith(".so")) {
                    SandboxLogger.debug(TAG, "found lib file: " + entryName);
                    foundLib = true;

                    if (abiIndex == -1) {
                        for (int i=0; i<supportedAbis.length; i++) {
                            String namePrefix = "lib/" + supportedAbis[i] + "/";
                            if (entryName.startsWith(namePrefix)) {
                                SandboxLogger.debug(TAG, "copy libs with cpu abi: " + supportedAbis[i]);
                                abiIndex = i;
                                abi.append(supportedAbis[i]);
                                break;
                            }
                        }
                    }

                    SandboxLogger.debug(TAG, "abiIndex:" + abiIndex);
                    if (abiIndex != -1) {
                        String namePrefix = "lib/" + supportedAbis[abiIndex] + "/";
                        SandboxLogger.debug(TAG, "namePrefix:" + namePrefix);
                        if (entryName.startsWith(namePrefix)) {
                            SandboxLogger.debug(TAG, "found supported lib file: " + entryName + " libPath:" + libPath + "namePrefix:" + namePrefix);

                            fileStream = new FileOutputStream(getLibFile(libPath, entryName.substring(namePrefix.length())));

                            byte[] buffer = new byte[4096];
                            zipStream = zipFile.getInputStream(entry);
                            int readByte;
                            while ((readByte = zipStream.read(buffer)) > 0) {
                                fileStream.write(buffer, 0, readByte);
                            }
                            zipStream.close();
                            zipStream = null;
                            fileStream.close();
                            fileStream = null;
                            
                            foundValidPrefix = true;
                            foundLib = true;
                        }
                    }
                }
            }
            if (!foundDex && !checkOdex(apkFile, supportedAbis, abi)) {
                return false;
            }
            if (Constants.ABI_WHITE_LIST_PACKAGE_NAME.contains(pkgName)) {
                return true;
            }

            // Same outcome rule as the streaming version: success unless libraries exist and none
            // matched a supported ABI.
            return foundValidPrefix || !foundLib;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "copyApkNativeBinariesFallback error", e);
            return false;
        } finally {
            // Closing the ZipFile first also closes any entry stream it handed out. The separate
            // close of zipStream after it covers a stream left set by an exception.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    SandboxLogger.warn(TAG, "copyApkNativeBinariesFallback close zip file error", e);
                }
            }
            
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    SandboxLogger.warn(TAG, "copyApkNativeBinariesFallback close zip error", e);
                }
            }
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    SandboxLogger.warn(TAG, "copyApkNativeBinariesFallback close file error", e);
                }
            }
        }
    }

    // Resolves name inside libDir and rejects anything whose canonical path leaves it. For
    // example, "../x.so" resolves to the parent and throws IOException.
    private static File getLibFile(String libDir, String name) throws IOException {
        File base = new File(libDir);
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/lib2/x.so from passing a prefix
        // test against /data/lib.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid lib entry: " + name);
        }
        return target;
    }

    // Copies each .so file in srcDir that libDir does not already have, so libraries already
    // extracted from the APK take precedence. A missing or non-directory srcDir counts as success.
    // An exception, including a null result from list(), returns false.
    private boolean copyNativeBinaries(File srcDir, String libDir) {
        SandboxLogger.debug(TAG, "copyNativeBinaries:" + libDir);
        try {
            if (srcDir.exists() && srcDir.isDirectory()) {
                String[] libs = srcDir.list();
                for (int i=0; i<libs.length; i++) {
                    if (libs[i].endsWith(".so")) {
                        File dstFile = new File(libDir, libs[i]);
                        if (!dstFile.exists()) {
                            FileUtils.copyFile(new File(srcDir, libs[i]), dstFile);
                            SandboxLogger.debug(TAG, "copy libs " + srcDir + "/" + libs[i]);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "copyNativeBinaries error", e);
            return false;
        }
    }

    // Decides where a package's native libraries live and which ABI it uses, then links
    // <appDataDir>/lib to that directory. A non-clone always has its libraries extracted from the
    // APK into the sandbox lib dir. A clone first tries to reuse the host-installed app's native
    // library directory, and falls back to extraction plus a merge of that directory when no rule
    // below accepts it.
    private boolean derivePackageAbi(File apkFile, String pkgName, boolean isClone, StringBuilder retAbi) {
        String libDir = TmmsSandbox.getIOHandler().getAppLibDir(pkgName).getAbsolutePath();

        File nativeLibraryDir = null;
        boolean getFromElf = true;
        if (isClone) {
            try {
                // A clone must also be installed on the host; otherwise NameNotFoundException
                // makes this method fail.
                ApplicationInfo realAppInfo = TmmsSandbox.getApplication().getPackageManager().getApplicationInfo(pkgName, 0);
                nativeLibraryDir = new File(realAppInfo.nativeLibraryDir);
                File[] libs = nativeLibraryDir.listFiles();
                // With 64-bit support, a sibling "<nativeLibraryDir>64" directory takes precedence
                // when it exists. The ABI is read from the ELF header of the first file listed,
                // and libDir is pointed at the host directory, so nothing is copied.
                if (TmmsSandbox.is64BitsSupported()) {
                    File nativeLibrary64Dir = new File(realAppInfo.nativeLibraryDir + "64");
                    if (nativeLibrary64Dir.exists()) {
                        nativeLibraryDir = nativeLibrary64Dir;
                        libs = nativeLibrary64Dir.listFiles();
                    }
                    if (libs != null && libs.length > 0) {
                        String abi = getAbiFromElf(libs[0]);
                        if (abi != null) {
                            SandboxLogger.info(TAG, "derivePackageAbi: " + abi);
                            retAbi.append(abi);
                            getFromElf = false;
                            libDir = nativeLibraryDir.getAbsolutePath();
                        } else {
                            SandboxLogger.error(TAG, "unknown abi for so: " + libs[0].getAbsolutePath());
                        }
                    }
                } else if ((realAppInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && !Constants.GMS_PACKAGE_NAMES.contains(pkgName)) {
                    if (libs != null && libs.length > 0) {
                        if (is32BitsElf(libs[0])) {
                            getFromElf = false;
                            libDir = nativeLibraryDir.getAbsolutePath();
                            SandboxLogger.info(TAG, "derivePackageAbi isClone and lib ok, use current: " + nativeLibraryDir);
                        }
                    }
                }
                // Once a listed package has installed as 64-bit, a listed clone no other rule
                // accepted is assumed to be arm64-v8a. It then uses whichever host directory was
                // selected above.
                if (getFromElf) {
                    if (Constants.GMS_PACKAGE_NAMES.contains(pkgName) && mIsGms64Bits) {
                        getFromElf = false;
                        retAbi.append("arm64-v8a");
                        libDir = nativeLibraryDir.getAbsolutePath();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                SandboxLogger.warn(TAG, "derivePackageAbi isClone but can't find appInfo", e);
                return false;
            }
        }

        if (getFromElf) {
            boolean result = copyApkNativeBinaries(pkgName, apkFile, libDir, mSupportedAbis, retAbi);
            SandboxLogger.debug(TAG, "copyApkNativeBinaries result:" + result);

            // For clones that still extract from the APK, the host app's own libraries not present
            // in the APK are merged in afterwards.
            if (result && nativeLibraryDir != null) {
                result = result && copyNativeBinaries(nativeLibraryDir, libDir);
            }
            SandboxLogger.debug(TAG, "copyNativeBinaries result2:" + result);

            if (!result) {
                SandboxLogger.error(TAG, "Failed to copy native binaries");
                return false;
            }
        }

        try {
            // The symlink is made through a shell ln; waitFor blocks until it exits. A failure is
            // only logged and does not fail the install.
            Runtime.getRuntime().exec(String.format("ln -s %s %s", libDir, new File(TmmsSandbox.getIOHandler().getAppDataDir(pkgName), "lib"))).waitFor();
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "derivePackageAbi exec lib symbol link error", e);
        }

        // True even when retAbi is still empty, as for an APK with classes.dex and no libraries.
        return true;
    }

    // Constructing a DexClassLoader makes the runtime optimize the APK into the package's dalvik
    // cache dir. The loader is discarded, so only that side effect is wanted. Native libraries
    // resolve from the sandbox lib dir and parents from the host class loader.
    private void dexOpt(File apkFile, String pkgName) {
        String cacheDir = TmmsSandbox.getIOHandler().getAppDalvikCacheDir(pkgName).getAbsolutePath();
        String libDir = TmmsSandbox.getIOHandler().getAppLibDir(pkgName).getAbsolutePath();
        new DexClassLoader(apkFile.getAbsolutePath(), cacheDir, libDir, mContext.getClassLoader());
    }

    private PackageInfo generatePackageInfo(SandboxPackageParser.Package p, int flags) throws Exception {
        // When signatures are requested, the package's preference key is recorded so later
        // scan-only passes collect its certificates. The data file is rewritten only the first
        // time for each package. The set is locked because callers hold only the shared read lock.
        if ((flags & PackageManager.GET_SIGNATURES) > 0) {
            String key = getCollectCertificatesPreferenceKey(p.getPackageName());
            synchronized (mPackagePreference) {
                if (!mPackagePreference.contains(key)) {
                    mPackagePreference.add(key);
                    saveData();
                }
            }
        }
        // Group ids are taken from the sandbox's own PackageInfo, so each generated PackageInfo
        // reports the host's gids.
        return SandboxPackageParser.generatePackageInfo(p, TmmsSandbox.getSandboxPackageInfo().gids, flags);
    }

    // Returns "x86", "armeabi" or "arm64-v8a" for the three machine values it knows, and null for
    // other values, short files or read errors.
    private String getAbiFromElf(File elf) {
        // ELF e_machine is read from byte 18 for little-endian files (EI_DATA == 1), else from byte 19
        byte[] headers = new byte[20];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(elf);
            if (fis.read(headers) == headers.length) {
                // Header bytes are signed, which is why the third case is cast. (byte) 0xB7 is
                // -73, the same value the sign-extended header byte holds, whereas 0xB7 as an int
                // would be 183 and never match.
                int abiValue = (headers[5] == 1) ? headers[18] : headers[19];
                switch (abiValue) {
                case 3:
                    return "x86";
                case 40:
                    return "armeabi";
                case (byte) 0xB7:
                    return "arm64-v8a";
                }
            }
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "getAbiFromElf error", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    SandboxLogger.warn(TAG, "getAbiFromElf close error", e);
                }
            }
        }
        return null;
    }

    private String getCollectCertificatesPreferenceKey(String pkgName) {
        return pkgName + "@collectCertificates";
    }

    // Returns false on a short read or any error, so an unreadable library counts as not 32-bit.
    private boolean is32BitsElf(File elf) {
        // EI_CLASS (byte 4) is 1 for 32-bit ELF files
        byte[] headers = new byte[5];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(elf);
            if (fis.read(headers) == headers.length) {
                return headers[4] == 1;
            }
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "is32BitsElf error", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    SandboxLogger.warn(TAG, "is32BitsElf close error", e);
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private boolean loadData() {
        try {
            mPackagesLock.writeLock().lock();
            File dataFile = new File(TmmsSandbox.getIOHandler().getDataDir(), DATA_FILENAME);
            if (!dataFile.exists()) {
                SandboxLogger.info(TAG, "loadData can't find data file");
                mPackagePreference = new HashSet<String>();
                mReceiverCache = new HashMap<String, Set<String>>();
                return true;
            }
            boolean result = false;
            ObjectInputStream input = null;
            try {
                input = new ObjectInputStream(new FileInputStream(dataFile));
                // The unchecked casts only hold if the file was written by saveData. A file with
                // other types throws ClassCastException, which the catch below turns into empty
                // state.
                mPackagePreference = (HashSet<String>) input.readObject();
                mReceiverCache = (HashMap<String, Set<String>>) input.readObject();
                input.close();
                result = true;
            } catch (Exception e) {
                SandboxLogger.warn(TAG, "loadData error", e);
                mPackagePreference = new HashSet<String>();
                mReceiverCache = new HashMap<String, Set<String>>();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        SandboxLogger.warn(TAG, "loadData close error", e);
                    }
                }
            }
            return result;
        } finally {
            mPackagesLock.writeLock().unlock();
        }
    }

    // For each receiver, builds its ActivityInfo, records each of its actions in mReceiverCache,
    // and registers one IntentForwardingReceiver per filter on the host context, delivered through
    // mBroadcastScheduler. The data file is saved once at the end, and only if a new
    // action-package pair was added. An exception stops the remaining receivers, but those already
    // registered stay listed for unregistering.
    private void registerStaticReceivers(SandboxPackageParser.Package p) {
        SandboxLogger.debug(TAG, "registerStaticReceivers: " + p.getPackageName());
        try {
            boolean dataChanged = false;
            for (SandboxPackageParser.Component receiverComponent : p.getReceivers()) {
                ActivityInfo info = AndroidPackageParser.generateActivityInfo(receiverComponent.getAndroidComponent(), 0);
                receiverComponent.mOwner.fixApplicationInfo(info.applicationInfo);
                // processName is set from SandboxUtils.firstNonEmpty with the package name first
                // and the declared process name second, the same step every info builder in this
                // class applies.
                info.processName = SandboxUtils.firstNonEmpty(info.packageName, info.processName);
                List<IntentFilter> filters = receiverComponent.getIntents();
                List<BroadcastReceiver> list = mRegisteredReceivers.get(p.getPackageName());
                if (list == null) {
                    list = new ArrayList<BroadcastReceiver>();
                    mRegisteredReceivers.put(p.getPackageName(), list);
                }
                for (IntentFilter filter : filters) {
                    for (int i=0; i<filter.countActions(); ++i) {
                        String action = filter.getAction(i);
                        Set<String> pkgSet = mReceiverCache.get(action);
                        if (pkgSet == null) {
                            pkgSet = new HashSet<String>();
                            mReceiverCache.put(action, pkgSet);
                        }
                        // HashSet.add returns false for a pair already recorded, so rescanning a
                        // package does not trigger a save.
                        if (pkgSet.add(info.packageName)) {
                            dataChanged = true;
                        }
                    }
                    // Each filter also gets the synthetic action from
                    // Constants.getFakeFilterAction for this package and receiver, so a broadcast
                    // with that action reaches this receiver whatever its declared actions.
                    filter.addAction(Constants.getFakeFilterAction(info.packageName, info.name));
                    BroadcastReceiver r = new IntentForwardingReceiver(info);
                    mContext.registerReceiver(r, filter, null, mBroadcastScheduler);
                    list.add(r);
                }
                // A receiver without filters is still registered, listening only to its synthetic
                // action.
                if (filters == null || filters.size() == 0) {
                    IntentFilter filter = new IntentFilter(Constants.getFakeFilterAction(info.packageName, info.name));
                    BroadcastReceiver r = new IntentForwardingReceiver(info);
                    mContext.registerReceiver(r, filter, null, mBroadcastScheduler);
                    list.add(r);
                }
            }
            if (dataChanged) {
                saveData();
            }
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "registerStaticReceivers error", e);
        }
        SandboxLogger.debug(TAG, "print receiver map size:" + mRegisteredReceivers.size());
    }

    // Writes both persisted objects, replacing the file. It takes the read lock so it runs
    // alongside queries but not alongside loadData. It returns false after logging on any failure.
    private boolean saveData() {
        try {
            mPackagesLock.readLock().lock();
            boolean result = false;
            ObjectOutputStream output = null;
            try {
                output = new ObjectOutputStream(new FileOutputStream(new File(TmmsSandbox.getIOHandler().getDataDir(), DATA_FILENAME)));
                output.writeObject(mPackagePreference);
                output.writeObject(mReceiverCache);
                output.close();
                result = true;
            } catch (Exception e) {
                SandboxLogger.warn(TAG, "saveData error", e);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        SandboxLogger.warn(TAG, "saveData close error", e);
                    }
                }
            }
            return result;
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    // Parses an APK and publishes the package into every lookup table, then registers its static
    // receivers, indexes its uid and broadcasts the change, all under the write lock. A directory
    // is mapped to its APK and a missing file is silently ignored. Parsing runs before the lock is
    // taken.
    private void scanPackage(File apkFile, boolean onlyScan) throws Exception {
        if (apkFile.isDirectory()) {
            apkFile = TmmsSandbox.getIOHandler().getAppApkFile(apkFile);
        }
        if (!apkFile.exists()) {
            SandboxLogger.debug(TAG, "scanPackage ignore nonexistence file: " + apkFile);
            return;
        }
        SandboxLogger.debug(TAG, "scanPackage " + apkFile);
        SandboxPackageParser parser = new SandboxPackageParser(apkFile);
        SandboxPackageParser.Package pkg = parser.parsePackage(apkFile, 0);
        String pkgName = pkg.getPackageName();
        try {
            mPackagesLock.writeLock().lock();
            // An already registered package is left as it is, so a caller that wants new data must
            // remove the old registration first, as installPackage does for full installs.
            if (mPackages.containsKey(pkgName)) {
                return;
            }

            // Full installs always collect certificates. Scan-only passes do so only if signatures
            // were requested before, as recorded by generatePackageInfo.
            if (!onlyScan || mPackagePreference.contains(getCollectCertificatesPreferenceKey(pkgName))) {
                pkg.collectCertificates();
            }

            mActivities.addComponents(pkg.getActivities());

            List<SandboxPackageParser.Component> providers = pkg.getProviders();
            mProviders.addComponents(providers);
            for (SandboxPackageParser.Component p : providers) {
                String authority = p.getStringInfo("authority");
                if (authority != null) {
                    // An authority attribute may list several names separated by ';'. For example,
                    // "a.b;c.d" registers two keys, and a key already owned by another provider
                    // keeps its first owner.
                    String names[] = authority.split(";");
                    for (int j=0; j<names.length; j++) {
                        if (!mProvidersByAuthority.containsKey(names[j])) {
                            mProvidersByAuthority.put(names[j], p);
                        }
                    }
                }
            }

            mServices.addComponents(pkg.getServices());
            mReceivers.addComponents(pkg.getReceivers());

            // Permissions and groups follow the same first-declarer-wins rule, but only a
            // duplicate group is logged.
            for (SandboxPackageParser.Component p : pkg.getPermissions()) {

                String name = p.getStringInfo("name");
                SandboxPackageParser.Component otherP = mPermissions.get(name);
                if (otherP == null) {
                    mPermissions.put(name, p);
                }
            }
            for (SandboxPackageParser.Component p : pkg.getPermissionGroups()) {

                String name = p.getStringInfo("name");
                SandboxPackageParser.Component otherP = mPermissionGroups.get(name);
                if (otherP == null) {
                    mPermissionGroups.put(name, p);
                } else {
                    SandboxLogger.warn(TAG, "Permission group " + name + " from package " + p.getAndroidComponent() + " ignored: original from " + otherP.getAndroidComponent());
                 }
            }
            // Receivers are registered before the package is put into mPackages. saveData inside
            // takes the read lock, which works here only because this thread already holds the
            // write lock.
            registerStaticReceivers(pkg);
            mPackages.put(pkgName, pkg);

            int uid = pkg.getUid();
            List<String> pkgs = mPackageNamesByUserId.get(uid);
            if (pkgs == null) {
                pkgs = new ArrayList<String>();
                mPackageNamesByUserId.put(pkg.getUid(), pkgs);
            }
            pkgs.add(pkgName);

            // Clears CacheManager, so infos cached for an earlier parse of the same component are
            // not served again.
            sendPackageModifiedBroadcast();

            final Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED);
            intent.setData(Uri.parse("package:" + pkgName));
            mContext.sendBroadcast(intent);
        } finally {
            mPackagesLock.writeLock().unlock();
        }
    }

    private void sendPackageModifiedBroadcast() {
        // Only receivers holding the sandbox permission get this broadcast; the CacheManager clear
        // happens whether or not anyone receives it.
        mContext.sendBroadcast(new Intent("com.pelsavio.tmmssandbox.action.ACTION_PACKAGE_MODIFIED"),
                "com.pelsavio.tmmssandbox.PERMISSION");
        CacheManager.clearAll();
    }

    public void clearApplicationUserData(String packageName) 
            throws RemoteException {
        try {
            // Deletes the contents of the package's data directory but keeps the directory.
            // Failures become RemoteException, unlike deleteApplicationCacheFiles, which only logs
            // them.
            FileUtils.cleanDirectory(TmmsSandbox.getIOHandler().getAppDataDir(packageName));
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    public void deleteApplicationCacheFiles(String packageName)
            throws RemoteException {
        try {
            // Empties the cache directory. Errors, including a missing directory, are logged and
            // never reach the caller.
            FileUtils.cleanDirectory(TmmsSandbox.getIOHandler().getAppCacheDir(packageName));
        } catch (Exception e) {
            SandboxLogger.debug(TAG, "Failed to clean application cache file;" + e.toString());
        }
    }

    /**
     * Takes the package out of the package table and its uid's entry, and unregisters its
     * activities, providers (and the authorities it holds), services and receivers. Called under
     * the write lock, with the package present; returns the removed package.
     */
    private SandboxPackageParser.Package removePackageComponents(String pkgName) {
        SandboxPackageParser.Package p = mPackages.remove(pkgName);
        List<String> uidPkgs = mPackageNamesByUserId.get(p.getUid());
        if (uidPkgs != null) {
            uidPkgs.remove(pkgName);
            if (uidPkgs.isEmpty()) {
                mPackageNamesByUserId.remove(p.getUid());
            }
        }
        mActivities.removeComponents(p.getActivities());

        List<SandboxPackageParser.Component> providers = p.getProviders();
        mProviders.removeComponents(providers);
        for (SandboxPackageParser.Component comp : providers) {
            String authority = comp.getStringInfo("authority");
            if (authority != null) {
                String names[] = authority.split(";");
                for (int j=0; j<names.length; j++) {
                    // Identity comparison keeps an authority owned by another package's provider
                    // in place. A provider that lost the authority at registration does not take
                    // it over here.
                    if (mProvidersByAuthority.get(names[j]) == comp) {
                        mProvidersByAuthority.remove(names[j]);
                    }
                }
            }
        }

        mServices.removeComponents(p.getServices());
        mReceivers.removeComponents(p.getReceivers());
        return p;
    }

    // Stops the app first without holding the lock, then removes its receivers, notifications,
    // cached actions, components, 64-bit mark, permissions, groups and files under the write lock,
    // and broadcasts. It returns 1 whether or not the package was registered. Any exception
    // becomes RemoteException.
    public int deletePackage(String pkgName, int flags) 
            throws RemoteException {
        try {
            mAm.killApplicationWithPackageName(pkgName);

            try {
                mPackagesLock.writeLock().lock();
                if (mPackages.containsKey(pkgName)) {
                    unregisterStaticReceivers(pkgName);
                    mAm.clearNotificationWhenAppDelete(pkgName);

                    boolean dataChanged = false;
                    // The package is dropped from every action set, and the data file is rewritten
                    // only if some set changed.
                    for (Set<String> receivers : mReceiverCache.values()) {
                        if (receivers.remove(pkgName)) {
                            dataChanged = true;
                        }
                    }
                    if (dataChanged) {
                        saveData();
                    }

                    SandboxPackageParser.Package p = removePackageComponents(pkgName);
                    m64BitsPackageNames.remove(pkgName);

                    for (SandboxPackageParser.Component comp : p.getPermissions()) {

                        String name = comp.getStringInfo("name");
                        SandboxPackageParser.Component permission = mPermissions.get(name);
                        // Permissions and groups are removed only when this package's component
                        // owns the name, so another package's declaration of the same name
                        // survives.
                        if (permission == comp) {
                            mPermissions.remove(name);
                        }
                    }

                    for (SandboxPackageParser.Component comp : p.getPermissionGroups()) {

                        String name = comp.getStringInfo("name");
                        SandboxPackageParser.Component permGroup = mPermissionGroups.get(name);
                        if (permGroup == comp) {
                            mPermissionGroups.remove(name);
                        }
                    }
                    
                    // App files are deleted while the write lock is held, so a concurrent install
                    // of the same name waits until they are gone.
                    TmmsSandbox.getIOHandler().removeAppFiles(pkgName);

                    sendPackageModifiedBroadcast();

                    final Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED);
                    intent.setData(Uri.parse("package:" + pkgName));
                    mContext.sendBroadcast(intent);
                }
            } finally {
                mPackagesLock.writeLock().unlock();
            }

            SandboxLogger.debug(TAG, "delete success:" + pkgName);

            return 1;
        } catch (Exception e) {
            SandboxLogger.debug(TAG, "Failed to delete pkg:" + e.toString());
            throw SandboxUtils.toRemoteException(e);
        }
    }

    public ActivityInfo getActivityInfo(ComponentName comp, int flags) {

        // Looks in CacheManager first, keyed by component and flags. A non-activity info cached
        // under the same key makes this return null rather than a wrong type.
        ComponentInfo info = CacheManager.getInstance().getComponent(comp, flags);
        if (info != null) {
            if (info instanceof ActivityInfo) {
                return (ActivityInfo) info;
            } else {
                SandboxLogger.error(TAG, "getActivityInfo found non activity component: " + comp);
                return null;
            }
        }
        SandboxPackageParser.Component a;
        ActivityInfo ai;
        try {
            // Only the lookup and info generation need the read lock; filling in process name and
            // caching happen after it is released.
            mPackagesLock.readLock().lock();
            a = mActivities.mComponents.get(comp);
            if (a == null) {
                return null;
            }
            ai = AndroidPackageParser.generateActivityInfo(a.getAndroidComponent(), flags);
            a.mOwner.fixApplicationInfo(ai.applicationInfo);
        } finally {
            mPackagesLock.readLock().unlock();
        }
        a.mOwner.fixApplicationInfo(ai.applicationInfo);
        ai.processName = SandboxUtils.firstNonEmpty(ai.packageName, ai.processName);
        CacheManager.getInstance().putComponent(comp, flags, ai);
        return ai;
    }

    public List<PackageInfo> getInstalledPackages(int flags) 
            throws RemoteException {
        SandboxLogger.debug(TAG, "call get installed packages");
        try {
            mPackagesLock.readLock().lock();
            // If any package's info fails to build, the whole call fails as RemoteException; null
            // infos are just skipped.
            ArrayList<PackageInfo> allPackages = new ArrayList<PackageInfo>(mPackages.size());
            Iterator<SandboxPackageParser.Package> it = mPackages.values().iterator();
            while (it.hasNext()) {
                SandboxPackageParser.Package p = it.next();
                PackageInfo pi = generatePackageInfo(p, flags);
                if (pi != null) {
                    allPackages.add(pi);
                }
            }
            return allPackages;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsGetInstalledPackages error", e);
            throw SandboxUtils.toRemoteException(e);
        } finally {
            mPackagesLock.readLock().unlock();
        }

    }

    public PackageInfo getPackageInfo(String packageName, int flags)
            throws RemoteException {
        try {
            mPackagesLock.readLock().lock();
            // A null name and the host's own package name both give null. The read lock is taken a
            // second time here; the lock counts holds, and each finally block releases one.
            if (packageName != null && !packageName.equals(mContext.getPackageName())) {
                try {
                    mPackagesLock.readLock().lock();
                    SandboxPackageParser.Package pkg = mPackages.get(packageName);
                    if (pkg != null) {
                        return generatePackageInfo(pkg, flags);
                    }
                } finally {
                    mPackagesLock.readLock().unlock();
                }
            }
            return null;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsGetPackageInfo error", e);
            throw SandboxUtils.toRemoteException(e);
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    public List<ApplicationInfo> getInstalledApplications(int flags) 
            throws RemoteException {
        try {
            mPackagesLock.readLock().lock();
            final ArrayList<ApplicationInfo> finalList = new ArrayList<ApplicationInfo>(mPackages.size());
            final Iterator<SandboxPackageParser.Package> it = mPackages.values().iterator();
            while (it.hasNext()) {
                final SandboxPackageParser.Package p = it.next();

                // Each ApplicationInfo is passed through its package's fixApplicationInfo before
                // it is returned.
                final ApplicationInfo ai = AndroidPackageParser.generateApplicationInfo(p.getAndroidPackage(), flags);
                if (ai != null) {
                    p.fixApplicationInfo(ai);
                    finalList.add(ai);
                }
            }

            return finalList;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsGetInstalledApplications error", e);
            throw SandboxUtils.toRemoteException(e);
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    public PermissionGroupInfo getPermissionGroupInfo(String permissionGroupName, int flags) 
            throws RemoteException {
        try {
            mPackagesLock.readLock().lock();
            // Null for an unknown group name, never an empty info.
            SandboxPackageParser.Component p = mPermissionGroups.get(permissionGroupName);
            if (p == null) {
                return null;
            }
            return AndroidPackageParser.generatePermissionGroupInfo(p.getAndroidComponent(), flags);
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsGetPermissionGroupInfo error", e);
            throw SandboxUtils.toRemoteException(e);
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) throws RemoteException {
        try {
            mPackagesLock.readLock().lock();
            // One info per registered group. After conflicts only the first declarer of each name
            // is present, because scanPackage keeps only the first.
            final int N = mPermissionGroups.size();
            ArrayList<PermissionGroupInfo> out = new ArrayList<PermissionGroupInfo> (N);
            Iterator<SandboxPackageParser.Component> it = mPermissionGroups.values().iterator();
            while (it.hasNext()) {
                out.add(AndroidPackageParser.generatePermissionGroupInfo(it.next().getAndroidComponent(), flags));
            }
            return out;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsGetAllPermissionGroups error", e);
            throw SandboxUtils.toRemoteException(e);
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    public PermissionInfo getPermissionInfo(String permName, int flags) 
            throws RemoteException {
        try {
            mPackagesLock.readLock().lock();
            SandboxPackageParser.Component p = mPermissions.get(permName);
            if (p == null) {
                return null;
            }
            return AndroidPackageParser.generatePermissionInfo(p.getAndroidComponent(), flags);
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsGetPermissionInfo error", e);
            throw SandboxUtils.toRemoteException(e);
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    // Returns the providers of one package that run in the given process, or null when the package
    // is unknown. An empty list means no provider matched.
    public List<ProviderInfo> getAllProviderInfos(String packageName, int flags, String processName) 
            throws RemoteException {
        SandboxLogger.debug(TAG, "call get all provider infos");
        try {
            ArrayList<ProviderInfo> finalList = null;
            SandboxPackageParser.Package pkg;
            try {
                mPackagesLock.readLock().lock();
                pkg = mPackages.get(packageName);
                if (pkg == null) {
                    return null;
                }
                ArrayList<SandboxPackageParser.Component> list = pkg.getProviders();
                int N = list.size();
                finalList = new ArrayList<ProviderInfo>(N);
                for (SandboxPackageParser.Component p : list) {

                    // The parser's raw Provider info is read through reflection to check its
                    // process before a full ProviderInfo is generated for flags. That raw info's
                    // processName is overwritten in place.
                    ProviderInfo pi = (ProviderInfo) ReflectionUtils.getField("android.content.pm.PackageParser$Provider", "info", p.getAndroidComponent());
                    pi.processName = SandboxUtils.firstNonEmpty(pi.packageName, pi.processName);
                    if (pi.processName.equals(processName)) {
                        pi = AndroidPackageParser.generateProviderInfo(p.getAndroidComponent(), flags);
                        p.mOwner.fixApplicationInfo(pi.applicationInfo);
                        finalList.add(pi);
                    }
                }
            } finally {
                mPackagesLock.readLock().unlock();
            }
            for (ProviderInfo pi : finalList) {

                pkg.fixApplicationInfo(pi.applicationInfo);
                pi.processName = SandboxUtils.firstNonEmpty(pi.packageName, pi.processName);
            }
            return finalList;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "getAllProviderInfos error", e);
            throw SandboxUtils.toRemoteException(e);
        }
    }

    public List<ActivityInfo> getAllReceiverInfos(String packageName, int flags) 
            throws RemoteException {
        try {
            ArrayList<ActivityInfo> finalList = null;
            SandboxPackageParser.Package pkg;
            try {
                mPackagesLock.readLock().lock();
                pkg = mPackages.get(packageName);
                if (pkg == null) {
                    return null;
                }
                // Every receiver of the package is returned, whatever its process; null again
                // means an unknown package.
                ArrayList<SandboxPackageParser.Component> list = pkg.getReceivers();
                int N = list.size();
                finalList = new ArrayList<ActivityInfo>(N);
                for (SandboxPackageParser.Component a : list) {

                    ActivityInfo ai = AndroidPackageParser.generateActivityInfo(a.getAndroidComponent(), flags);
                    a.mOwner.fixApplicationInfo(ai.applicationInfo);
                    finalList.add(ai);
                }
            } finally {
                mPackagesLock.readLock().unlock();
            }
            for (ActivityInfo ai : finalList) {

                pkg.fixApplicationInfo(ai.applicationInfo);
                ai.processName = SandboxUtils.firstNonEmpty(ai.packageName, ai.processName);
            }
            return finalList;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsGetAllReceiverInfos error", e);
            throw SandboxUtils.toRemoteException(e);
        }
    }

    public List<IntentFilter> getReceiverIntentFilter(ActivityInfo info) throws RemoteException {
        try {
            // Builds the lookup key from the info's package and class name; it returns null for a
            // receiver not registered in mReceivers.
            ComponentName comp = new ComponentName(info.packageName, info.name);
            try {
                mPackagesLock.readLock().lock();
                SandboxPackageParser.Component a = mReceivers.mComponents.get(comp);
                if (a != null) {
                    return a.getIntents();
                }
                return null;
            } finally {
                mPackagesLock.readLock().unlock();
            }
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsGetReceiverIntentFilter error", e);
            throw SandboxUtils.toRemoteException(e);
        }
    }

    public ProviderInfo getProviderInfo(ComponentName comp, int flags) 
            throws RemoteException {
        try {
            // The cached value is cast to ProviderInfo. A different type cached under the same key
            // raises ClassCastException, which surfaces as RemoteException.
            ProviderInfo info = (ProviderInfo) CacheManager.getInstance().getComponent(comp, flags);
            if (info != null) {
                return info;
            }
            SandboxPackageParser.Component p;
            ProviderInfo pi;
            try {
                mPackagesLock.readLock().lock();
                p = mProviders.mComponents.get(comp);
                if (p == null) {
                    return null;
                }
                pi = AndroidPackageParser.generateProviderInfo(p.getAndroidComponent(), flags);
                p.mOwner.fixApplicationInfo(pi.applicationInfo);
            } finally {
                mPackagesLock.readLock().unlock();
            }
            p.mOwner.fixApplicationInfo(pi.applicationInfo);
            pi.processName = SandboxUtils.firstNonEmpty(pi.packageName, pi.processName);
            CacheManager.getInstance().putComponent(comp, flags, pi);
            return pi;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsGetProviderInfo error", e);
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @TargetApi(19)
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, String resolvedType, int flags)
            throws RemoteException {
        try {
            // An explicit component, on the intent or its selector, yields a list of at most one
            // entry. A package restriction limits matching to that package's providers and gives
            // null for an unknown package. Otherwise every registered provider is matched.
            ComponentName comp = intent.getComponent();
            if (comp == null) {
                if (intent.getSelector() != null) {
                    intent = intent.getSelector();
                    comp = intent.getComponent();
                }
            }
            
            if (comp != null) {
                final List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
                ProviderInfo pi = getProviderInfo(comp, flags);
                if (pi != null) {
                    ResolveInfo ri = new ResolveInfo();
                    ri.providerInfo = pi;
                    list.add(ri);
                }
                return list;
            }
            
            try {
                mPackagesLock.readLock().lock();
                String pkgName = intent.getPackage();
                if (pkgName != null) {
                    SandboxPackageParser.Package pkg = mPackages.get(pkgName);
                    if (pkg != null) {
                        return mProviders.queryIntentForPackage(intent, resolvedType, flags, pkg.getProviders());
                    }
                    return null;
                }
                return mProviders.queryIntent(intent, resolvedType, flags);
            } finally {
                mPackagesLock.readLock().unlock();
            }
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsQueryIntentContentProviders error", e);
            throw SandboxUtils.toRemoteException(e);
        }
    }

    public ProviderInfo resolveContentProvider(String name, int flags) 
            throws RemoteException {
        try {
            SandboxPackageParser.Component p;
            ProviderInfo pi;
            try {
                mPackagesLock.readLock().lock();
                // Matches one exact authority as split in scanPackage; a combined string like
                // "a.b;c.d" is not a key.
                p = mProvidersByAuthority.get(name);
                if (p == null) {
                    return null;
                }
                pi = AndroidPackageParser.generateProviderInfo(p.getAndroidComponent(), flags);
                p.mOwner.fixApplicationInfo(pi.applicationInfo);
            } finally {
                mPackagesLock.readLock().unlock();
            }
            p.mOwner.fixApplicationInfo(pi.applicationInfo);
            pi.processName = SandboxUtils.firstNonEmpty(pi.packageName, pi.processName);
            return pi;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsResolveContentProvider error", e);
            throw SandboxUtils.toRemoteException(e);
        }
    }

    public List<PermissionInfo> queryPermissionsByGroup(String group, int flags) 
            throws RemoteException {
        try {
            ArrayList<PermissionInfo> out = null;
            
            mPackagesLock.readLock().lock();
            out = new ArrayList<PermissionInfo>(10);
            for (SandboxPackageParser.Component p : mPermissions.values()) {

                String groupName = p.getStringInfo("group");
                // A null group matches permissions that declare no group.
                if (group == null) {
                    if (groupName == null) {
                        out.add(AndroidPackageParser.generatePermissionInfo(p.getAndroidComponent(), flags));
                    }
                } else if (group.equals(groupName)) {
                    out.add(AndroidPackageParser.generatePermissionInfo(p.getAndroidComponent(), flags));
                }
            }
            
            if (out.size() > 0) {
                return out;
            }
            // With no matches, an empty list means the group exists and null means it is unknown.
            // A null group reaches containsKey(null), which is false here, so it gives null.
            return mPermissionGroups.containsKey(group) ? out : null;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsQueryPermissionsByGroup error", e);
            throw SandboxUtils.toRemoteException(e);
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) {
        // Takes the first match as queryIntentServices returns it, without any priority sorting.
        List<ResolveInfo> query = queryIntentServices(intent, resolvedType, flags);
        if (query == null) {
            return null;
        }
        if (query.size() < 1) {
            return null;
        }
        return query.get(0);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags)
            throws RemoteException {
        SandboxPackageParser.Package pkg = null;
        ApplicationInfo ai = null;
        try {
            // A null name and the host's own name give null without touching the lock.
            // fixApplicationInfo runs after the lock is released.
            if (packageName != null && !packageName.equals(mContext.getPackageName())) {
                try {
                    mPackagesLock.readLock().lock();
                    pkg = mPackages.get(packageName);
                    if (pkg != null) {
                        ai = AndroidPackageParser.generateApplicationInfo(pkg.getAndroidPackage(), flags);
                    }
                } finally {
                    mPackagesLock.readLock().unlock();
                }
            }
            if (ai != null)
                pkg.fixApplicationInfo(ai);
            return ai;
        } catch (Exception e) {
            SandboxLogger.warn(TAG, "pmsGetApplicationInfo error", e);
            throw SandboxUtils.toRemoteException(e);
        }
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) {
        ComponentName comp = intent.getComponent();
        if (comp == null) {
            // getSelector exists only from API 15, so earlier versions use the intent's own
            // component only.
            if (Build.VERSION.SDK_INT >= 15) {  //ICE_CREAM_SANDWICH_MR1
                if (intent.getSelector() != null) {
                    intent = intent.getSelector();
                    comp = intent.getComponent();
                }
            }
        }
        // An explicit component gives a list of zero or one entry.
        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
            ActivityInfo ai = getActivityInfo(comp, flags);
            if (ai != null) {
                ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = ai;
                list.add(ri);
            }
            return list;
        }
        try {
            mPackagesLock.readLock().lock();
            String pkgName = intent.getPackage();
            if (pkgName != null) {
                SandboxPackageParser.Package pkg = mPackages.get(pkgName);
                if (pkg != null) {
                    return mActivities.queryIntentForPackage(intent, resolvedType, flags, pkg.getActivities());
                }
                // An unknown package gives an empty list here, whereas the service and receiver
                // queries return null in the same case.
                return new ArrayList<ResolveInfo>();
            }
            return mActivities.queryIntent(intent, resolvedType, flags);
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }
    
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {
        ComponentName comp = intent.getComponent();
        if (comp == null) {
            if (Build.VERSION.SDK_INT >= 15) {  //ICE_CREAM_SANDWICH_MR1
                if (intent.getSelector() != null) {
                    intent = intent.getSelector();
                    comp = intent.getComponent();
                }
            }
        }
        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
            ServiceInfo si = getServiceInfo(comp, flags);
            if (si != null) {
                ResolveInfo ri = new ResolveInfo();
                ri.serviceInfo = si;
                list.add(ri);
            }
            return list;
        }

        try {
            mPackagesLock.readLock().lock();
            String pkgName = intent.getPackage();
            if (pkgName != null) {
                SandboxPackageParser.Package pkg = mPackages.get(pkgName);
                if (pkg != null) {
                    return mServices.queryIntentForPackage(intent, resolvedType, flags, pkg.getServices());
                }
                return null;
            }
            return mServices.queryIntent(intent, resolvedType, flags);
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    public void unregisterStaticReceivers(String packageName) {
        SandboxLogger.debug(TAG, "unregisterStaticReceivers:" + packageName);
        // The list is removed before unregistering, so a second call for the same package does
        // nothing.
        List<BroadcastReceiver> registeredStaticReceivers = mRegisteredReceivers.remove(packageName);
        if (registeredStaticReceivers != null) {
            for (BroadcastReceiver r : registeredStaticReceivers) {
                mContext.unregisterReceiver(r);
            }
        }
    }

    // Same cache-then-lock pattern as getActivityInfo. The cached value is cast directly, so a
    // non-service info cached under the key throws ClassCastException here.
    public ServiceInfo getServiceInfo(ComponentName comp, int flags) {
        ServiceInfo si = (ServiceInfo) CacheManager.getInstance().getComponent(comp, flags);
        if (si != null) {
            return si;
        }
        SandboxPackageParser.Component s;
        ServiceInfo ss;
        try {
            mPackagesLock.readLock().lock();
            s = mServices.mComponents.get(comp);
            if (s == null) {
                return null;
            }
            ss = AndroidPackageParser.generateServiceInfo(s.getAndroidComponent(), flags);
            s.mOwner.fixApplicationInfo(ss.applicationInfo);
        } finally {
            mPackagesLock.readLock().unlock();
        }
        s.mOwner.fixApplicationInfo(ss.applicationInfo);
        ss.processName = SandboxUtils.firstNonEmpty(ss.packageName, ss.processName);
        CacheManager.getInstance().putComponent(comp, flags, ss);
        return ss;
    }

    public ActivityInfo getReceiverInfo(ComponentName comp, int flags) {
        // Receivers share the cache with other kinds under the same component key, and the cast
        // assumes an ActivityInfo was cached.
        ActivityInfo ai = (ActivityInfo) CacheManager.getInstance().getComponent(comp, flags);
        if (ai != null) {
            return ai;
        }
        SandboxPackageParser.Component a;
        try {
            mPackagesLock.readLock().lock();
            a = mReceivers.mComponents.get(comp);
            if (a == null) {
                return null;
            }
            ai = AndroidPackageParser.generateActivityInfo(a.getAndroidComponent(), flags);
            a.mOwner.fixApplicationInfo(ai.applicationInfo);
        } finally {
            mPackagesLock.readLock().unlock();
        }
        a.mOwner.fixApplicationInfo(ai.applicationInfo);
        ai.processName = SandboxUtils.firstNonEmpty(ai.packageName, ai.processName);
        CacheManager.getInstance().putComponent(comp, flags, ai);
        return ai;
    }

    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> query = queryIntentActivities(intent, resolvedType, flags);
        // Resolves through queryIntentActivities and then picks one result with
        // chooseBestActivity.
        return chooseBestActivity(intent, resolvedType, flags, query);
    }

    private ResolveInfo chooseBestActivity(Intent intent, String resolvedType, int flags, List<ResolveInfo> query) {
        if (query != null) {
            // An empty or null list gives null. Only the first two entries are compared, and the
            // sort reorders the caller's list in place.
            final int N = query.size();
            if (N == 1) {
                return query.get(0);
            } else if (N > 1) {
                ResolveInfo r0 = query.get(0);
                ResolveInfo r1 = query.get(1);
                // If the first activity has a higher priority, or a different
                // default, then it is always desirable to pick it.
                if (r0.priority != r1.priority
                        || r0.preferredOrder != r1.preferredOrder
                        || r0.isDefault != r1.isDefault) {
                    return query.get(0);
                }
                // Equal top candidates: sort by priority and take the first.
                Collections.sort(query, AndroidIntentResolver.mResolvePrioritySorter);
                return query.get(0);
            }
        }
        return null;
    }

    public boolean isPackageAvailable(String packageName) {
        try {
            mPackagesLock.readLock().lock();
            return mPackages.containsKey(packageName);
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    // Returns -1 for an unknown package.
    public int getPackageUid(String packageName) {
        try {
            mPackagesLock.readLock().lock();
            SandboxPackageParser.Package p = mPackages.get(packageName);
            if (p == null) {
                return -1;
            }
            return p.getUid();
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    public String[] getPackagesForUid(int uid) {
        try {
            mPackagesLock.readLock().lock();
            List<String> pkgs = mPackageNamesByUserId.get(uid);
            if (pkgs != null) {
                return pkgs.toArray(new String[0]);
            }
            // When no registered package has the uid, the sandbox's own uid maps to every
            // registered package name. For example, two installed packages with separate uids are
            // both reported for the host uid.
            if (uid == TmmsSandbox.getSandboxPackageInfo().applicationInfo.uid) {
                return mPackages.keySet().toArray(new String[0]);
            }
            return null;
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    // Installs or re-scans one APK. Steps: read its package name with the host PackageManager,
    // drop an old registration, prepare directories, derive the ABI and copy native libraries,
    // copy and optimize the APK, then hand 64-bit packages to the companion installer before
    // scanPackage registers it. A scan-only pass instead relies on the "32" and "64" marker
    // directories from the earlier full install. Failures are reported through the result code.
    public InstallResult installPackage(String path, boolean onlyScan, boolean isClone) throws RemoteException {
        SandboxLogger.debug(TAG, "installPackage: " + path + ", onlyScan: " + onlyScan + ", isClone: " + isClone);
        boolean newInstall = false;
        String pkgName = null;
        InstallResult result = new InstallResult();
        TmmsSandbox.SandboxIOHandler fileHandler = TmmsSandbox.getIOHandler();

        try {
            PackageInfo pkgInfo = mContext.getPackageManager().getPackageArchiveInfo(path, 0);
            // An APK the host cannot parse, or one carrying the host's own package name, is
            // rejected with an empty package name.
            if (pkgInfo == null || TmmsSandbox.getHostPkgName().equals(pkgInfo.packageName)) {
                SandboxLogger.error(TAG, "installPackage failed because parsing using pm");
                result.setPackageName("");
                result.setResultCode(InstallResult.ERROR_INSTALL_UNKNOWN_PKGINFO);
                return result;
            } else {
                result.setPackageName(pkgInfo.packageName);
            }

            pkgName = pkgInfo.packageName;

            try {
                mPackagesLock.writeLock().lock();
                // A full install unregisters the old receivers and components but keeps files, so
                // the package is re-registered by scanPackage below. A scan-only pass for a
                // package already registered returns at once with just the package name set.
                if (!onlyScan) {
                    if (mPackages.containsKey(pkgName)) {
                        unregisterStaticReceivers(pkgName);
                        removePackageComponents(pkgName);
                    }
                } else if (mPackages.containsKey(pkgName)) {
                    return result;
                }
            } finally {
                mPackagesLock.writeLock().unlock();
            }

            // newInstall marks that the base directory did not exist, so the finally block deletes
            // the created files unless the install reaches scanPackage successfully.
            if (!new File(fileHandler.getAppBaseDir(pkgName)).exists()) {
                newInstall = true;
            }

            File copiedApkFile = null;
            File apkFile = new File(path);
            if (!fileHandler.makeAppDirs(pkgName)) {
                SandboxLogger.error(TAG, "installPackage failed because makeAppDirs");
                result.setResultCode(InstallResult.ERROR_INSTALL_MAKE_DIRS);
                return result;
            }
            mAm.killApplicationWithPackageName(pkgName);
            if (isPackageAvailable(pkgName)) {
                deleteApplicationCacheFiles(pkgName);
            }

            if (!onlyScan) {

                fileHandler.removeAppExtData(pkgName);

                StringBuilder abiBuf = new StringBuilder();
                // Extra data is cleared before native libraries are derived. Any derivation
                // failure is reported as ERROR_INSTALL_64_BIT, even when the cause is a missing
                // dex.
                if (!derivePackageAbi(apkFile, pkgName, isClone, abiBuf)) {
                    SandboxLogger.error(TAG, "installPackage failed because no matching abi");
                    result.setResultCode(InstallResult.ERROR_INSTALL_64_BIT);
                    return result;
                }

                boolean is64Bits = false;
                if ((Build.VERSION.SDK_INT >= 21)) {
                    // The package counts as 64-bit only when the derived ABI string appears in the
                    // device's 64-bit list. For example, "arm64-v8a" on a device listing it gives
                    // 64, while an empty ABI gives 32.
                    if (Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains(abiBuf.toString())) {
                        is64Bits = true;
                        m64BitsPackageNames.add(pkgName);
                        SandboxLogger.debug(TAG, "installPackage: " + pkgName + " is 64 bits");
                        // The marker directory tells later scan-only passes the bitness without
                        // deriving the ABI again.
                        new File(fileHandler.getAppSandboxDataDir(pkgName), "64").mkdirs();

                        if (!mIsGms64Bits && Constants.GMS_PACKAGE_NAMES.contains(pkgName)) {
                            mIsGms64Bits = true;
                        }
                    }
                }
                if (!is64Bits) {
                    new File(fileHandler.getAppSandboxDataDir(pkgName), "32").mkdirs();
                }

                copiedApkFile = fileHandler.getAppApkFile(pkgName);
                if (!isClone) {
                    // A clone is not copied; its host-installed APK is used in place.
                    FileUtils.copyFile(apkFile, copiedApkFile, false);
                } else {
                    copiedApkFile = apkFile;
                }

                // Non-clones are always optimized. A clone is optimized only on a 64-bit-capable
                // device when its ABI is a 32-bit one from SUPPORTED_32_BIT_ABIS or the package is
                // in the listed set.
                if (!isClone || (Build.VERSION.SDK_INT >= 21
                        && Build.SUPPORTED_64_BIT_ABIS.length > 0
                        && (SUPPORTED_32_BIT_ABIS.contains(abiBuf.toString())
                                || Constants.GMS_PACKAGE_NAMES.contains(pkgName)))) {
                    dexOpt(copiedApkFile, pkgName);
                }

            } else {
                // A "64" marker requires 64-bit support now, or the scan fails. A "32" marker lets
                // the scan use the APK as given.
                if (new File(fileHandler.getAppSandboxDataDir(pkgName), "64").exists()) {
                    SandboxLogger.debug(TAG, "installPackage: " + pkgName + " is 64 bits");
                    if (TmmsSandbox.is64BitsSupported()) {
                        m64BitsPackageNames.add(pkgName);
                        copiedApkFile = apkFile;
                    } else {
                        SandboxLogger.error(TAG, "installPackage: " + pkgName + " can't run without 64 bits support");
                        result.setResultCode(InstallResult.ERROR_INSTALL_64_BIT);
                        return result;
                    }
                } else {
                    // With no marker at all, the APK is checked: classes.dex or x86/arm
                    // precompiled code marks it 32-bit. Otherwise it is marked 64 and the scan
                    // fails, reporting whether arm64 precompiled code exists.
                    if (!new File(fileHandler.getAppSandboxDataDir(pkgName), "32").exists()) {
                        //verify
                        SandboxLogger.debug(TAG, "installPackage onlyScan verify: " + pkgName);
                        ZipInputStream zipStream = null;
                        boolean foundDex = false;
                        try {
                            zipStream = new ZipInputStream(new FileInputStream(apkFile));
                            ZipEntry entry;
                            while ((entry = zipStream.getNextEntry()) != null) {

                                String entryName = entry.getName();
                                if (entryName.equals("classes.dex")) {
                                    foundDex = true;
                                }
                                zipStream.closeEntry();
                            }
                            if (foundDex || checkOdex(apkFile, new String[] {"x86", "arm"}, new StringBuilder()) ) {
                                new File(fileHandler.getAppSandboxDataDir(pkgName), "32").mkdirs();
                            } else {
                                new File(fileHandler.getAppSandboxDataDir(pkgName), "64").mkdirs();
                                String errMsg = "installPackage onlyScan verify failed: " + pkgName + " " + checkOdex(apkFile, new String[] {"arm64"}, new StringBuilder());
                                SandboxLogger.error(TAG, errMsg);
                                TmmsSandbox.getCallback().onAppError(new TmmsSandbox.SandboxErrorData(errMsg));
                                result.setResultCode(InstallResult.ERROR_INSTALL_64_BIT);
                                return result;
                            }
                            copiedApkFile = apkFile;
                        } catch (Exception e) {
                            SandboxLogger.warn(TAG, "installPackage onlyScan verify error", e);
                            copiedApkFile = apkFile;
                        } finally {
                            if (zipStream != null) {
                                try {
                                    zipStream.close();
                                } catch (Exception e) {
                                    SandboxLogger.warn(TAG, "installPackage onlyScan verify error", e);
                                }
                            }
                        }
                    } else {
                        copiedApkFile = apkFile;
                    }
                }
            }

            if (m64BitsPackageNames.contains(pkgName)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(TmmsSandbox.get64BitsPkgName(), SandboxManagerService64.class.getCanonicalName()));
                // ServiceConnection callbacks arrive on the main thread, so this must run on
                // another thread. The wait below has no timeout and only ends when
                // onServiceConnected sets the installer.
                if (!mContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                    SandboxLogger.error(TAG, "installPackage bind 64 bits installer failed");
                    result.setResultCode(InstallResult.ERROR_INSTALL_64_BIT);
                    return result;
                } else {
                    ISandboxManager64 installer;
                    synchronized(m64BitsPackageNames) {
                        while (m64BitsInstaller == null) {
                            m64BitsPackageNames.wait();
                        }
                        installer = m64BitsInstaller;
                    }
                    int insRet;
                    try {
                        // A return of 0 means the companion installer succeeded. The service is
                        // unbound and the proxy cleared whether the call returns or throws.
                        insRet = installer.copyPackage(path, pkgName, onlyScan, isClone);
                    } finally {
                        mContext.unbindService(this);
                        synchronized (m64BitsPackageNames) {
                            m64BitsInstaller = null;
                        }
                    }
                    if (insRet == 0) {
                        SandboxLogger.info(TAG, "installPackage copyPackage success");
                        // Scanning here makes newInstall false, so the finally block keeps the
                        // files. On failure the result is replaced with one carrying an empty
                        // package name.
                        scanPackage(copiedApkFile, onlyScan);
                        newInstall = false;
                        return result;
                    } else {
                        SandboxLogger.error(TAG, "installPackage copyPackage failed: " + insRet);
                        result = new InstallResult("", InstallResult.ERROR_INSTALL_UNKNOWN_ERROR);
                        return result;
                    }
                }
            } else {
                scanPackage(copiedApkFile, onlyScan);
                newInstall = false;
            }

        } catch (Exception e) {
            SandboxLogger.warn(TAG, "installPackage error", e);
            throw SandboxUtils.toRemoteException(e);
        } finally {
            // Files of a new install are removed unless the install succeeded
            if (newInstall && pkgName != null) {
                SandboxLogger.info(TAG, "installPackage remove app files because new install failed");
                fileHandler.removeAppFiles(pkgName);
            }
        }
        return result;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stores the proxy and wakes any installPackage thread waiting on the same monitor.
        synchronized (m64BitsPackageNames) {
            m64BitsInstaller = ISandboxManager64.Stub.asInterface(service);
            SandboxLogger.info(TAG, "onServiceConnected 64 bits installer: " + m64BitsInstaller);
            m64BitsPackageNames.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        SandboxLogger.error(TAG, "onServiceDisconnected: " + name);
        // Only clears the proxy; a thread still waiting in installPackage keeps waiting for a new
        // connection.
        synchronized (m64BitsPackageNames) {
            m64BitsInstaller = null;
        }
    }

    // Reads the synchronized set without mPackagesLock.
    public boolean is64Bits(String packageName) {
        return m64BitsPackageNames.contains(packageName);
    }

    public List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags) {
        ComponentName comp = intent.getComponent();
        if (comp == null) {
            if (Build.VERSION.SDK_INT >= 15) {  //ICE_CREAM_SANDWICH_MR1
                if (intent.getSelector() != null) {
                    intent = intent.getSelector();
                    comp = intent.getComponent();
                }
            }
        }
        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
            ActivityInfo ai = getReceiverInfo(comp, flags);
            if (ai != null) {
                ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = ai;
                list.add(ri);
            }
            return list;
        }
        try {
            mPackagesLock.readLock().lock();
            String pkgName = intent.getPackage();
            if (pkgName != null) {
                SandboxPackageParser.Package pkg = mPackages.get(pkgName);
                if (pkg != null) {
                    return mReceivers.queryIntentForPackage(intent, resolvedType, flags, pkg.getReceivers());
                }
                // Like queryIntentServices, an unknown package here gives null rather than an
                // empty list.
                return null;
            }
            return mReceivers.queryIntent(intent, resolvedType, flags);
        } finally {
            mPackagesLock.readLock().unlock();
        }
    }

    // Uses the persisted action map to find packages that declare this action, scanning each one
    // into the registry first if needed. It then returns one info per matching filter, so a
    // receiver with two filters naming the action appears twice. A package whose scan fails is
    // skipped.
    public List<ActivityInfo> getReceiverInfosForAction(String action) {
        SandboxLogger.debug(TAG, "getReceiverInfosForAction: " + action);
        List<ActivityInfo> list = new ArrayList<ActivityInfo>();
        Set<String> registeredApps = mReceiverCache.get(action);
        if (registeredApps != null) {
            for (String app : registeredApps) {
                try {
                    // Scanning runs without mPackagesLock held, because installPackage takes the
                    // write lock itself.
                    scanPackage(app);
                } catch (Exception e) {
                    SandboxLogger.warn(TAG, "getReceiverInfosForAction scanPackage error", e);
                    continue;
                }
                try {
                    mPackagesLock.readLock().lock();
                    SandboxPackageParser.Package appPkg = mPackages.get(app);
                    if (appPkg == null) {
                        continue;
                    }
                    for (SandboxPackageParser.Component receiverComp : appPkg.getReceivers()) {
                        Iterator<IntentFilter> filters = receiverComp.getIntents().iterator();
                        while (filters.hasNext()) {
                            if (filters.next().hasAction(action)) {
                                ActivityInfo info = AndroidPackageParser.generateActivityInfo(receiverComp.getAndroidComponent(), 0);
                                receiverComp.mOwner.fixApplicationInfo(info.applicationInfo);
                                info.processName = SandboxUtils.firstNonEmpty(info.packageName, info.processName);
                                list.add(info);
                            }
                        }
                    }
                } finally {
                    mPackagesLock.readLock().unlock();
                }
            }
        }

        return list;
    }

    // A missing APK in the sandbox means the package was installed in place, as a clone or through
    // the 64-bit path. In that case it is scanned from the host-installed APK's publicSourceDir
    // with isClone set. It rethrows when the host has no such package either.
    public void scanPackage(String pkgName) throws Exception {
        boolean is64Bits = false;
        File apkFile = TmmsSandbox.getIOHandler().getAppApkFile(pkgName);
        if (!apkFile.exists()) {
            is64Bits = true;
        }
        if (is64Bits) {
            try {
                ApplicationInfo realAppInfo = TmmsSandbox.getApplication().getPackageManager().getApplicationInfo(pkgName, 0);
                apkFile = new File(realAppInfo.publicSourceDir);
            } catch (PackageManager.NameNotFoundException e) {
                SandboxLogger.warn(TAG, "scanPackage can't find apk in neither pm nor data: " + pkgName, e);
                throw e;
            }
        }
        SandboxLogger.info(TAG, "scanPackage apkFile: " + apkFile.getAbsolutePath());
        // Scan-only install: it returns early if the package is already registered, so repeated
        // calls are cheap.
        installPackage(apkFile.getAbsolutePath(), true, is64Bits);
    }

    // Adapts AndroidIntentResolver to parsed components. Each instance holds one component kind,
    // keeps components by name for explicit lookups, and turns matched filters into ResolveInfo
    // objects of that kind.
    final class ComponentIntentResolver extends AndroidIntentResolver<SandboxPackageParser.IntentInfo, ResolveInfo> {

        private static final int TYPE_ACTIVITY = 1; 
        private static final int TYPE_PROVIDER = 2;
        private static final int TYPE_SERVICE = 3;

        private final HashMap<ComponentName, SandboxPackageParser.Component> mComponents =
                new HashMap<ComponentName, SandboxPackageParser.Component>();
                
        private int mType;
        /**
         * Flags of the current query, set by queryIntent and read by newResult during the same
         * call; queryIntent synchronizes so concurrent queries do not mix them.
         */
        private int mFlags;

        public ComponentIntentResolver(int type) {
            mType = type;
        }

        /**
         * Adding a component with a name already present replaces its map entry but leaves the
         * earlier filters registered. scanPackage avoids this by skipping packages already in
         * mPackages.
         */
        public final void addComponent(SandboxPackageParser.Component f) {
            mComponents.put(f.getComponentName(), f);
            final int NI = f.getIntents().size();
            for (int j=0; j<NI; j++) {
                SandboxPackageParser.IntentInfo intent = new SandboxPackageParser.IntentInfo(f, f.getIntents().get(j));
                addFilter(intent);
            }
        }

        /**
         * Each filter is removed through a new IntentInfo wrapper built the same way as in
         * addComponent.
         */
        public final void removeComponent(SandboxPackageParser.Component f) {
            mComponents.remove(f.getComponentName());
            final int NI = f.getIntents().size();
            for (int j=0; j<NI; j++) {
                SandboxPackageParser.IntentInfo intent = new SandboxPackageParser.IntentInfo(f, f.getIntents().get(j));
                removeFilter(intent);
            }
        }

        public void addComponents(List<SandboxPackageParser.Component> list) {
            for (SandboxPackageParser.Component component : list) {
                addComponent(component);
            }
        }

        public void removeComponents(List<SandboxPackageParser.Component> list) {
            for (SandboxPackageParser.Component component : list) {
                removeComponent(component);
            }
        }

        @Override
        protected boolean isPackageForFilter(String packageName, SandboxPackageParser.IntentInfo filter) {
            // A filter belongs to a package when its component's owner has that exact package
            // name.
            return packageName.equals(filter.mComponent.mOwner.getPackageName());
        }

        public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, int flags) {
            synchronized (this) {
                mFlags = flags;
                // MATCH_DEFAULT_ONLY in flags becomes the defaultOnly argument, and the calling
                // user id comes from ContextUtils.
                return super.queryIntent(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, ContextUtils.getCallingUserId());
            }
        }

        @TargetApi(19)
        @Override
        protected boolean allowFilterResult(SandboxPackageParser.IntentInfo filter, List<ResolveInfo> dest) {
            SandboxPackageParser.Component filterComp = filter.mComponent;
            String filterName = filterComp.getStringInfo("name");
            String filterPkg = filterComp.getStringInfo("packageName");
            for (int i=dest.size()-1; i>=0; --i) {
                PackageItemInfo destAi = null;
                switch (mType) {
                case ComponentIntentResolver.TYPE_ACTIVITY:
                    destAi = dest.get(i).activityInfo;
                    break;
                case ComponentIntentResolver.TYPE_PROVIDER:
                    destAi = dest.get(i).providerInfo;
                    break;
                case ComponentIntentResolver.TYPE_SERVICE:
                    destAi = dest.get(i).serviceInfo;
                    break;
                default:
                    SandboxLogger.error(TAG, "allowFilterResult unknown type " + mType + " for ComponentIntentResolver");
                    break;
                }
                if (destAi != null && destAi.name == filterName && destAi.packageName == filterPkg) {
                    return false;
                }
            }
            return true;
        }

        @TargetApi(19)
        @Override
        protected ResolveInfo newResult(SandboxPackageParser.IntentInfo filter, int match, int userId) {
            final SandboxPackageParser.Component comp = filter.mComponent;
            ResolveInfo res = new ResolveInfo();
            switch (mType) {
            case ComponentIntentResolver.TYPE_ACTIVITY:
                ActivityInfo ai = AndroidPackageParser.generateActivityInfo(comp.getAndroidComponent(), mFlags);
                if (ai != null) {
                    comp.mOwner.fixApplicationInfo(ai.applicationInfo);
                    ai.processName = SandboxUtils.firstNonEmpty(ai.packageName, ai.processName);
                } else {
                    return null;
                }
                res.activityInfo = ai;
                break;
            case ComponentIntentResolver.TYPE_PROVIDER:
                ProviderInfo pi = AndroidPackageParser.generateProviderInfo(comp.getAndroidComponent(), mFlags);
                if (pi != null) {
                    comp.mOwner.fixApplicationInfo(pi.applicationInfo);
                    pi.processName = SandboxUtils.firstNonEmpty(pi.packageName, pi.processName);
                } else {
                    return null;
                }
                res.providerInfo = pi;
                break;
            case ComponentIntentResolver.TYPE_SERVICE:
                ServiceInfo si = AndroidPackageParser.generateServiceInfo(comp.getAndroidComponent(), mFlags);
                if (si != null) {
                    comp.mOwner.fixApplicationInfo(si.applicationInfo);
                    si.processName = SandboxUtils.firstNonEmpty(si.packageName, si.processName);
                } else {
                    return null;
                }
                res.serviceInfo = si;
                break;
            default:
                SandboxLogger.error(TAG, "newResult unknown type " + mType + " for ComponentIntentResolver");
                return null;
            }

            // The filter itself is attached only when GET_RESOLVED_FILTER is requested.
            if ((mFlags & PackageManager.GET_RESOLVED_FILTER) != 0) {
                res.filter = filter;
            }
            // Priority, preferred order and the default flag set here are what chooseBestActivity
            // compares and sorts on.
            res.priority = filter.getPriority();
            res.preferredOrder = comp.mOwner.getPreferredOrder();
            res.match = match;
            res.isDefault = filter.hasDefault();
            res.labelRes = filter.getLabelRes();
            res.nonLocalizedLabel = filter.getNonLocalizedLabel();
            res.icon = filter.getIcon();
            return res;
        }

        @Override
        protected void buildResolveList(Intent intent, HashSet<String> categories, boolean defaultOnly,
                boolean debug, String scheme, String data, SandboxPackageParser.IntentInfo[] infoArray, List<ResolveInfo> finalList, int userId) {

            // Skip components disabled through the host package manager
            List<SandboxPackageParser.IntentInfo> activityInfos = new ArrayList<SandboxPackageParser.IntentInfo>();
            // The host PackageManager is asked up to twice per candidate. Only the two disabled
            // states drop a candidate, so default and enabled components pass.
            if (infoArray != null) {
                for (int i = 0; i < infoArray.length; i++) {
                    SandboxPackageParser.IntentInfo info = infoArray[i];
                    SandboxPackageParser.Component comp;
                    if (info != null && (comp = info.mComponent) != null
                            && (mContext.getPackageManager().getComponentEnabledSetting(comp.getComponentName()) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                            || mContext.getPackageManager().getComponentEnabledSetting(comp.getComponentName()) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {
                        continue;
                    }
                    activityInfos.add(infoArray[i]);
                }
            }
            
            // The filtered candidates are copied into a correctly sized array before the base
            // class builds the results.
            SandboxPackageParser.IntentInfo[] finalInfos = new SandboxPackageParser.IntentInfo[activityInfos.size()];
            activityInfos.toArray(finalInfos);
            
            super.buildResolveList(intent, categories, defaultOnly, debug, scheme, data, finalInfos, finalList, userId);
        }

        @Override
        protected SandboxPackageParser.IntentInfo[] newArray(int size) {
            return new SandboxPackageParser.IntentInfo[size];
        }

        /**
         * Count of registered components of this kind.
         */
        public int printComponentSize() {
            return mComponents.size();
        }

        /**
         * Runs the full query, then keeps only results whose package equals the owner of the first
         * listed component, which assumes all listed components come from one package. An empty or
         * null list gives null.
         */
        public List<ResolveInfo> queryIntentForPackage(Intent intent, String resolvedType, int flags, ArrayList<SandboxPackageParser.Component> packageComps) {
            if (packageComps == null || packageComps.size() == 0) {
                return null;
            } 
            String checkPkgName = packageComps.get(0).mOwner.getPackageName();
            List<ResolveInfo> resultResult = queryIntent(intent, resolvedType, flags);
            Iterator ite = resultResult.iterator();
            while (ite.hasNext()) {
                ResolveInfo info = (ResolveInfo) ite.next();
                String infoPkgName = null;
                switch (mType) {
                case ComponentIntentResolver.TYPE_ACTIVITY:
                    infoPkgName = info.activityInfo.packageName;
                    break;
                case ComponentIntentResolver.TYPE_PROVIDER:
                    infoPkgName = info.providerInfo.packageName;
                    break;
                case ComponentIntentResolver.TYPE_SERVICE:
                    infoPkgName = info.serviceInfo.packageName;
                    break;
                // An unknown type leaves the package name null, so every result is removed.
                default:
                    break;
                }
                if (!checkPkgName.equals(infoPkgName)) {
                    ite.remove();
                }
            }
            return resultResult;
        }
    }
}
