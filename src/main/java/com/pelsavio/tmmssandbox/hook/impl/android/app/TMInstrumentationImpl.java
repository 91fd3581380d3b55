/*
 * Wraps the process's Instrumentation so every activity and application lifecycle callback of a
 * guest app passes through sandbox fixes before reaching the wrapped instance given to setOldObj.
 * On create, the launch intent is unpacked into the target ActivityInfo and a proxy process name.
 * The activity is recorded in static per-launch-mode lists, and its Context is rewritten to use
 * the host package name and per-app data directories. Saved state is tagged with the activity
 * class name so that a bundle saved by a different class is dropped on create, and each activity's
 * ContextImpl service cache is copied on pause and restored on resume. trimActivityStack uses the
 * static lists to finish the oldest activity of a crowded proxy process, and a per-instance set of
 * hash codes detects re-entry while a call is being forwarded.
 */
package com.pelsavio.tmmssandbox.hook.impl.android.app;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.hook.aosp.android.app.TMInstrumentation;
import com.pelsavio.tmmssandbox.hook.aosp.android.server.pm.TMPackageManagerService;
import com.pelsavio.tmmssandbox.hook.aosp.com.android.server.wm.TMWindowManagerService;
import com.pelsavio.tmmssandbox.proxy.ProxyConfig;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.ContextUtils;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class TMInstrumentationImpl extends Instrumentation {

    private static final String TAG = "TMInstrumentationImpl";

    /**
     * Every recorded activity, keyed by Activity.hashCode(). This map is also the lock object that
     * guards all four launch-mode lists and sActivityIndex.
     */
    private static HashMap<Integer, ActivityRecord> sRunningActivityList = new HashMap<Integer, ActivityRecord>();
    /**
     * Last launch index handed out. It is pre-incremented in recordActivityInfo, so the first
     * record gets 1 and indices strictly increase and are never reused within the process.
     */
    private static int sActivityIndex = 0;
    /**
     * The four lists hold the same records as sRunningActivityList, split by launchMode and keyed
     * by launchIndex. Standard activities (LAUNCH_MULTIPLE) go here; the following three take
     * singleTop, singleTask and singleInstance.
     */
    private static SparseArray<ActivityRecord> sSingleStandardActivityList = new SparseArray<ActivityRecord>();
    private static SparseArray<ActivityRecord> sSingleTopActivityList = new SparseArray<ActivityRecord>();
    private static SparseArray<ActivityRecord> sSingleTaskActivityList = new SparseArray<ActivityRecord>();
    private static SparseArray<ActivityRecord> sSingleInstanceActivityList = new SparseArray<ActivityRecord>();
    /**
     * Bundle key written by callActivityOnSaveInstanceState with the activity class name and read
     * back in callActivityOnCreate to reject state saved by another class.
     */
    private static final String KEY_STATE_ACTIVITY_NAME = "TMSANDBOX_ACTIVITY_NAME";
    /**
     * The Instrumentation that lifecycle calls are normally forwarded to; each setOldObj call
     * replaces it.
     */
    protected Instrumentation mOldObj;

    /**
     * The first Instrumentation ever passed to setOldObj, kept after mOldObj changes. Re-entrant
     * calls and the create path taken after fixHooks returns true go here, but only when it is a
     * different object from mOldObj.
     */
    protected Instrumentation mFirstOldObj;
    /**
     * Hash codes of activities or applications whose call is currently being forwarded. Each is
     * added just before forwarding and removed in a finally block, so an exception thrown by the
     * wrapped call still clears it.
     */
    HashSet<Integer> actvityIsCallingSet  =new HashSet<>();
    /**
     * Target ComponentInfo per activity hashCode. It is filled on create and on new intent and
     * removed on destroy, and it supplies the package name that the destroy and new-intent paths
     * report.
     */
    private Map<Integer,ComponentInfo> mActivityInfoMap = new HashMap<>();
  /**
   * Copies of ContextImpl.mServiceCache keyed by the ComponentName string, holding an Object[] on
   * M and above and an ArrayList below. Two live instances of the same activity class share one
   * entry.
   */
  private Map mServiceCacheMap =new HashMap();


    /**
     * Makes the AccountManager obtained for this activity refer to the activity's base context. It
     * reads the private mContext field by reflection and replaces it when it is a different
     * object. This runs before start, resume, pause, save, stop and destroy are forwarded; any
     * reflection failure is only logged.
     */
    private void checkContextImpl(Activity activity) {

        try {
            Class AccountManagerClass =  AccountManager.class;
            AccountManager accountManager = AccountManager.get(activity);
            Context  contextBack = (Context) ReflectionUtils.getField(AccountManagerClass,"mContext",accountManager);
            SandboxLogger.logDebug(TAG,"accountManagerContext:"+contextBack+" activity base context:"+activity.getBaseContext());
            // An identity comparison, so a distinct context object is replaced even if it would
            // compare equal.
            if(contextBack!=activity.getBaseContext()) {
                SandboxLogger.logDebug(TAG,"base context not  equals");
                ReflectionUtils.setField(AccountManager.class,"mContext",accountManager,activity.getBaseContext());
            }

        }catch (Exception e) {
            SandboxLogger.logError(TAG,"Failed to change context for account manager");
        }
    }



    /**
     * Applies settings from the target ActivityInfo to the running activity. The manifest
     * screenOrientation is copied only when the activity has not already requested one. On
     * Lollipop and above the recents task label and icon are then set from the app name and the
     * target's icon. Any Throwable is logged and swallowed so that the create path continues.
     */
    private void fixActivity(final Activity activity, final ActivityInfo activityInfo) {
        try {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    && activityInfo.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity.setRequestedOrientation(activityInfo.screenOrientation);
            }
            // setTaskDescription and ActivityManager.TaskDescription exist only from API 21, so
            // older systems stop after the orientation step.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
               return;
            }

            PackageManager pm = TmmsSandbox.getApplication().getPackageManager();
            String label = getApplicationName(activity);
            // The icon is loaded through the host application's PackageManager and converted,
            // because TaskDescription takes a Bitmap rather than a Drawable.
            Bitmap bitmap = SandboxUtils.drawableToBitmap(activityInfo.loadIcon(pm));
            activity.setTaskDescription(new ActivityManager.TaskDescription(label, bitmap));

        } catch (Throwable e) {
            SandboxLogger.logWarning(TAG, "fixActivity error", e);
        }
    }


    /**
     * Points a guest Context at sandbox resources. It unwraps to the underlying context and
     * rewrites the op package name and the ContentResolver package name to the host package. When
     * the context's package is not the host's, it also redirects the databases, shared_prefs,
     * files, cache and code_cache directories to folders under the IO handler's per-package data
     * dir. Every change is a private-field write through ReflectionUtils, and nothing happens when
     * unwrapping yields null.
     */
    public static void fixContext(Context context) {
        Context realContext = ContextUtils.unwrapContext(context);
        if (realContext != null) {
            // Both package-name rewrites run only on API 18 and above; mOpPackageName additionally
            // needs API 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                String hostPkgName = TmmsSandbox.getApplication().getPackageName();

                // reset opPackageName
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ReflectionUtils.setField(realContext.getClass(), "mOpPackageName", realContext, hostPkgName);
                }

                // reset package name for content resolver
                ContentResolver resovler = realContext.getContentResolver();
                ReflectionUtils.setField(ContentResolver.class, "mPackageName", resovler, hostPkgName);
            }

            // Uses the package name of the context as passed in, not of realContext. Contexts of
            // the host package keep their own directories.
            if (TmmsSandbox.getApplication().getPackageName().equals(context.getPackageName())) {
                // context refer to sandbox
                // ignore
            } else {
                // context refer to real apk

                File appDataDir = TmmsSandbox.getIOHandler().getAppDataDir(context.getPackageName());
                File file = null;
                // databases dir
                file = new File(appDataDir, "databases");
                file.mkdirs();
                ReflectionUtils.setField(realContext.getClass(), "mDatabasesDir", realContext, file);

                // mPreferencesDir
                file = new File(appDataDir, "shared_prefs");
                file.mkdirs();
                ReflectionUtils.setField(realContext.getClass(), "mPreferencesDir", realContext, file);

                // mFilesDir
                file = new File(appDataDir, "files");
                if (!file.exists()) {
                    file.mkdirs();
                }
                ReflectionUtils.setField(realContext.getClass(), "mFilesDir", realContext, file);

                // mCacheDir
                file = new File(appDataDir, "cache");
                file.mkdirs();
                ReflectionUtils.setField(realContext.getClass(), "mCacheDir", realContext, file);

                // mCodeCacheDir
                file = new File(appDataDir, "code_cache");
                // code_cache is created on every API level, but the field is only assigned on M
                // and above.
                file.mkdirs();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ReflectionUtils.setField(realContext.getClass(), "mCodeCacheDir", realContext, file);
                }

            }
        }
    }

    /**
     * Re-applies the sandbox hooks at the start of each create and of trimActivityStack. The
     * window manager, package manager and service cache fixes always run. Only
     * TMInstrumentation.fixHook()'s result is returned, and callActivityOnCreate uses it to choose
     * mFirstOldObj over mOldObj.
     */
    private static boolean fixHooks(Context context) {
        boolean ret = TMInstrumentation.fixHook();
        TMWindowManagerService.fixHook();
        TMPackageManagerService.fixHook(context);
        HookUtils.replaceServiceCache(TmmsSandbox.getApplication(), context);
        return ret;
    }

    /**
     * Maps a launchMode to its static list. Any other value gives null, and recordActivityInfo and
     * removeActivity then skip the list step.
     */
    private static SparseArray<ActivityRecord> getActivityListByLaunchMode(final ActivityInfo activityInfo) {
        SparseArray<ActivityRecord> list = null;
        switch (activityInfo.launchMode) {
            case ActivityInfo.LAUNCH_MULTIPLE:
                list = sSingleStandardActivityList;
                break;
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                list = sSingleTopActivityList;
                break;
            case ActivityInfo.LAUNCH_SINGLE_TASK:
                list = sSingleTaskActivityList;
                break;
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                list = sSingleInstanceActivityList;
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Runs before the wrapped onCreate. It pulls the target ActivityInfo and proxy process name
     * out of the activity intent, caches the info, records the activity, applies fixActivity, and
     * then separately tries fixContext. It returns the target package name, or null when the
     * intent carries no target info or an exception occurs before the name is read.
     */
    private String handleActivityOnCreate(Activity activity) {
        String pkgName = null;
        try {
            Intent intent = activity.getIntent();
            // When the launch intent wraps the guest's own intent under this extra, the activity
            // is given that inner intent. The local variable still refers to the outer intent, and
            // that outer intent is the one scanned for target info below.
            if (intent.hasExtra("com.pelsavio.tmmssandbox.extra.oldintent")) {
                Intent inner = intent.getParcelableExtra("com.pelsavio.tmmssandbox.extra.oldintent");
                intent.removeExtra("com.pelsavio.tmmssandbox.extra.oldintent");
                activity.setIntent(inner);
            }
            if (intent != null) {
                // The pair is read as (ActivityInfo, proxy process name); a null result means the
                // intent carries no target info, and nothing is recorded.
                Pair pair = Constants.removeTargetInfoAndProxyName(intent);
                if (pair != null) {
                    ActivityInfo activityInfo = (ActivityInfo) pair.first;
                    mActivityInfoMap.put(activity.hashCode(),activityInfo);

                    String proxyProcessName = (String) pair.second;
                    pkgName = activityInfo.packageName;
                    // record activity by launch mode
                    recordActivityInfo(activity, activityInfo, proxyProcessName);

                    // fix orientation & task description
                    fixActivity(activity, activityInfo);
                }
            }
        } catch (Exception e) {
            // Only if the logging call itself throws does the method return here, which skips
            // fixContext. Otherwise execution falls through to the fixContext step.
            try {
                SandboxLogger.logDebug(TAG, "handleActivityOnCreate inner error", e);
            } catch (Exception e1) {
                SandboxLogger.logWarning(TAG, "handleActivityOnCreate outer error", e1);
                return pkgName;
            }
        }
        // fixContext runs in its own try, so a failure in the intent step does not stop the
        // package-name and directory rewrites.
        try {
            fixContext(activity);

        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "handleActivityOnCreate outer error", e);
        }
        return pkgName;
    }

    /**
     * Builds a record with the next launch index, stores it by hashCode and adds it to its
     * launch-mode list. For example, three creates get indices 1, 2 and 3; if the second is
     * singleTop, it lands in sSingleTopActivityList under key 2. The proxy process name is stored
     * in the record's className field.
     */
    public static void recordActivityInfo(Activity activity, ActivityInfo activityInfo, String proxyProcessName) {
        synchronized (sRunningActivityList) {
            ActivityRecord activityRecord = new ActivityRecord(activity, activityInfo, proxyProcessName, ++sActivityIndex);
            sRunningActivityList.put(activity.hashCode(), activityRecord);

            SparseArray<ActivityRecord> list = getActivityListByLaunchMode(activityInfo);
            if (list != null) {
                list.put(activityRecord.launchIndex, activityRecord);
            }
        }
    }

    /**
     * Reverse of recordActivityInfo. The record is removed by hashCode, and its stored
     * ActivityInfo selects the list from which the same launchIndex is dropped; an activity that
     * was never recorded is ignored.
     */
    public static void removeActivity(Activity activity) {
        synchronized (sRunningActivityList) {
            ActivityRecord activityRecord = sRunningActivityList.remove(activity.hashCode());
            if (activityRecord != null) {
                SparseArray<ActivityRecord> list = getActivityListByLaunchMode(activityRecord.activityInfo);
                if (list != null) {
                    list.remove(activityRecord.launchIndex);
                }
            }
        }
    }

    /**
     * On Lollipop and above, sets the recents label and icon from the activity's own package,
     * skipping activities of the host package. Failures are logged.
     */
    private void resetLabelName(Activity activity) {
        String pkgName = activity.getPackageName();
        boolean isHostPkg = TmmsSandbox.getHostPkgName().equals(pkgName);
        if (!isHostPkg && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                String label = getApplicationName(activity);
                Bitmap bitmap = SandboxUtils.drawableToBitmap(getAppIcon(pkgName));
                activity.setTaskDescription(new ActivityManager.TaskDescription(label, bitmap));

            } catch (Exception e) {
                SandboxLogger.logWarning(TAG, "reset label name error", e);
            }
        }
    }



    /**
     * Snapshots the base ContextImpl's private mServiceCache after pause, so that fixServiceCache
     * can put it back on resume. ContextImpl is loaded through the activity's class loader, and a
     * base context that is not an instance only produces a debug line. M and above hold an
     * Object[], copied with arraycopy; earlier versions hold an ArrayList, copied with clone. Both
     * copies are shallow: the container is new but the cached service objects are shared.
     */
    private void saveServiceCacheForActivity(Activity activity) {
        Context context = activity.getBaseContext();
        Class ImplClass = null;
        try {
            ImplClass = activity.getClassLoader().loadClass("android.app.ContextImpl");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (ImplClass != null) {
            if (ImplClass.isInstance(context)) {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Object[] serviceCache = (Object[]) ReflectionUtils.getField("android.app.ContextImpl", "mServiceCache", activity.getBaseContext());
                    Object[] serviceCacheClone = new Object[serviceCache.length];
                    System.arraycopy(serviceCache, 0, serviceCacheClone, 0, serviceCache.length);
                    mServiceCacheMap.put(activity.getComponentName().toString(),serviceCacheClone);
                } else {
                   ArrayList mServiceCache = (ArrayList) ReflectionUtils.getField("android.app.ContextImpl", "mServiceCache", activity.getBaseContext());
                   ArrayList mServiceCacheClone = (ArrayList) mServiceCache.clone();
                   mServiceCacheMap.put(activity.getComponentName().toString(),mServiceCacheClone);
                }
            } else {
              SandboxLogger.logDebug(TAG,"not matched");
           }
        }

    }

    /**
     * Finishes at most one activity per call. Only lists with 4 or more records are examined, and
     * records are counted per process name derived from className. A name's count is checked
     * before it is incremented, so the name is chosen on its fifth occurrence. Example: five
     * records of one process produce counts 1, 2, 3 and 4, and the fifth sees 4 and selects that
     * process. Four records of the same process select nothing, and the method returns.
     */
    private static void trimActivityList(SparseArray<ActivityRecord> list) {
        Activity target = null;
        SandboxLogger.logDebug(TAG, "trimActivityList:" + list.size());
        if (list.size() >= 4) {
            // find a proxy process that holds too many activities
            String proxyProcessName = null;
            {
                HashMap<String, Integer> hashMap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    ActivityRecord record = list.valueAt(i);
                    String name = ProxyConfig.classNameToProcessName(record.className);
                    if (!hashMap.containsKey(name)) {
                        hashMap.put(name, 1);
                        continue;
                    }
                    else {
                        int value = hashMap.get(name);
                        if (value >= 4) {
                            proxyProcessName = name;
                            break;
                        } else {
                            hashMap.put(name, ++value);
                        }
                    }
                }
            }
            SandboxLogger.logDebug(TAG, "trimActivityList proxyProcessName: " + proxyProcessName);
            if (proxyProcessName == null) {
                return;
            }

            // Starting from sActivityIndex with a strict less-than means the newest launch index
            // can never be picked. Among the other records of the chosen process, the smallest
            // index, which is the oldest launch, wins.
            int minlaunchIndex = sActivityIndex;
            // find the oldest activity running in that proxy process
            for (int i = 0; i < list.size(); i++) {
                ActivityRecord record = list.valueAt(i);
                if (TextUtils.equals(ProxyConfig.classNameToProcessName(record.className), proxyProcessName)
                        && record.launchIndex < minlaunchIndex) {
                    target = record.activity;
                    minlaunchIndex = record.launchIndex;
                }
            }
            SandboxLogger.logDebug(TAG, "trimActivityList finish running activity:" + target);
            // An activity that is already finishing is left alone. finish() only requests
            // destruction, so the record is removed later by callActivityOnDestroy through
            // removeActivity.
            if (target != null && !target.isFinishing()) {
                SandboxLogger.logDebug(TAG, "trimActivityList call finish:" + target);
                target.finish();
            }
        }
    }

    /**
     * Entry point for shedding activities. It re-applies the hooks with the application context
     * and then trims each launch-mode list while holding the lock. Up to four activities, one per
     * list, can be finished per call.
     */
    public static void trimActivityStack() {
        fixHooks(TmmsSandbox.getApplication());
        synchronized (sRunningActivityList) {
            // finish the oldest activity of an overloaded proxy process, per launch mode
            trimActivityList(sSingleStandardActivityList);
            trimActivityList(sSingleTopActivityList);
            trimActivityList(sSingleTaskActivityList);
            trimActivityList(sSingleInstanceActivityList);
        }
    }

    /**
     * Create path. A re-entrant call for this activity goes to mFirstOldObj, or nowhere when that
     * is the same object as mOldObj. Otherwise the steps run in order: fixHooks,
     * handleActivityOnCreate, the sandbox callback, the state-tag check, and then forwarding. When
     * fixHooks returned true, the call goes to mFirstOldObj instead of mOldObj and is skipped
     * entirely if the two are the same object.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        if(actvityIsCallingSet.contains(activity.hashCode())) {
            if(mFirstOldObj != mOldObj) {
                mFirstOldObj.callActivityOnCreate(activity,icicle);
            }
            return;
        }
        SandboxLogger.logDebug(TAG, "callActivityOnCreate: " + activity + " " + icicle);
        boolean needloadoldObj = fixHooks(activity);
        String pkgName = handleActivityOnCreate(activity);
        try {
            TmmsSandbox.getCallback().onActivityCreate(activity, pkgName);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "callActivityOnCreate callback error", e);
        }

        //忽略不同Activity的state
        if (icicle != null) {
            // A bundle without the tag is also discarded here, because the name read back is null
            // and never equals the class name.
            try {
                String activityName = activity.getClass().getName();
                String name = icicle.getString(KEY_STATE_ACTIVITY_NAME, null);
                if (!activityName.equals(name)) {
                    SandboxLogger.logInfo(TAG, "callActivityOnCreate prevent state from different activity: " + activityName + " " + name);
                    icicle = null;
                }
            } catch (Exception e) {
                icicle = null;
                SandboxLogger.logInfo(TAG, "callActivityOnCreate check state error", e);
            }
        }
        try {
            // Marks the activity as being forwarded, so that a call coming back into this instance
            // from the wrapped Instrumentation is caught by the check at the top. The finally
            // block clears the mark even if onCreate throws.
            actvityIsCallingSet.add(activity.hashCode());
            if(!needloadoldObj) {
                mOldObj.callActivityOnCreate(activity, icicle);
            } else {
                if(mFirstOldObj != mOldObj) {
                    mFirstOldObj.callActivityOnCreate(activity,icicle);
                }
            }
        }finally {
            actvityIsCallingSet.remove(activity.hashCode());
        }
        
    }

    /**
     * Same order as the two-argument create. Here a bundle is dropped only when it carries a tag
     * naming a different class, so untagged bundles are kept. The icicle and the persistent state
     * are checked independently.
     */
    @TargetApi( 21)
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        if(actvityIsCallingSet.contains(activity.hashCode())) {
            if(mFirstOldObj != mOldObj) {
                mFirstOldObj.callActivityOnCreate(activity, icicle, persistentState);
            }
            return;
        }
        SandboxLogger.logDebug(TAG, "callActivityOnCreate: " + activity + " " + icicle + " " + persistentState);
        boolean needloadoldObj =  fixHooks(activity);
        String pkgName = handleActivityOnCreate(activity);
        try {
            TmmsSandbox.getCallback().onActivityCreate(activity, pkgName);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "callActivityOnCreate callback error", e);
        }
        //忽略不同Activity的state
        String activityName = activity.getClass().getName();

        if (icicle != null) {
            try {
                String name = icicle.getString(KEY_STATE_ACTIVITY_NAME, null);
                if (name != null && !activityName.equals(name)) {
                    SandboxLogger.logInfo(TAG, "callActivityOnCreate prevent state from different activity1: " + activityName + " " + name);
                    icicle = null;
                }
            } catch (Exception e) {
                icicle = null;
                SandboxLogger.logInfo(TAG, "callActivityOnCreate check state1 error", e);
            }
        }
        if (persistentState != null) {
            try {
                String name = persistentState.getString(KEY_STATE_ACTIVITY_NAME, null);
                if (name != null && !activityName.equals(name)) {
                    SandboxLogger.logInfo(TAG, "callActivityOnCreate prevent state from different activity2: " + activityName+ " "
                            + name);
                    persistentState = null;
                }
            } catch (Exception e) {
                persistentState = null;
                SandboxLogger.logInfo(TAG, "callActivityOnCreate check state2 error", e);
            }
        }
        try {
            actvityIsCallingSet.add(activity.hashCode());
            if(!needloadoldObj) {
                mOldObj.callActivityOnCreate(activity, icicle, persistentState);
            } else {
                if(mFirstOldObj != mOldObj) {
                    mFirstOldObj.callActivityOnCreate(activity, icicle, persistentState);
                }
            }

        }finally {
            actvityIsCallingSet.remove(activity.hashCode());
        }


    }


    /**
     * Destroy path. The cached ComponentInfo is removed first and its package name goes to the
     * callback. The call is then forwarded, and only afterwards are the launch record and the
     * saved service cache removed.
     */
    @Override
    public void callActivityOnDestroy(Activity activity) {
        if(actvityIsCallingSet.contains(activity.hashCode())){
            if(mFirstOldObj!=mOldObj) {
                mFirstOldObj.callActivityOnDestroy(activity);
            }
            return;
        }
            checkContextImpl(activity);
            String pkgName = null;
            ComponentInfo activityInfo = mActivityInfoMap.remove(activity.hashCode());
        if(activityInfo!=null) {
            pkgName = activityInfo.packageName;
        }
            try {
                TmmsSandbox.getCallback().onActivityDestroy(activity, pkgName);
            } catch (Exception e) {
                SandboxLogger.logWarning(TAG, "callActivityOnDestroy callback error", e);
            }
            try {
                actvityIsCallingSet.add(activity.hashCode());
                mOldObj.callActivityOnDestroy(activity);
            } finally {
                actvityIsCallingSet.remove(activity.hashCode());
            }

            removeActivity(activity);
            // Because entries are keyed by component name, this also drops a copy that another
            // live instance of the same activity class may have saved.
            mServiceCacheMap.remove(activity.getComponentName().toString());


    }

    /**
     * New-intent path. It refreshes the cached target info from the activity's current intent,
     * unwraps the delivered intent if it carries the guest's original intent, and sets the guest
     * class loader for its extras before forwarding.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if(actvityIsCallingSet.contains(activity.hashCode())) {
            if(mFirstOldObj!=mOldObj) {
                // The re-entrant path also unwraps the guest intent, so the first Instrumentation
                // receives the guest's intent when one is wrapped.
                Intent realIntent = intent.getParcelableExtra("com.pelsavio.tmmssandbox.extra.oldintent");
                if(realIntent==null) {
                    realIntent = intent;
                }
                mFirstOldObj.callActivityOnNewIntent(activity,realIntent);
            }
            return;
        }
        String pkgName = null;
        try {
            // The activity's current intent is unpacked as on create. Fresh target info replaces
            // the cached entry; when the intent has none, the package name comes from the entry
            // cached earlier.
            Intent inner = activity.getIntent();
            if (inner.hasExtra("com.pelsavio.tmmssandbox.extra.oldintent")) {
                Intent realIntent = inner.getParcelableExtra("com.pelsavio.tmmssandbox.extra.oldintent");
                inner.removeExtra("com.pelsavio.tmmssandbox.extra.oldintent");
                activity.setIntent(realIntent);
            }
            if (inner != null) {
                Pair pair = Constants.removeTargetInfoAndProxyName(inner);
                if(pair != null) {
                    ComponentInfo activityInfo = (ComponentInfo) pair.first;
                    mActivityInfoMap.put(activity.hashCode(),activityInfo);
                    pkgName = activityInfo.packageName;
                } else if(mActivityInfoMap.containsKey(activity.hashCode())) {
                    pkgName = mActivityInfoMap.get(activity.hashCode()).packageName;
                }
                
                
            }
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG,"callActivityOnNewIntent amsOnActivityCreated error", e);
        }

        // 把intent还原回去
        Intent realIntent = intent.getParcelableExtra("com.pelsavio.tmmssandbox.extra.oldintent");
        if (realIntent != null) {
            intent = realIntent;
        }
        
        SandboxLogger.logDebug(TAG, "callActivityOnNewIntent: " + pkgName + " "+ activity + " " + intent + " " + intent.getExtras());

        // Extras are read with the guest package's class loader, so Parcelable classes from the
        // guest app can be unparcelled; with no known package the loader is left unchanged.
        if (pkgName != null) {
            intent.setExtrasClassLoader(SandboxActivityThread.getClassLoader(pkgName));
        }
        try {
            actvityIsCallingSet.add(activity.hashCode());
            mOldObj.callActivityOnNewIntent(activity, intent);
        }finally {
            actvityIsCallingSet.remove(activity.hashCode());
        }

    }

    /**
     * Pause path. The callback runs before forwarding, and the service cache is snapshotted only
     * after the wrapped onPause returns.
     */
    @Override
    public void callActivityOnPause(Activity activity) {
        if(actvityIsCallingSet.contains(activity.hashCode())) {
            if(mFirstOldObj!=mOldObj) {
                mFirstOldObj.callActivityOnPause(activity);
            }
            return;
        }

        checkContextImpl(activity);
        try {
            TmmsSandbox.getCallback().onActivityPause(activity);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "callActivityOnPause callback error", e);
        }
        try {
            actvityIsCallingSet.add(activity.hashCode());
            mOldObj.callActivityOnPause(activity);
        }finally {
            actvityIsCallingSet.remove(activity.hashCode());
        }

        saveServiceCacheForActivity(activity);
    }

    /**
     * Resume path. The service cache saved at pause is restored first, then the AccountManager
     * context is rebound, the callback runs, and the call is forwarded.
     */
    @Override
    public void callActivityOnResume(Activity activity) {
        if (actvityIsCallingSet.contains(activity.hashCode())){
            if(mFirstOldObj != mOldObj) {
               mFirstOldObj.callActivityOnResume(activity);
            }
            return;
        }
        SandboxLogger.logDebug(TAG,"callActivityOnResume:"+activity.getComponentName() +" pkg:"+activity.getPackageName());
        fixServiceCache(activity);

        checkContextImpl(activity);

        // 调用callback
        try {
            TmmsSandbox.getCallback().onActivityResume(activity);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "callActivityOnResume callback error", e);
        }
        try {
            actvityIsCallingSet.add(activity.hashCode());
            mOldObj.callActivityOnResume(activity);
        }finally {
            actvityIsCallingSet.remove(activity.hashCode());
        }

    }

    /**
     * The callback sees outState before the tag is added. The tag is written before forwarding, so
     * it is in the bundle when the activity's own save logic runs.
     */
    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        if(actvityIsCallingSet.contains(activity.hashCode())) {
            if(mFirstOldObj!=mOldObj) {
                mFirstOldObj.callActivityOnSaveInstanceState(activity, outState);
            }
            return;
        }
        SandboxLogger.logDebug(TAG, "callActivityOnSaveInstanceState: " + activity + " " + outState);

        checkContextImpl(activity);
        try {
            TmmsSandbox.getCallback().onActivitySaveInstanceState(activity, outState);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "callActivityOnSaveInstanceState callback error", e);
        }
        // 对实例状态做标记
        outState.putString(KEY_STATE_ACTIVITY_NAME, activity.getClass().getName());
        try {
            actvityIsCallingSet.add(activity.hashCode());
            mOldObj.callActivityOnSaveInstanceState(activity, outState);
        }finally {
            actvityIsCallingSet.remove(activity.hashCode());
        }

    }

    /**
     * Tags both bundles before forwarding. The sandbox callback is given only outState, not the
     * persistent bundle.
     */
    @TargetApi(21)
    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        if (actvityIsCallingSet.contains(activity.hashCode())) {
            if (mFirstOldObj != mOldObj) {
                mFirstOldObj.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
            }
            return;


        }
        SandboxLogger.logDebug(TAG, "callActivityOnSaveInstanceState: " + activity + " " + outState + " " + outPersistentState);

        checkContextImpl(activity);
        try {
            TmmsSandbox.getCallback().onActivitySaveInstanceState(activity, outState);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "callActivityOnSaveInstanceState callback error", e);
        }
        // 对实例状态做标记
        outState.putString(KEY_STATE_ACTIVITY_NAME, activity.getClass().getName());
        outPersistentState.putString(KEY_STATE_ACTIVITY_NAME, activity.getClass().getName());
        try {
            actvityIsCallingSet.add(activity.hashCode());
            mOldObj.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
        }finally {
            actvityIsCallingSet.remove(activity.hashCode());
        }

    }

    /**
     * Start path: rebinds the AccountManager context, runs the callback, then forwards under the
     * re-entry guard.
     */
    @Override
    public void callActivityOnStart(Activity activity) {
        if(actvityIsCallingSet.contains(activity.hashCode())) {
            if(mFirstOldObj!=mOldObj) {
                mFirstOldObj.callActivityOnStart(activity);
            }
            return;
        }
        checkContextImpl(activity);

        try {
            TmmsSandbox.getCallback().onActivityStart(activity);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "callActivityOnStart callback error", e);
        }
        try {
            actvityIsCallingSet.add(activity.hashCode());
            mOldObj.callActivityOnStart(activity);
        }finally {
            actvityIsCallingSet.remove(activity.hashCode());
        }

    }

    /**
     * Stop path: the same order as start, with the onActivityStop callback.
     */
    @Override
    public void callActivityOnStop(Activity activity) {
        if(actvityIsCallingSet.contains(activity.hashCode())) {
            if(mFirstOldObj!=mOldObj) {
                mFirstOldObj.callActivityOnStop(activity);
            }
            return;
        }
        checkContextImpl(activity);

        try {
            TmmsSandbox.getCallback().onActivityStop(activity);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "callActivityOnStop callback error", e);
        }
        try {
            actvityIsCallingSet.add(activity.hashCode());
            mOldObj.callActivityOnStop(activity);
        }finally {
            actvityIsCallingSet.remove(activity.hashCode());
        }

    }


    /**
     * Application create uses the same guard set, keyed by the application's hashCode. The result
     * of fixHooks is ignored here, the service cache is replaced again, and then fixContext runs.
     * The outer catch logs any Exception, including one thrown by the wrapped
     * callApplicationOnCreate, rather than rethrowing it.
     */
    @Override
    public void callApplicationOnCreate(Application app) {
        if(actvityIsCallingSet.contains(app.hashCode())){
            if(mFirstOldObj != mOldObj) {
                mFirstOldObj.callApplicationOnCreate(app);
            }
            return;
        }
        SandboxLogger.logDebug(TAG, "callApplicationOnCreate: " + app);
        fixHooks(app);
        try {
            HookUtils.replaceServiceCache(TmmsSandbox.getApplication(), app);
            fixContext(app);

            try {
                TmmsSandbox.getCallback().onApplicationCreate(app);
            } catch (Exception e) {
                SandboxLogger.logWarning(TAG, "callApplicationOnCreate callback error", e);
            }
            try {
                actvityIsCallingSet.add(app.hashCode());
                mOldObj.callApplicationOnCreate(app);
            }finally {
                actvityIsCallingSet.remove(app.hashCode());
            }

        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "onCallApplicationOnCreate exception", e);
        }



    }

    /**
     * Instantiation is delegated unchanged to mOldObj; sandbox handling of an activity starts at
     * callActivityOnCreate.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Activity ret = mOldObj.newActivity(cl, className, intent);
        return ret;
    }

    @Override
   public Application newApplication(ClassLoader cl, String className, Context context)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return mOldObj.newApplication(cl, className, context);
    }

    /**
     * The first call is kept in mFirstOldObj for good, and every call replaces mOldObj. This must
     * run before any lifecycle method, since mOldObj is used without a null check.
     */
    public void setOldObj(Instrumentation obj) {

        if(mFirstOldObj == null) {
            mFirstOldObj = obj;
        }
        mOldObj = obj;
    }
    
    
    

    /**
     * One launch-stack entry. className holds the proxy process name given to recordActivityInfo,
     * and launchIndex is the key in the launch-mode list.
     */
    private static class ActivityRecord {
        public Activity activity;
        public ActivityInfo activityInfo;
        public String className;
        public int launchIndex = 0;

        public ActivityRecord(Activity activity, ActivityInfo activityInfo, String className, int launchIndex) {
            this.activity = activity;
            this.activityInfo = activityInfo;
            this.className = className;
            this.launchIndex = launchIndex;
        }
    }

    

    /**
     * Restores the service cache saved at pause. Without a saved entry, or with an empty one,
     * nothing changes. On M and above the saved Object[] goes into a list that is cloned and
     * turned back into a new array with toArray, so the live cache never shares the saved array.
     * On older versions the saved ArrayList itself becomes the live cache.
     */
    public void fixServiceCache(Activity activity) {
       ArrayList oldServiceCache = null;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            Object[] mServiceCache = (Object[]) mServiceCacheMap.get(activity.getComponentName().toString());
            if (mServiceCache == null) return;

            oldServiceCache = new ArrayList();
            Collections.addAll(oldServiceCache,mServiceCache);
            oldServiceCache = (ArrayList) oldServiceCache.clone();
        }else {
            oldServiceCache = (ArrayList) mServiceCacheMap.get(activity.getComponentName().toString());

        }
        if (oldServiceCache == null || oldServiceCache.isEmpty()) return;
        Context context = activity.getBaseContext();
        Class ImplClass = null;
        try {
            ImplClass = activity.getClassLoader().loadClass("android.app.ContextImpl");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (ImplClass != null) {
            if (ImplClass.isInstance(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ReflectionUtils.setField("android.app.ContextImpl", "mServiceCache", activity.getBaseContext(), oldServiceCache.toArray());
                } else {
                    ReflectionUtils.setField("android.app.ContextImpl", "mServiceCache", activity.getBaseContext(), oldServiceCache);
                }
            } else {
                SandboxLogger.logDebug(TAG,"not matched");
            }
        }
    }

    /**
     * Loads a package's icon through the host application's PackageManager and returns null when
     * the package is unknown.
     */
    public Drawable getAppIcon(String packageName) {
        Drawable d = null;
        try {
            d = TmmsSandbox.getApplication().getPackageManager().getApplicationInfo(packageName, 0).loadIcon(TmmsSandbox.getApplication().getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return d;

    }

    /**
     * Looks up the label of activity.getPackageName() through the activity's own PackageManager.
     * The cast expects the label CharSequence to be a String.
     */
    public  String getApplicationName(Activity activity) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = activity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

}
