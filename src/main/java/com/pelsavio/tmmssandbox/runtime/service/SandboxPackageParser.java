/*
 * Builds on the framework package parser, reached through AndroidPackageParser and reflection, to
 * turn parsed packages into PackageInfo and ApplicationInfo objects that point into the sandbox's
 * own directories. A SandboxPackageParser instance parses a file into a Package. The Package holds
 * the framework package object and takes a sandbox uid from a static counter that all instances
 * share. generatePackageInfo builds the framework PackageInfo and then runs the Package's fix
 * methods, which rewrite the data, source and native-library paths, the uid, the gids and the
 * process names in place. Component and IntentInfo wrap framework component and intent-filter
 * objects and read their fields by reflection.
 */
package com.pelsavio.tmmssandbox.runtime.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 类SandboxPackageParser.java的实现描述：包解析器，提供对{@link AndroidPackageParser}的功能增强。
 */
public class SandboxPackageParser {

    private static final String TAG = "SandboxPackageParser";
    /**
     * Next uid to hand out, where zero means not yet seeded. Each new package without a mapped
     * shared user id takes the current value and then decrements it.
     */
    private static int sNextUid = 0;
    /**
     * Maps a shared user id string to the uid given to the first package that declared it; because
     * it is static, the mapping spans all parser instances.
     */
    private static Map<String, Integer> sSharedUserIds = new HashMap<>();
    private AndroidPackageParser mParser;

    public SandboxPackageParser(File packageFile) {
        mParser = new AndroidPackageParser(packageFile);
        // Seeding happens once per process. On API 17+ the base is shifted into the current user's
        // uid range: with user id 1 and a range of 100000, the counter starts at 100000 + 19998 =
        // 119998.
        if (sNextUid == 0) {
            sNextUid = 19998;
            if (Build.VERSION.SDK_INT >= 17) {
                int entryUid = sNextUid;
                int userId = TmmsSandbox.getUserId();
                int userRange = (int) ReflectionUtils.getField(UserHandle.class, "PER_USER_RANGE", null);
                sNextUid = entryUid + userId * userRange;
            }
        }
    }

    public static PackageInfo generatePackageInfo(Package p, int[] gids, int flags) throws Exception {
        SandboxLogger.logDebug(TAG, "call generatePackageInfo");
        // No install time is recorded, so both timestamps come from the package file's
        // modification time.
        final long firstInstallTime = p.mPackageFile.lastModified();
        final long lastUpdateTime = firstInstallTime;
        // Every requested permission is reported as granted.
        final HashSet<String> grantedPermissions = new HashSet<>();
        grantedPermissions.addAll(p.getRequestedPermissions());
        Signature[] signatures = p.getSignatures();
        // On API 28+ getSignatures always returns null, so there a GET_SIGNATURES request always
        // triggers certificate collection.
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && signatures == null) {
            p.collectCertificates();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            flags |= 0x000C0000; // MATCH_DIRECT_BOOT_UNAWARE | MATCH_DIRECT_BOOT_AWARE
        }

        // The framework builds the PackageInfo from the parsed package; fixPackageInfo then
        // rewrites its paths, uid, gids and process names in place.
        PackageInfo pi = AndroidPackageParser.generatePackageInfo(p.mAndroidPackage, gids, flags, firstInstallTime, lastUpdateTime, grantedPermissions);
        p.fixPackageInfo(pi, flags);
        return pi;
    }

    public Package parsePackage(File packageFile, int flags) throws Exception {
        // Each call wraps the result in a new Package. That Package consumes a fresh uid from
        // sNextUid unless its shared user id is already mapped.
        Object aPkg = mParser.parsePackage(packageFile, flags);
        return new Package(aPkg, packageFile, mParser);
    }

    /**
     * Sandbox-side view of one parsed package: the framework package object, the file it came
     * from, the parser that produced it and the uid assigned at construction.
     */
    public final static class Package {

        /////////////////////////////////Fields/////////////////////////////////
        private static final String TAG = "SPP.Package";
        private Object mAndroidPackage;
        private File mPackageFile;
        private String mPackageName;
        private int mUid;
        private AndroidPackageParser mPackageParser;
        /**
         * Cache of the host PackageManager's ApplicationInfo per package name, filled by
         * getOldApplicationInfo.
         */
        private Map<String, ApplicationInfo> mOldAppInfo = new HashMap<>();

        private Package(Object androidPackage, File packageFile, AndroidPackageParser parser) {
            mAndroidPackage = androidPackage;
            mPackageFile = packageFile;
            mPackageParser = parser;
            // Example: with sNextUid at 119998, the first package declaring a shared user id takes
            // 119998 and leaves the counter at 119997. A second package with the same id reuses
            // 119998 and does not decrement the counter.
            String sharedUserId = getSharedUserId();
            if (null != sharedUserId) {
                Integer id = sSharedUserIds.get(sharedUserId);
                if (null == id) {
                    mUid = sNextUid--;
                    sSharedUserIds.put(sharedUserId, mUid);
                } else {
                    mUid = id;
                }
            } else {
                mUid = sNextUid--;
            }
        }

        /////////////////////////////////Public Methods/////////////////////////////////

        /**
         * 包名，@see{@link android.content.pm.PackageParser.Package::packageName}
         */
        public String getPackageName() {
            // Cached after the first reflective read; if the field is null, it is read again on
            // each call.
            if (null == mPackageName) {
                mPackageName = (String) ReflectionUtils.getField(mAndroidPackage.getClass(), "packageName", mAndroidPackage);
            }

            return mPackageName;
        }

        public int getPreferredOrder() {
            // Reflective read of the framework package's mPreferredOrder, unboxed to int.
            return (int) ReflectionUtils.getField(mAndroidPackage.getClass(), "mPreferredOrder", mAndroidPackage);
        }

        /**
         * 收集证书
         */
        public void collectCertificates() {
            SandboxLogger.logDebug(TAG, "collectCertificates: " + getPackageName());

            // The parser's collectCertificates is called with a boolean on API 28+ and with the
            // int 1 below that.
            if (Build.VERSION.SDK_INT >= 28) {
                mPackageParser.collectCertificates(mAndroidPackage, true);
            } else {
                mPackageParser.collectCertificates(mAndroidPackage, 1);
            }
        }

        public ApplicationInfo fixApplicationInfo(ApplicationInfo ai) {
            TmmsSandbox.SandboxIOHandler ioHandler = TmmsSandbox.getIOHandler();
            boolean _64bits;
            try {
                // Whether the app runs as 64-bit decides below whether paths are rewritten from
                // the host package name to the 64-bit one. A failed remote call falls back to
                // unrewritten paths.
                _64bits = SandboxManager.getInstance().pmsIsPackage64Bits(ai.packageName);
            } catch (RemoteException e) {
                SandboxLogger.logWarning(TAG, "fixApplicationInfo pmsIsPackage64Bits error:" + ai.packageName, e);
                _64bits = false;
            }

            ai.dataDir = ioHandler.getAppDataDir(ai.packageName).getAbsolutePath();
            if (_64bits) {
                // String.replace swaps every occurrence of the host package name in the path, not
                // only a prefix.
                ai.dataDir = ai.dataDir.replace(TmmsSandbox.getHostPkgName(), TmmsSandbox.get64BitsPkgName());
            }

            if (Build.VERSION.SDK_INT >= 24) {
                String deViceProtectedDataDirPath = ioHandler.getAppDeDataDir(ai.packageName).getAbsolutePath();
                if (_64bits) {
                    deViceProtectedDataDirPath = deViceProtectedDataDirPath.replace(TmmsSandbox.getHostPkgName(), TmmsSandbox.get64BitsPkgName());
                }

                ai.deviceProtectedDataDir = deViceProtectedDataDirPath;

                String credentialProtectedDataDirPath = ioHandler.getAppCeDataDir(ai.packageName).getAbsolutePath();
                if (_64bits) {
                    credentialProtectedDataDirPath = credentialProtectedDataDirPath.replace(TmmsSandbox.getHostPkgName(), TmmsSandbox.get64BitsPkgName());
                }
                // credentialProtectedDataDir is written by reflection because ApplicationInfo does
                // not expose it as a public field.
                ReflectionUtils.setField(ApplicationInfo.class, "credentialProtectedDataDir", ai, credentialProtectedDataDirPath);
            }

            // Source paths point at this Package's file, and the uid is the one assigned when the
            // Package was built.
            ai.processName = SandboxUtils.firstNonEmpty(ai.packageName, ai.processName);
            ai.publicSourceDir = mPackageFile.getPath();
            ai.sourceDir = mPackageFile.getPath();
            ai.uid = mUid;

            ApplicationInfo oldAi = null;
            File apkFile = TmmsSandbox.getIOHandler().getAppApkFile(ai.packageName);
            // The host's ApplicationInfo is fetched only when no sandbox APK copy exists. It then
            // serves as a fallback for the native library dir and the shared library files.
            if (!apkFile.exists()) {
                oldAi = getOldApplicationInfo(ai.packageName);
            }

            if (Build.VERSION.SDK_INT >= 9) {
                File nativeLibraryDir = TmmsSandbox.getIOHandler().getAppLibDir(ai.packageName);
                // A non-empty sandbox lib dir takes priority. For a 64-bit app whose lib path
                // contains the 32-bit package name but not the 64-bit one, that name is swapped so
                // the path points at the 64-bit side.
                if (nativeLibraryDir.exists() && nativeLibraryDir.list().length > 0) {

                    String _32BitPkgName = TmmsSandbox.get32BitsPkgName();
                    String _64BitPkgName = TmmsSandbox.get64BitsPkgName();
                    if (_64bits && nativeLibraryDir.getAbsolutePath().contains(_32BitPkgName) &&
                            !nativeLibraryDir.getAbsolutePath().contains(_64BitPkgName)) {
                        ai.nativeLibraryDir = nativeLibraryDir.getAbsolutePath().replace(_32BitPkgName, _64BitPkgName);
                    } else {
                        ai.nativeLibraryDir = nativeLibraryDir.getAbsolutePath();
                    }
                } else if (null != oldAi) { // native lib dir为空而且old app info不为null
                    ai.nativeLibraryDir = oldAi.nativeLibraryDir;
                    // For 64-bit apps the host path gets a "64" suffix, so /x/lib becomes
                    // /x/lib64, kept only if that directory exists. If neither branch applies,
                    // nativeLibraryDir stays as parsed.
                    if (_64bits) {
                        ai.nativeLibraryDir += "64";
                        File file = new File(ai.nativeLibraryDir);
                        if (!file.exists()) {
                            ai.nativeLibraryDir = oldAi.nativeLibraryDir;
                        }
                    }
                }

                if (Build.VERSION.SDK_INT >= 21) {
                    // On API 21+, the scan dirs are set to the data dir and the split dirs to a
                    // one-element array holding the package file. primaryCpuAbi is copied from the
                    // host application's own ApplicationInfo.
                    ReflectionUtils.setField(ApplicationInfo.class, "scanSourceDir", ai, ai.dataDir);
                    ReflectionUtils.setField(ApplicationInfo.class, "scanPublicSourceDir", ai, ai.dataDir);
                    ai.splitSourceDirs = new String[]{mPackageFile.getPath()};
                    ai.splitPublicSourceDirs = ai.splitSourceDirs;
                    ReflectionUtils.setField(ApplicationInfo.class, "primaryCpuAbi", ai, (String) ReflectionUtils.getField(ApplicationInfo.class, "primaryCpuAbi",
                            TmmsSandbox.getApplication().getApplicationInfo()));
                }
            }
            // Without a host ApplicationInfo, the list is empty rather than null.
            ai.sharedLibraryFiles = null == oldAi ? new String[0] : oldAi.sharedLibraryFiles;

            return ai;
        }

        private ApplicationInfo getOldApplicationInfo(String packageName) {
            ApplicationInfo retAi = null;
            // Only successful lookups are cached, so a package the host lacks is looked up again
            // on every call, logging a warning and returning null.
            if (mOldAppInfo.containsKey(packageName)) {
                retAi = mOldAppInfo.get(packageName);
            } else {
                try {
                    retAi = TmmsSandbox.getApplication().getPackageManager().getApplicationInfo(packageName,
                            PackageManager.GET_SHARED_LIBRARY_FILES | 0x80000000);
                    mOldAppInfo.put(packageName, retAi);
                } catch (PackageManager.NameNotFoundException e) {
                    SandboxLogger.logWarning(TAG, "getOldApplicationInfo can't find package: " + packageName, e);
                }
            }

            return retAi;
        }

        /**
         * Applies to a component the same processName rewrite that fixApplicationInfo applies to
         * the application.
         */
        public ComponentInfo fixComponentInfo(ComponentInfo ci) {
            ci.processName = SandboxUtils.firstNonEmpty(ci.packageName, ci.processName);
            return ci;
        }

        public void fixComponentProcessInfo(PackageInfo pInfo) {
            SandboxLogger.logDebug(TAG, "call fix component info:" + pInfo.packageName);
            // Each component array is null when the PackageInfo flags did not request it, hence
            // the checks before each loop.
            if (null != pInfo.activities)
                for (ActivityInfo inf : pInfo.activities) {
                    fixComponentInfo(inf);
                }

            if (null != pInfo.services)
                for (ServiceInfo inf : pInfo.services) {
                    fixComponentInfo(inf);
                }

            if (null != pInfo.providers)
                for (ProviderInfo inf : pInfo.providers) {
                    fixComponentInfo(inf);
                }

            if (null != pInfo.receivers)
                for (ActivityInfo inf : pInfo.receivers) {
                    fixComponentInfo(inf);
                }
        }

        public PackageInfo fixPackageInfo(PackageInfo pInfo, int flags) {
            // gids come from the sandbox's own PackageInfo, not from the parsed package.
            pInfo.gids = TmmsSandbox.getSandboxPackageInfo().gids;
            fixApplicationInfo(pInfo.applicationInfo);
            fixComponentProcessInfo(pInfo);
            return pInfo;
        }

        public ArrayList<Component> getActivities() {
            return getComponents("activities");
        }

        public Object getAndroidPackage() {
            return mAndroidPackage;
        }

        public ArrayList<Component> getInstrumentations() {
            return getComponents("instrumentation");
        }

        /**
         * @see{@link PackageParser.Package::requestedPermissions}
         */
        public List<String> getRequestedPermissions() {
            // Unchecked cast of the framework's requestedPermissions list; generatePackageInfo
            // copies it into a set.
            return (List<String>) ReflectionUtils.getField(mAndroidPackage.getClass(), "requestedPermissions", mAndroidPackage);
        }

        public ArrayList<Component> getPermissionGroups() {
            return getComponents("permissionGroups");
        }

        public ArrayList<Component> getPermissions() {
            return getComponents("permissions");
        }

        public ArrayList<Component> getProviders() {
            return getComponents("providers");
        }

        public ArrayList<Component> getReceivers() {
            return getComponents("receivers");
        }

        @SuppressWarnings("unused")
        public ArrayList<Component> getServices() {
            return getComponents("services");
        }

        /**
         * 共享用户Id，@see{@link android.content.pm.PackageParser.Package::mSharedUserId}
         */
        public String getSharedUserId() {
            // Null when the package declares no shared user id, which makes the constructor give
            // it its own uid.
            return (String) ReflectionUtils.getField(mAndroidPackage.getClass(), "mSharedUserId", mAndroidPackage);
        }

        /**
         * 签名，@see{@link android.content.pm.PackageParser.Package::mSignatures}
         */
        public Signature[] getSignatures() {
            // Returns null on API 28+ whatever the parsed data holds.
            return Build.VERSION.SDK_INT < 28 ? (Signature[]) ReflectionUtils.getField(mAndroidPackage.getClass(), "mSignatures", mAndroidPackage) : null ;
        }

        public int getUid() {
            return mUid;
        }

        /////////////////////////////////Private Methods/////////////////////////////////
        @SuppressWarnings("unchecked")
        private ArrayList<Component> getComponents(String name) {
            // Reads the named collection field by reflection and wraps each element with this
            // Package as owner; a new list is built on every call.
            Class<?> clazz = mAndroidPackage.getClass();
            Collection<Object> objs = (Collection<Object>) ReflectionUtils.getField(clazz, name, mAndroidPackage);
            ArrayList<Component> retObjs = new ArrayList<>();
            for (Object obj : objs) {
                retObjs.add(new Component(this, obj));
            }

            return retObjs;
        }

        public AndroidPackageParser getPackageParser() {
            return mPackageParser;
        }
    }

    /**
     * Pairs a framework component object with its owning Package.
     */
    public static class Component {

        private Object mAndroidComponent;
        public final Package mOwner;

        public Component(Package owner, Object obj) {
            mOwner = owner;
            mAndroidComponent = obj;
        }

        public Object getAndroidComponent() {
            return mAndroidComponent;
        }

        public ComponentName getComponentName() {
            // The getComponentName method is tried first; if it yields null, the component field
            // is read directly.
            ComponentName cn = (ComponentName) ReflectionUtils.invoke("android.content.pm.PackageParser$Component",
                    "getComponentName", mAndroidComponent);
            if (null == cn) {
                cn = (ComponentName) ReflectionUtils.getField("android.content.pm.PackageParser$Component", "component", mAndroidComponent);
            }

            return cn;
        }

        @SuppressWarnings("unchecked")
        public ArrayList<IntentFilter> getIntents() {
            return (ArrayList<IntentFilter>) ReflectionUtils.getField(mAndroidComponent.getClass(), "intents", mAndroidComponent);
        }

        public String getStringInfo(String name) {
            // Reads the component's info object, then the named string field on it; for example,
            // getStringInfo("name") returns info.name.
            Object pInfo = ReflectionUtils.getField(mAndroidComponent.getClass(), "info", mAndroidComponent);
            return (String) ReflectionUtils.getField(pInfo.getClass(), name, pInfo);
        }

    }

    /**
     * Copies the wrapped filter's actions, categories and data through IntentFilter's copy
     * constructor. It keeps the original so that icon, label and default flags can be read from it
     * by reflection.
     */
    @SuppressLint("ParcelCreator")
    public static class IntentInfo extends IntentFilter {
        private IntentFilter mAndroidIntentInfo; // 被代理的对象
        private Class mClazzIntentInfo;
        public final Component mComponent;

        @SuppressLint("UnavailableApi")
        public IntentInfo(Component comp, IntentFilter androidIIntentInfo) {
            super(androidIIntentInfo);
            mComponent = comp;
            mAndroidIntentInfo = androidIIntentInfo;
            mClazzIntentInfo = androidIIntentInfo.getClass();
        }

        public int getIcon() {
            // Each getter reads a field of the wrapped framework filter by reflection, not of this
            // copy.
            return (int) ReflectionUtils.getField(mClazzIntentInfo, "icon", mAndroidIntentInfo);
        }

        public int getLabelRes() {
            return (int) ReflectionUtils.getField(mClazzIntentInfo, "labelRes", mAndroidIntentInfo);
        }

        public CharSequence getNonLocalizedLabel() {
            return (CharSequence) ReflectionUtils.getField(mClazzIntentInfo, "nonLocalizedLabel", mAndroidIntentInfo);
        }

        public boolean hasDefault() {
            return (boolean) ReflectionUtils.getField(mClazzIntentInfo, "hasDefault", mAndroidIntentInfo);
        }

        // Wrappers are made anew for each add and remove, so two that wrap the same filter are equal.
        @Override
        public boolean equals(Object o) {
            return o instanceof IntentInfo && ((IntentInfo) o).mAndroidIntentInfo == mAndroidIntentInfo;
        }

        /**
         * The identity hash of the wrapped filter keeps hashCode consistent with equals, which
         * compares the wrapped filters by reference.
         */
        @Override
        public int hashCode() {
            return System.identityHashCode(mAndroidIntentInfo);
        }
    }
}
