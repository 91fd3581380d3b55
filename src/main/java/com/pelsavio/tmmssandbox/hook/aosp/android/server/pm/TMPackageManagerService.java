package com.pelsavio.tmmssandbox.hook.aosp.android.server.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.hook.ReflectProxyHandler;
import com.pelsavio.tmmssandbox.hook.aosp.android.app.TMActivityManager;
import com.pelsavio.tmmssandbox.hook.impl.packagemanager.query.PackageManagerHook;
import com.pelsavio.tmmssandbox.hook.impl.blockguard.BlockGuardOsImpl;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.CollectionUtils;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Hook for the package manager binder. Each public method with the interface's name answers
 * sandboxed packages itself and passes everything else to mOldObj. ForApiNN suffixes mark variants
 * for differing return types.
 */
public class TMPackageManagerService extends HookBase {
    private static final String TAG = TMPackageManagerService.class.getSimpleName();
    private static Object sProxyObject;
    /**
     * Package name of the last getPackageInfo answered by the sandbox. An empty string means none
     * is pending.
     */
    private static String sLastGetInfoPackage = "";

    @SuppressWarnings("unused")
    public Object resolveIntent(Object receiver, Method method, Object[] args) throws Throwable {
        Object result;
        // copyIntentArgs prepares the intent, resolved type and user id. A null intent, or a null
        // answer from the sandbox, sends the original args to the system.
        Object[] newArgs = PackageManagerHook.copyIntentArgs(args);
        if (newArgs[0] != null) {
            result = SandboxManager.getInstance().pmsResolveIntent((Intent) newArgs[0], (String) newArgs[1], (Integer) newArgs[2]);
            if (result != null) {
                return result;
            }
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object queryIntentActivitiesForApi24(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        List<ResolveInfo> resolveInfoList = CollectionUtils.extractParceledList(result);
        // A policy denial for all outside packages empties the list. Otherwise entries are removed
        // one package at a time.
        if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 1)) {
            resolveInfoList.clear();
        }
        Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(),
                    resolveInfo.activityInfo.packageName, 1)) {
                iterator.remove();
            }
        }
        // Merging comes last, so sandbox activities are added after the policy filter and are
        // never removed by it.
        PackageManagerHook.mergeActivities(resolveInfoList, args);
        // result itself is returned after its extracted list is edited. No new container is built.
        return result;
    }

    @SuppressWarnings("unused")
    public Object queryIntentActivitiesForApi4(Object receiver, Method method, Object[] args) throws Throwable {
        List<ResolveInfo> result = (List<ResolveInfo>) method.invoke(mOldObj, args);
        // A null result or a policy denial becomes an empty list, so mergeActivities always gets a
        // list.
        if (result == null || !TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 1)) {
            result = new ArrayList<ResolveInfo>();
        }
        PackageManagerHook.mergeActivities(result, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object queryIntentServicesForApi24(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        List<ResolveInfo> resolveInfoList = CollectionUtils.extractParceledList(result);
        if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 1)) {
            resolveInfoList.clear();
        }
        // Services are filtered all-or-nothing only; there is no per-package check here.
        PackageManagerHook.mergeServices(resolveInfoList, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object queryIntentServicesForApi4(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        if (result == null || !TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 1)) {
            result = new ArrayList<ResolveInfo>();
        }
        PackageManagerHook.mergeServices((List<ResolveInfo>) result, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object queryIntentReceiversForApi24(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        List<ResolveInfo> resolveInfoList = CollectionUtils.extractParceledList(result);
        if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 1)) {
            resolveInfoList.clear();
        }
        PackageManagerHook.mergeReceivers(resolveInfoList, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object queryIntentReceiversForApi4(Object receiver, Method method, Object[] args) throws Throwable {
        List<ResolveInfo> result = (List<ResolveInfo>) method.invoke(mOldObj, args);
        if (result == null || !TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 1)) {
            result = new ArrayList<ResolveInfo>();
        }
        // Runs after a possible empty-list replacement, so it also handles the denied case.
        Iterator<ResolveInfo> iterator = result.iterator();
        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(),
                    resolveInfo.activityInfo.packageName, 1)) {
                iterator.remove();
            }
        }
        PackageManagerHook.mergeReceivers((List<ResolveInfo>) result, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object resolveService(Object receiver, Method method, Object[] args) throws Throwable {
        Object result;
        Object[] newArgs = PackageManagerHook.copyIntentArgs(args);
        if (newArgs[0] != null) {
            result = SandboxManager.getInstance().pmsResolveService((Intent) newArgs[0], (String) newArgs[1], (Integer) newArgs[2]);
            if (result != null) {
                return result;
            }
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object resolveContentProvider(Object receiver, Method method, Object[] args) throws Throwable {
        Object result;
        Object[] clonedArgs = PackageManagerHook.copyQueryArgs(args);
        if (clonedArgs[0] != null) {
            result = SandboxManager.getInstance().pmsResolveContentProvider((String) clonedArgs[0], (Integer) clonedArgs[1]);
            if (result != null) {
                return result;
            }
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object queryIntentContentProvidersForApi24(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        List<ResolveInfo> resolveInfoList = CollectionUtils.extractParceledList(result);
        if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 1)) {
            resolveInfoList.clear();
        }
        PackageManagerHook.mergeProviders(resolveInfoList, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object queryIntentContentProvidersForApi4(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        if (result == null || !TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 1)) {
            result = new ArrayList<ResolveInfo>();
        }
        PackageManagerHook.mergeProviders((List<ResolveInfo>) result, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object getPackageInfo(Object receiver, Method method, Object[] args) throws Throwable {
        try {
            String packageName = (String) args[0];
            // Calls with the top bit of the flags set go straight to the system, with no policy
            // check and no rewriting.
            if ((((Integer) args[1]).intValue() & 0x80000000) != 0) {
                return method.invoke(mOldObj, args);
            }

            if (TmmsSandbox.isAppInstalled(packageName)
                    || TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), packageName, 3)) {
                // The host application's own name is answered with the target package's info.
                // sLastGetInfoPackage still records the name the caller passed.
                if (packageName.equals(TmmsSandbox.getApplication().getPackageName())) {
                    args[0] = TmmsSandbox.getTargetPackageName();
                }
                PackageInfo packageInfo = SandboxManager.getInstance().pmsGetPackageInfo((String) args[0], (Integer) args[1]);
                if (packageInfo != null) {
                    sLastGetInfoPackage = packageName;
                    return packageInfo;
                }
            } else {
                SandboxLogger.logInfo(TAG, "getPackageInfo disabled by policy: " + packageName);
                return null;
            }
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "getPackageInfo pmsGetPackageInfo error", e);
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object getPackageGids(Object receiver, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object getPackageUid(Object receiver, Method method, Object[] args) throws Throwable {
        String pkgName = (String) args[0];
        // The host package is asked about as the target package. A uid of -1 means the sandbox
        // does not know it.
        if (TmmsSandbox.getHostPkgName().equals(pkgName) && TmmsSandbox.getTargetPackageName() != null) {
            pkgName = TmmsSandbox.getTargetPackageName();
        }
        int uid = SandboxManager.getInstance().pmsGetPackageUid(pkgName);
        SandboxLogger.logDebug(TAG, "getPackageUid " + pkgName + " called in " + TmmsSandbox.getTargetPackageName() + ": " + uid);
        if (uid != -1) {
            return uid;
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object getApplicationInfo(Object receiver, Method method, Object[] args) throws Throwable {
        String pkgName = (String) args[0];
        if ((((Integer) args[1]).intValue() & 0x80000000) != 0) {
            return method.invoke(mOldObj, args);
        }
        if (TmmsSandbox.isAppInstalled(pkgName) || TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), pkgName, 3)) {
            // A null name falls back to the host package. If that equals the application's own
            // package, the next check then rewrites it to the target.
            if (pkgName == null) {
                pkgName = TmmsSandbox.getHostPkgName();
                args[0] = pkgName;
                SandboxLogger.logInfo(TAG, "getApplicationInfo got null pkgName, fallback to sandbox package name: " + args[0], new Throwable());
            }
            if (pkgName.equals(TmmsSandbox.getApplication().getPackageName()) && TmmsSandbox.getTargetPackageName() != null) {
                args[0] = TmmsSandbox.getTargetPackageName();
                SandboxLogger.logDebug(TAG, "getApplicationInfo got sandbox package name:" + pkgName + ", replace with target package name: " + args[0]);
            }

            if (args[0] != null) {
                ApplicationInfo appInfo = (ApplicationInfo) PackageManagerHook.invokeSandboxManager(args, "pmsGetApplicationInfo");
                if (appInfo != null) {
                    // The uid is replaced only when the target is the gms package and the name
                    // asked for is the one last recorded for an intent sender. The check uses
                    // pkgName before its rewrite to the target name. The pending uid is used only
                    // if positive.
                    if ("com.google.android.gms".equals(TmmsSandbox.getTargetPackageName())
                            && pkgName.equals(TMActivityManager.getAndClearLastPackageForIntentSender())) {
                        int uid = BlockGuardOsImpl.consumePendingUid();
                        if (uid > 0) {
                            SandboxLogger.logWarning(TAG, "fake application uid due to gcm workaround: " + appInfo.packageName + " " + appInfo.uid);
                            appInfo.uid = uid;
                        }
                    }
                    return appInfo;
                }
            }
        } else {
            SandboxLogger.logInfo(TAG, "getApplicationInfo disabled by policy: " + pkgName);
            return null;
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object getNameForUid(Object receiver, Method method, Object[] args) throws Throwable {
        int uid = (Integer) args[0];
        String[] packName = SandboxManager.getInstance().pmsGetPackagesForUid(uid);
        if (packName != null) {
            if (packName.length == 1) {
                return packName[0];
            } else {
                PackageInfo packageInfo = SandboxManager.getInstance().pmsGetPackageInfo(packName[0], 0);
                return packageInfo.sharedUserId + ":" + uid;
            }
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object getActivityInfo(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = PackageManagerHook.invokeSandboxManager(args, "pmsGetActivityInfo");
        if (result == null) {
            result = method.invoke(mOldObj, args);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public Object getInstalledPackagesForApi18(Object receiver, Method method, Object[] args) throws Throwable {
        int flag = (Integer) args[0];
        Object appList = method.invoke(mOldObj, args);
        // Checks the top bit of the flags; a set bit would return the system list unfiltered.
        if ((flag & 0x80000000) > 0) {
            return appList;
        }
        List<PackageInfo> packageInfos = CollectionUtils.extractParceledList(appList);
        if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 2)) {
            packageInfos.clear();
        } else {
            // Removals are collected first and applied after the loop. Removing inside the
            // for-each would throw ConcurrentModificationException.
            List<PackageInfo> packageRemoveList = new ArrayList<PackageInfo>();
            for (PackageInfo packageInfo : packageInfos) {
                if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), packageInfo.packageName, 3)) {
                    packageRemoveList.add(packageInfo);
                }
            }

            for (PackageInfo packageInfo : packageRemoveList) {
                packageInfos.remove(packageInfo);
            }
        }
        // The sandbox's own packages are merged after filtering, so the policy filter never
        // removes them.
        PackageManagerHook.mergeInstalledPackages(packageInfos, args);
        return appList;
    }

    @SuppressWarnings({"unused", "unchecked"})
    public Object getInstalledPackagesForApi9(Object receiver, Method method, Object[] args) throws Throwable {
        int flag = (Integer) args[0];
        Object appList = method.invoke(mOldObj, args);
        if ((flag & 0x80000000) > 0) {
            return appList;
        }
        // The slice's contents are copied into a list and a new slice of the same class is built
        // from it. This differs from the ForApi18 variant, which returns appList itself.
        List<PackageInfo> packageInfos = CollectionUtils.populateFromSlice(appList, PackageInfo.CREATOR);
        if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 2)) {
            packageInfos.clear();
        } else {
            List<PackageInfo> packageRemoveList = new ArrayList<PackageInfo>();
            for (PackageInfo packageInfo : packageInfos) {
                if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), packageInfo.packageName, 3)) {
                    packageRemoveList.add(packageInfo);
                }
            }

            for (PackageInfo packageInfo : packageRemoveList) {
                packageInfos.remove(packageInfo);
            }
        }
        PackageManagerHook.mergeInstalledPackages(packageInfos, args);
        return CollectionUtils.createParceledListSlice(appList.getClass(), packageInfos);
    }

    @SuppressWarnings("unused")
    public Object getInstalledApplicationsForApi18(Object receiver, Method method, Object[] args) throws Throwable {
        Object appList = method.invoke(mOldObj, args);
        List<ApplicationInfo> appInfos = CollectionUtils.extractParceledList(appList);
        if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 2)) {
            appInfos.clear();
        } else {
            List<ApplicationInfo> appRemoveList = new ArrayList<ApplicationInfo>();
            for (ApplicationInfo app : appInfos) {
                if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), app.packageName, 3)) {
                    appRemoveList.add(app);
                }
            }

            for (ApplicationInfo app : appRemoveList) {
                appInfos.remove(app);
            }
        }
        PackageManagerHook.mergeInstalledApplications(appInfos, args);
        return appList;
    }

    @SuppressWarnings({"unused", "unchecked"})
    public Object getInstalledApplicationsForApi9(Object receiver, Method method, Object[] args) throws Throwable {
        Object appList = method.invoke(mOldObj, args);
        List<ApplicationInfo> appInfos = CollectionUtils.populateFromSlice(appList, ApplicationInfo.CREATOR);
        if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), null, 2)) {
            appInfos.clear();
        } else {
            List<ApplicationInfo> appRemoveList = new ArrayList<ApplicationInfo>();
            for (ApplicationInfo app : appInfos) {
                if (!TmmsSandbox.getPolicyHandler().isOutsidePackageAccessible(TmmsSandbox.getTargetPackageName(), app.packageName, 3)) {
                    appRemoveList.add(app);
                }
            }

            for (ApplicationInfo app : appRemoveList) {
                appInfos.remove(app);
            }
        }
        PackageManagerHook.mergeInstalledApplications(appInfos, args);
        return CollectionUtils.createParceledListSlice(appList.getClass(), appInfos);
    }

    @SuppressWarnings("unused")
    public Object addPermission(Object receiver, Method method, Object[] args) throws Throwable {
        PermissionInfo defList = (PermissionInfo) args[0];
        try {
            return method.invoke(mOldObj, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof SecurityException) {
                SandboxLogger.logWarning(TAG, "addPermission not allowed: " + defList.name);
                return false;
            } else {
                throw e;
            }
        }
    }

    @SuppressWarnings("unused")
    public Object addPermissionAsync(Object receiver, Method method, Object[] args) throws Throwable {
        // Shares addPermission's handling, including returning false on a SecurityException.
        return addPermission(receiver, method, args);
    }

    @SuppressWarnings("unused")
    public Object getPermissionGroupInfo(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = PackageManagerHook.invokeSandboxManager(args, "pmsGetPermissionGroupInfo");
        if (result == null) {
            result = method.invoke(mOldObj, args);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public Object getAllPermissionGroupsForApi24(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        List<PermissionGroupInfo> groups = CollectionUtils.extractParceledList(result);
        PackageManagerHook.mergePermissionGroups(groups, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object getAllPermissionGroupsForApi4(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        if (result == null) {
            result = new ArrayList<PermissionGroupInfo>();
        }
        PackageManagerHook.mergePermissionGroups((List<PermissionGroupInfo>) result, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object getPermissionInfo(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = PackageManagerHook.invokeSandboxManager(args, "pmsGetPermissionInfo");
        if (result == null) {
            result = method.invoke(mOldObj, args);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public Object getPermissionInfoForApi26(Object receiver, Method method, Object[] args) throws Throwable {
        String permName = (String) args[0];
        // The flags sit at index 2; index 1 is not passed to the sandbox.
        int flags = (Integer) args[2];
        Object result = SandboxManager.getInstance().pmsGetPermissionInfo(permName, flags);
        if (result == null) {
            result = method.invoke(mOldObj, args);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public Object queryPermissionsByGroupForApi24(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        List<PermissionInfo> permInfos = CollectionUtils.extractParceledList(result);
        PackageManagerHook.mergePermissionsByGroup(permInfos, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object queryPermissionsByGroupForApi4(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        if (result == null) {
            result = new ArrayList<PermissionInfo>();
        }
        PackageManagerHook.mergePermissionsByGroup((List<PermissionInfo>) result, args);
        return result;
    }

    @SuppressWarnings("unused")
    public Object addOnPermissionsChangeListener(Object receiver, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "invoke addOnPermissionsChangeListener");
        return null;
    }

    @SuppressWarnings("unused")
    public Object removeOnPermissionsChangeListener(Object receiver, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "invoke removeOnPermissionsChangeListener");
        return null;
    }

    @SuppressWarnings("unused")
    public Object freeStorageAndNotify(Object receiver, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(mOldObj, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof SecurityException) {
                SandboxLogger.logDebug(TAG, "freeStorageAndNotify ignored due to SecurityException: " + e.getCause().getMessage());
                // On a SecurityException the observer, taken as the last argument, is told by
                // reflection that removal completed (null, true). A caller waiting on it is not
                // left hanging. The observer must be non-null and declare
                // onRemoveCompleted(String, boolean).
                args[args.length - 1].getClass().getDeclaredMethod("onRemoveCompleted", String.class, boolean.class).invoke(args[args.length - 1], null, true);
            } else {
                throw e;
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    public Object getApplicationEnabledSetting(Object receiver, Method method, Object[] args) throws Throwable {
        String pkgName = (String) args[0];
        // Sandboxed packages always report the default enabled state.
        if (SandboxManager.getInstance().pmsIsPackageAvailable(pkgName)) {
            return PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object setApplicationEnabledSetting(Object receiver, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(mOldObj, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof SecurityException) {
                SandboxLogger.logWarning(TAG, "setApplicationEnabledSetting not allowed: " + args[0]);
                return null;
            } else {
                throw e;
            }
        }
    }

    @SuppressWarnings("unused")
    public Object getComponentEnabledSetting(Object receiver, Method method, Object[] args) throws Throwable {
        ComponentName componentName = (ComponentName) args[0];
        // A component is reported enabled whenever the sandbox has an APK file for its package,
        // whatever the component.
        if (TmmsSandbox.getIOHandler().getAppApkFile(componentName.getPackageName()).exists()) {
            return PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object setComponentEnabledSetting(Object receiver, Method method, Object[] args) throws Throwable {
        ComponentName name = (ComponentName) args[0];
        // Sandboxed packages are ignored here. For other packages, a SecurityException from the
        // system is logged and returns null.
        if (name != null && SandboxManager.getInstance().pmsIsPackageAvailable(name.getPackageName())) {
            return null;
        }
        try {
            return method.invoke(mOldObj, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof SecurityException) {
                SandboxLogger.logInfo(TAG, "setComponentEnabledSetting permission denial", e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected void replaceCallingPackage(Object[] args) {
        // Only a String first argument is touched. Sandboxed package names are replaced with the
        // host application's package name before the system call. A RemoteException leaves the
        // argument as it was.
        if (HookUtils.isIndexOfArg(args, String.class, 0)) {
            String pkgName = (String) args[0];
            try {
                if (SandboxManager.getInstance().pmsIsPackageAvailable(pkgName)) {
                    args[0] = TmmsSandbox.getApplication().getPackageName();
                }
            } catch (RemoteException e) {
                SandboxLogger.logWarning(TAG, "replaceCallingPackage pmsIsPackageAvailable error", e);
            }
        }
    }

    @SuppressWarnings("unused")
    public Object getServiceInfo(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = PackageManagerHook.invokeSandboxManager(args, "pmsGetServiceInfo");
        if (result == null) {
            result = method.invoke(mOldObj, args);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public Object clearApplicationUserData(Object receiver, Method method, Object[] args) throws Throwable {
        String packageName = (String) args[0];
        Object observer = args[1];
        // Sandboxed packages are cleared by the sandbox, which is handed the caller's observer.
        // The call then returns true without reaching the system.
        if (SandboxManager.getInstance().pmsIsPackageAvailable(packageName)) {
            SandboxManager.getInstance().pmsClearApplicationUserData(packageName, observer);
            return true;
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object getProviderInfo(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = PackageManagerHook.invokeSandboxManager(args, "pmsGetProviderInfo");
        if (result == null) {
            result = method.invoke(mOldObj, args);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public Object getReceiverInfo(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = PackageManagerHook.invokeSandboxManager(args, "pmsGetReceiverInfo");
        if (result == null) {
            result = method.invoke(mOldObj, args);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public Object checkSignatures(Object receiver, Method method, Object[] args) throws Throwable {
        // Signature checks never reach the system; PackageManagerHook answers them all.
        return PackageManagerHook.compareSignatures((String) args[0], (String) args[1]);
    }

    @SuppressWarnings("unused")
    public Object checkUidSignatures(Object receiver, Method method, Object[] args) throws Throwable {
        return PackageManagerHook.checkUidSignatures(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
    }

    @SuppressWarnings("unused")
    public Object getPackageInstaller(Object receiver, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        // When no proxy can be built, the system's installer is returned unchanged.
        Object proxy = PackageManagerHook.createInstallerProxy(result);
        return proxy != null ? proxy : result;
    }

    @SuppressWarnings("unused")
    public Object getInstallerPackageName(Object receiver, Method method, Object[] args) throws Throwable {
        String target = (String) args[0];
        // A name starting with the gms package, or an empty name, always reports
        // "com.android.vending" as installer. Sandboxed packages report the host application
        // instead.
        if (target.startsWith("com.google.android.gms") || target.isEmpty()) {
            return "com.android.vending";
        }
        if (SandboxManager.getInstance().pmsIsPackageAvailable(target)) {
            return TmmsSandbox.getApplication().getPackageName();
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object getPackagesForUid(Object receiver, Method method, Object[] args) throws Throwable {
        int uid = (Integer) args[0];
        String lastPackage = TMActivityManager.getAndClearLastPackageForIntentSender();
        // The pending uid is consumed only when an intent-sender package was recorded. Both
        // one-shot values are cleared on every call, even when the uid does not match.
        boolean needAddingLastPackage = (!lastPackage.isEmpty()) && uid == BlockGuardOsImpl.consumePendingUid();
        String[] result = SandboxManager.getInstance().pmsGetPackagesForUid(uid);
        if (result != null) {
            if (needAddingLastPackage) {
                // Example: the sandbox returns ["a"], the recorded package is "b" and the uid
                // matches, so the caller gets ["a", "b"].
                result = Arrays.copyOf(result, result.length + 1);
                result[result.length - 1] = lastPackage;
            }
            SandboxLogger.logDebug(TAG, "getPackagesForUid " + uid + " by uid: " + new ArrayList<String>(Arrays.asList(result)));
        } else {
            // When the sandbox knows nothing for this uid, the answer is built from the packages
            // running in the current process, looked up by pid.
            List<String> list = SandboxManager.getInstance().amsGetPackageNamesByPid(android.os.Process.myPid());
            if (needAddingLastPackage) {
                list.add(lastPackage);
            }
            SandboxLogger.logDebug(TAG, "getPackagesForUid " + uid + " by pid: " + list);
            result = list.toArray(new String[0]);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public Object checkPermission(Object receiver, Method method, Object[] args) throws Throwable {
        String pkgName = (String) args[1];
        if (SandboxManager.getInstance().pmsIsPackageAvailable(pkgName)) {
            String permName = (String) args[0];
            // Permissions in PROTECTED_PERMISSIONS are always denied to sandboxed packages, even
            // when they request them.
            if (Constants.PROTECTED_PERMISSIONS.contains(permName)) {
                return PackageManager.PERMISSION_DENIED;
            }
            PackageInfo pmsPkg = SandboxManager.getInstance().pmsGetPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            if (pmsPkg.requestedPermissions != null && Arrays.asList(pmsPkg.requestedPermissions).contains(permName)) {
                return PackageManager.PERMISSION_GRANTED;
            }
            // A permission is granted if the package or any package sharing its uid requests it.
            // Otherwise it is denied, and the system is never asked for sandboxed packages.
            String[] sharedAppList = SandboxManager.getInstance().pmsGetPackagesForUid(pmsPkg.applicationInfo.uid);
            for (String pkg : sharedAppList) {
                PackageInfo pmsSharedPkg = SandboxManager.getInstance().pmsGetPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
                if (pmsSharedPkg.requestedPermissions != null && Arrays.asList(pmsSharedPkg.requestedPermissions).contains(permName)) {
                    return PackageManager.PERMISSION_GRANTED;
                }
            }
            return PackageManager.PERMISSION_DENIED;
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object grantRuntimePermission(Object receiver, Method method, Object[] args) throws Throwable {
        // The grant is dropped; the system never sees it.
        SandboxLogger.logWarning(TAG, "grantRuntimePermission ignored: " + Arrays.toString(args));
        return null;
    }

    @SuppressWarnings("unused")
    public Object getPreferredActivities(Object receiver, Method method, Object[] args) throws Throwable {
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object clearPackagePreferredActivities(Object receiver, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object addPackageToPreferred(Object receiver, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object removePackageFromPreferred(Object receiver, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object setPackageStoppedState(Object receiver, Method method, Object[] args) throws Throwable {
        String packageName = (String) args[0];
        // Stopping a sandboxed package kills its background processes and reports success.
        if (SandboxManager.getInstance().pmsIsPackageAvailable(packageName)) {
            SandboxManager.getInstance().amsKillBackgroundProcesses(packageName);
            return true;
        }
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object grantPermission(Object receiver, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object revokePermission(Object receiver, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object installPackage(Object receiver, Method method, Object[] args) throws Throwable {
        // Installs are always dropped and return null.
        SandboxLogger.logWarning(TAG, "installPackage blocked");
        return null;
    }

    @SuppressWarnings("unused")
    public Object deleteApplicationCacheFiles(Object receiver, Method method, Object[] args) throws Throwable {
        String packageName = (String) args[0];
        Object observer = args[1];
        // Same routing as clearApplicationUserData: the sandbox handles its own packages with the
        // observer.
        if (SandboxManager.getInstance().pmsIsPackageAvailable(packageName)) {
            SandboxManager.getInstance().pmsDeleteApplicationCacheFiles(packageName, observer);
            return true;
        }
        return method.invoke(mOldObj, args);
    }

    /**
     * Points the context's PackageManager field mPM at the proxy. This only works after install()
     * has set sProxyObject; before that it writes null. Each context whose PackageManager already
     * exists needs this call.
     */
    public static void fixHook(Context targetContext) {
        PackageManager pm = targetContext.getPackageManager();
        ReflectionUtils.setField(pm.getClass(), "mPM", pm, sProxyObject);
    }

    /**
     * One-shot read: the recorded name is returned once and then reset to empty.
     */
    public static String getAndClearLastGetInfoPackage() {
        String result = sLastGetInfoPackage;
        sLastGetInfoPackage = "";
        return result;
    }

    @Override
    public boolean install() {
        try {
            Object oldObj = SandboxActivityThread.currentActivityThread();
            // sPackageManager is a static field, so it is read with a null receiver.
            mOldObj = ReflectionUtils.getField(oldObj.getClass(), "sPackageManager", null);
            Class<?> oldClass = mOldObj.getClass();
            // Every interface of the stored service object is proxied, so each package manager
            // call made through sProxyObject reaches ReflectProxyHandler with this hook as its
            // target. mOldObj keeps the real object for passthrough calls.
            sProxyObject = Proxy.newProxyInstance(oldClass.getClassLoader(), oldClass.getInterfaces(), new ReflectProxyHandler(this));
            // The ActivityThread static is swapped first, then fixHook updates the PackageManager
            // already built for the application. That instance holds its own mPM reference and
            // would keep calling the real object if only the static were changed.
            ReflectionUtils.setField(oldObj.getClass(), "sPackageManager", oldObj, sProxyObject);
            fixHook(TmmsSandbox.getApplication());
            return true;
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "install error", e);
        }
        // If anything throws before the field swap, sPackageManager is left as it was and no hook
        // is active.
        return false;
    }
}
