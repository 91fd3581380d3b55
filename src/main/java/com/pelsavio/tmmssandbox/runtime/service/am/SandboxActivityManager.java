/*
 * Maps apps running inside the sandbox onto a fixed pool of host proxy activities, services,
 * providers and receivers, and tracks those components and their processes. Start requests
 * (startActivity, startService, bindService, queryPendingProxyName, getThreadForComponent) resolve
 * the target through SandboxPackageManager, get a proxy process from ProxyProcessManager, pick a
 * proxy component there, and then rewrite the intent or return the proxy name. The create and
 * destroy callbacks record which proxy hosts which target, and they keep the shared
 * affinity-pairing, reservation, running-activity and notification maps up to date. These maps are
 * guarded by this object's lock or by the mRunningActivities and mProxyProcessManager monitors.
 * init must run after getInstance and before the other calls. The death of a process's callback
 * binder leads to onProcessDied, which clears that process's records and can tear the whole
 * sandbox down through suicide.
 */
package com.pelsavio.tmmssandbox.runtime.service.am;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationManagerCompat;

import com.pelsavio.tmmssandbox.IntentForwardingActivity;
import com.pelsavio.tmmssandbox.IntentForwardingReceiver;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.alarm.ActivityHookHelper;
import com.pelsavio.tmmssandbox.pm.IApplicationCallback;
import com.pelsavio.tmmssandbox.proxy.ProxyConfig;
import com.pelsavio.tmmssandbox.runtime.service.SandboxAlarmManager;
import com.pelsavio.tmmssandbox.runtime.service.SandboxPackageManager;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class SandboxActivityManager {
    private static final String TAG = "SandboxActivityManager";

    /**
     * The single instance, created lazily by getInstance; the Context passed on the first call is
     * the one kept.
     */
    private static SandboxActivityManager sInstance;

    /**
     * Holds one IApplicationCallback per sandboxed process, with the process pid as the cookie.
     * When a callback's binder dies, the override built in init passes that pid to onProcessDied.
     * init creates the list and onDestroy kills it and sets it to null, so amsOnProcessCreated
     * needs init to have run.
     */
    private RemoteCallbackList<IApplicationCallback> mRemoteCallbackList;

    /**
     * Upper bound on how long getThreadForComponent waits for a target process to report a pid,
     * polling every PROCESS_RETRY_INTERVAL_MILLIES: 10000 / 300 gives about 34 polls before it
     * gives up.
     */
    private static final int PROCESS_RETRY_TIMEOUT_MILLIES = 10 * 1000;

    private static final int PROCESS_RETRY_INTERVAL_MILLIES = 300;

    /**
     * onProcessDied compares the target process name of a dead pid against this set; a match calls
     * suicideInternal instead of running the per-process affinity cleanup.
     */
    private static final Set<String> CRITICAL_PROCESS_NAMES = new HashSet<String>();
    static {
        CRITICAL_PROCESS_NAMES.addAll(Arrays.asList(new String[0]));
    }

    /**
     * Component type codes given to ProxyProcessManager.onTargetComponentCreated: onActivityCreate
     * passes TYPE_ACTIVITY, and onComponentCreate passes its caller's value through unchanged.
     */
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_SERVICE = 2;
    public static final int TYPE_PROVIDER = 3;
    public static final int TYPE_RECEIVER = 4;

    /**
     * Pairs each proxy task affinity with the one target task affinity it currently stands in for.
     * tryAssignProxyAffinity only adds a pair when the target affinity is not already a value, so
     * each target affinity sits under at most one proxy key.
     */
    private Map<String, String> mProxyToTargetAffinityMap = new HashMap<String, String>();

    /**
     * For each proxy affinity, the class names of the target activities created under it. When a
     * set empties in removeProxyAffinity, the matching pairing in mProxyToTargetAffinityMap is
     * released as well.
     */
    private Map<String, Set<String>> mProxyAffinityToAppNamesMap = new HashMap<String, Set<String>>();

    private SandboxPackageManager mSandboxPackageManager;
    private SandboxAlarmManager mSandboxAlarmManager;

    /**
     * Keys are the nested classes of the ProxyConfig holder classes, all set to null by
     * initProxyForPendingIntents. A null value marks a free slot, and queryPendingProxyName stores
     * in it the intent that claims the slot.
     */
    private Map<Class, Intent> mPendingActivities = new HashMap<Class, Intent>();
    private Map<Class, Intent> mPendingServices = new HashMap<Class, Intent>();
    private Map<Class, Intent> mPendingReceivers = new HashMap<Class, Intent>();
    /**
     * Intents registered per intent-sender binder by setIntentForIntentSender and read back by
     * getIntentForIntentSender.
     */
    private Map<IBinder, Intent> mSenderIntents = new HashMap<IBinder, Intent>();
    /**
     * Reservations made when the launch flags carry bit 0x80000000: each maps a proxy activity
     * name to the target component it is held for, and queryProxyActivityInfo skips that proxy for
     * any other flagged target. Entries for a proxy process are dropped in onProcessDied.
     */
    private Map<String, ComponentName> mPendingProxyActivities = new HashMap<String, ComponentName>();
    private ProxyProcessManager mProxyProcessManager;
    /**
     * Notification ids per package: enqueueNotification adds them, cancelNotification removes them
     * and clearNotificationWhenAppDelete reads them.
     */
    private Map<String, Set<Integer>> mNotificationMap = new HashMap<String, Set<Integer>>();
    /**
     * Single-permit semaphore used as a one-shot signal. onComponentCreate releases it when the
     * GMS check-in service is created. preloadPackageByCustomAction waits for it for up to ten
     * seconds and then hands it back, so later GMS preloads pass at once.
     */
    private Semaphore mGmsServiceSemaphore = new Semaphore(1, false);

    /**
     * Maps each activity token to the proxy name and target ActivityInfo it runs under. The map's
     * own monitor guards it, and startActivity, onActivityCreate, onActivityDestroy and
     * onProcessDied all hold that monitor.
     */
    private Map<IBinder, ActivityRecord> mRunningActivities = new HashMap<IBinder, ActivityRecord>();
    /**
     * Proxy activity names whose hosted activity was destroyed while its process stayed alive.
     * startActivity removes an entry when it reuses that proxy and then drops
     * FLAG_ACTIVITY_NEW_TASK; onProcessDied removes the entries of a dead proxy process.
     */
    private Set<String> mFinishedProxyActivities = new HashSet<String>();

    protected Context mSandboxContext;
    private final ActiveServices mServices;

    /**
     * Private, so callers go through getInstance. The package manager, the alarm manager and the
     * callback list stay null until init supplies them.
     */
    private SandboxActivityManager(Context context) {
        mSandboxContext = context;
        mProxyProcessManager = new ProxyProcessManager(this);
        mServices = new ActiveServices(context);
        // Take the only permit; it is released once the GMS check-in service is created
        mGmsServiceSemaphore.tryAcquire();
    }

    /**
     * Records that targetInfo runs under the proxy affinity proxyName. onActivityCreate calls it
     * with the affinity derived from the proxy class name, and a repeated class name collapses in
     * the set. The lock here is taken inside the mRunningActivities monitor, the same order that
     * startActivity uses.
     */
    private void addProxyAffinity(String proxyName, ActivityInfo targetInfo) {
        synchronized (this) {
            Set<String> libNames = mProxyAffinityToAppNamesMap.get(proxyName);
            if (libNames == null) {
                libNames = new HashSet<String>();
                mProxyAffinityToAppNamesMap.put(proxyName, libNames);
            }
            libNames.add(targetInfo.name);
        }
    }

    /**
     * Adjusts the launch flags when the proxy's affinity is not paired with the target affinity,
     * which happens when queryProxyActivityInfo fell back to a workaround proxy. If another proxy
     * already holds the target affinity, NEW_TASK is cleared. Otherwise NEW_TASK, MULTIPLE_TASK
     * and RESET_TASK_IF_NEEDED are added, plus a document flag, so that the launch asks for a
     * separate task. A paired proxy leaves the intent untouched.
     */
    private void fixProxyAffinity(String proxyAffinity, String targetAffinity, Intent intent) {
        boolean paired;
        boolean heldElsewhere;
        // Both lookups read the map under one lock so they see the same state; the intent is
        // changed only after the lock is released.
        synchronized (this) {
            paired = targetAffinity.equals(mProxyToTargetAffinityMap.get(proxyAffinity));
            heldElsewhere = mProxyToTargetAffinityMap.values().contains(targetAffinity);
        }
        if (!paired) {
            if (heldElsewhere) {
                // fix: try to start a new process
                SandboxLogger.logInfo(TAG, "fixProxyAffinity fix new process: " + intent.getFlags());
                intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                SandboxLogger.logInfo(TAG, "fixProxyAffinity fix all used: " + intent.getFlags());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                // Before Lollipop the flag is named CLEAR_WHEN_TASK_RESET and from Lollipop on
                // NEW_DOCUMENT; the platform gives both the same bit value, so only the name
                // changes with the version.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                }
            }
        }
    }

    /**
     * Lazily creates the single instance; later calls ignore their context argument.
     */
    public static SandboxActivityManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SandboxActivityManager(context);
        }
        return sInstance;
    }

    /**
     * Marks every nested class of ProxyConfig's activity, service and receiver holder classes as a
     * free pending slot, with a null value. Because the maps are HashMaps, queryPendingProxyName
     * takes free slots in hash iteration order, not in declaration order. Calling this again
     * resets every slot to free.
     */
    private void initProxyForPendingIntents() {
        {
            Class clazz = ProxyConfig.ACTIVITY_CLASS;
            Class[] innerClazzes = clazz.getDeclaredClasses();
            for (Class innerClazz : innerClazzes) {
                mPendingActivities.put(innerClazz, null);
            }
        }

        {
            Class clazz = ProxyConfig.SERVICE_CLASS;
            Class[] innerClazzes = clazz.getDeclaredClasses();
            for (Class innerClazz : innerClazzes) {
                mPendingServices.put(innerClazz, null);
            }
        }

        {
            Class clazz = ProxyConfig.RECEIVER_CLASS;
            Class[] innerClazzes = clazz.getDeclaredClasses();
            for (Class innerClazz : innerClazzes) {
                mPendingReceivers.put(innerClazz, null);
            }
        }
    }

    /**
     * Styleable array and attribute indexes that init reads by reflection from the platform's
     * internal R$styleable class; isDialog uses them to read a theme's window attributes through
     * AttributeCache.
     */
    private static int[] sRStyleableWindow;

    private static int sRStyleableWindowIsTranslucent;

    private static int sRStyleableWindowIsFloating;

    private static int sRStyleableWindowShowWallpaper;

    /**
     * Treats an activity as dialog-like when its theme sets windowIsTranslucent, windowIsFloating
     * or windowShowWallpaper. A missing cache entry, a null array or any exception gives false.
     * queryProxyActivityInfo then pairs it only with proxies whose name does not contain
     * "DialogActivity".
     */
    private boolean isDialog(ActivityInfo info) {
        try {
            AttributeCache.Entry ent = AttributeCache.instance().get(
                    info.packageName, info.theme, sRStyleableWindow);
            if (ent != null && ent.array != null) {
                boolean isTranslucent = ent.array.getBoolean(sRStyleableWindowIsTranslucent, false);
                boolean isFloating = ent.array.getBoolean(sRStyleableWindowIsFloating, false);
                boolean showWallpaper = ent.array.getBoolean(sRStyleableWindowShowWallpaper, false);
                if (isTranslucent || isFloating || showWallpaper) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "isDialog error", e);
        }
        return false;
    }

    /**
     * Runs the shell ps command and returns true as soon as any output line contains payload as a
     * substring, so a longer process name that includes the keyword also matches. It stops reading
     * at the first match. An IOException gives false.
     */
    private boolean isProcessRunning(String payload) {
        Process proc = null;
        BufferedReader reader = null;
        try {
            proc = Runtime.getRuntime().exec("ps");
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(payload)) {
                    SandboxLogger.logDebug(TAG, "isProcessRunning keyword matched: " + line);
                    proc.destroy();
                    return true;
                }
            }
            proc.destroy();
        } catch (IOException e) {
            SandboxLogger.logWarning(TAG, "isProcessRunning io error", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    SandboxLogger.logWarning(TAG, "isProcessRunning close error", e);
                }
            }
        }
        return false;
    }

    /**
     * Returns true when the proxy activity class already hosts any component other than this
     * target in the proxy process. A missing list, or a list holding only the target, means the
     * proxy is free for it. Example: a list [A, B] checked for A reaches B and returns true, while
     * [A] or [A, A] returns false.
     */
    private boolean isProxyActivityUsed(String proxyClassName, ActivityInfo info, String proxyProcessName) {

        Map proxyNameToComponentNames =
                mProxyProcessManager.getComponentsByProxyNameInProxyProcess(proxyProcessName);
        List<ComponentName> list = (List<ComponentName>) proxyNameToComponentNames.get(proxyClassName);
        SandboxLogger.logDebug(TAG,
                "proxy component map size:" + (null == list ? 0 : list.size()) +
                        " for proxy activity:" + proxyClassName);
        if (null == list) {
            return false;
        } else {
            for (ComponentName name : list) {
                if (name.equals(new ComponentName(info.packageName, info.name))) {
                    continue;
                } else {
                    SandboxLogger.logDebug(TAG, " proxy activity is used:" + info.name);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Picks a proxy activity in the given proxy process for targetInfo. ProxyProcessManager
     * supplies the candidates for the launch mode. A candidate is skipped if its dialog kind
     * differs, if it hosts another target, or if it is reserved for another target. The first
     * remaining candidate whose affinity can be paired with the target's wins. Without one, a
     * skipped reserved proxy is used, then an unpairable one, and otherwise null. A process with
     * no candidate list throws NullPointerException.
     */
    private SandboxActivityInfo queryProxyActivityInfo(String proxyProcessName,
            ActivityInfo targetInfo, int flags) {
        // Clearing bit 0 maps launch mode 1 (singleTop) to 0 and 3 (singleInstance) to 2, while 0
        // and 2 stay as they are. Only the pools for modes 0 and 2 are therefore ever requested.
        int filterAsyncBit = ~1;
        int launchMode = targetInfo.launchMode & filterAsyncBit;

        // A singleTop intent flag also selects the pool for mode 0, whatever the manifest launch
        // mode is.
        if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            launchMode = 0;
        }

        List<SandboxActivityInfo> proxyInfoList = mProxyProcessManager.getProxyActivitiesInProcess(
                proxyProcessName, launchMode);
        boolean isTargetDialog = isDialog(targetInfo);

        if (proxyInfoList == null) {
            throw new NullPointerException("Can not find proxy info list.");
        }
        // workaroundProxy keeps the last candidate skipped because another target reserved it, and
        // workaroundStub the last one whose affinity could not be paired. resultProxy takes a
        // proper pairing first, then workaroundProxy, then workaroundStub.
        SandboxActivityInfo workaroundProxy = null, workaroundStub = null, resultProxy = null;
        synchronized (this) {
            for (SandboxActivityInfo proxyInfo : proxyInfoList) {
                boolean isProxyDialog = proxyInfo.name.contains("DialogActivity");
                if (isTargetDialog != isProxyDialog) {
                    continue;
                }
                if (isProxyActivityUsed(proxyInfo.name, targetInfo, proxyProcessName)) {
                    continue;
                }
                ComponentName componentName = new ComponentName(targetInfo.packageName, targetInfo.name);
                // Bit 0x80000000 of the launch flags turns reservations on. Without it a
                // reservation is neither made nor honoured, and this loop ignores
                // mPendingProxyActivities.
                boolean noDuplicated =
                        (flags & 0x80000000) != 0;
                if (noDuplicated && mPendingProxyActivities.containsKey(proxyInfo.name) &&
                        !componentName.equals(mPendingProxyActivities.get(proxyInfo.name))) {
                    workaroundProxy = proxyInfo;
                    SandboxLogger.logDebug(TAG,
                            "resolveProxyActivityInfo skip proxy because of pending: " + proxyInfo.name);
                    continue;
                }
                // tryAssignProxyAffinity may record a new pairing, which is why this loop holds
                // this object's lock, the lock that removeProxyAffinity and onProcessDied take on
                // the same maps.
                if (tryAssignProxyAffinity(proxyInfo.taskAffinity, targetInfo.taskAffinity)) {
                    if (noDuplicated) {
                        mPendingProxyActivities.put(proxyInfo.name, componentName);
                    }
                    resultProxy = proxyInfo;
                    break;
                }
                workaroundStub = proxyInfo;
            }
            if (resultProxy == null) {
                if (workaroundProxy != null) {
                    SandboxLogger.logError(TAG,
                            "resolveProxyActivityInfo all pending used, use workaround stub: " + workaroundProxy);
                    resultProxy = workaroundProxy;
                } else if (workaroundStub != null) {
                    // Reserving the fallback stub keeps other flagged targets off it until
                    // onProcessDied clears reservations for its proxy process.
                    if ((flags & 0x80000000) != 0) {
                        mPendingProxyActivities.put(workaroundStub.name,
                                new ComponentName(targetInfo.packageName, targetInfo.name));
                    }
                    SandboxLogger.logError(TAG,
                            "resolveProxyActivityInfo all affinity used, use workaround stub: " +
                                    workaroundStub + " " + targetInfo.name + " " +
                                    targetInfo.taskAffinity + " " + targetInfo.launchMode);
                    resultProxy = workaroundStub;
                } else {
                    SandboxLogger.logError(TAG,
                            "resolveProxyActivityInfo can't find stub for app activity: " + targetInfo);
                }
            }
        }
        return resultProxy;
    }

    /**
     * From Lollipop on, finishes and removes every task that belongs to the app; on earlier
     * versions it does nothing.
     */
    private void removeAllTasks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = ((ActivityManager)TmmsSandbox.getApplication()
                    .getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
            for (int i = 0; i < appTasks.size(); ++i) {
                appTasks.get(i).finishAndRemoveTask();
            }
        }
    }

    /**
     * Cancels the notifications recorded in a multi-process preferences file, then clears that
     * file. Each value is a comma-separated list of "id-tag" items, and empty items or items
     * starting with "-" are skipped. Example: "12-null,7-chat" cancels id 12 with no tag and id 7
     * with tag "chat", and "5" alone cancels id 5 with no tag. A value that is not a string, or an
     * id that is not a number, throws.
     */
    private void removeNotifications() {
        NotificationManagerCompat nm = NotificationManagerCompat.from(TmmsSandbox.getApplication());
        SharedPreferences sp = TmmsSandbox.getApplication().getSharedPreferences("NotificaitonManger",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sp.edit();
        Map<String, ?> values = sp.getAll();
        Iterator<String> valuesIterator = values.keySet().iterator();
        while (valuesIterator.hasNext()) {
            String packageName = valuesIterator.next();
            String value = (String) values.get(packageName);
            String[] splitValues = value.split(",");
            for (int j = 0; j < splitValues.length; j++) {
                if (splitValues[j].equals("") || splitValues[j].startsWith("-")) {
                    continue;
                }
                // A limit of 2 splits only at the first dash, so "7-chat-x" gives id 7 and tag
                // "chat-x".
                String[] IdAndTag = splitValues[j].split("-", 2);
                if (IdAndTag.length < 2 || IdAndTag[1].equals("null")) {
                    nm.cancel(Integer.parseInt(IdAndTag[0]));
                } else {
                    nm.cancel(IdAndTag[1], Integer.parseInt(IdAndTag[0]));
                }
            }
        }
        // The editor was taken before the loop. clear drops every entry and commit writes the
        // change synchronously, even for packages whose items were all skipped.
        edit.clear();
        edit.commit();
    }

    /**
     * From Lollipop on, finishes the tasks whose base activity class maps through ProxyConfig to
     * the given name; onProcessDied passes a proxy process name here. A matching task is kept
     * when, from M on, its top activity belongs to another process. Otherwise, including M and
     * later when there is no top activity, it is kept when its label contains "google" in any
     * case.
     */
    private void removeProcessTasks(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = ((ActivityManager) TmmsSandbox.getApplication()
                    .getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
            for (int i = 0; i < appTasks.size(); ++i) {
                ActivityManager.AppTask appTask = appTasks.get(i);
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                ComponentName componentName = taskInfo.baseIntent.getComponent();
                if (componentName != null) {
                    String className = componentName.getClassName();
                    String processName = ProxyConfig.classNameToProcessName(className);
                    if (processName != null) {
                        SandboxLogger.logDebug(TAG, "removeProcessTasks check: " + processName + " " + packageName);
                        if (processName.equals(packageName)) {
                            // RecentTaskInfo.topActivity exists only from API 23, hence the
                            // version check before reading it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                    taskInfo.topActivity != null) {
                                String className2 = taskInfo.topActivity.getClassName();
                                String processName2 = ProxyConfig.classNameToProcessName(className2);
                                if (!packageName.equals(processName2)) {
                                    SandboxLogger.logInfo(TAG, "removeProcessTasks ignore because of top process name: " +
                                            processName2 + " " + packageName);
                                    continue;
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                                    taskInfo.taskDescription.getLabel() != null &&
                                    (taskInfo.taskDescription.getLabel()).toLowerCase().contains("google")) {
                                SandboxLogger.logInfo(TAG, "removeProcessTasks ignore because task desc: " +
                                        taskInfo.taskDescription);
                                continue;
                            }
                            SandboxLogger.logInfo(TAG, "removeProcessTasks remove: " + packageName);
                            appTask.finishAndRemoveTask();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes targetInfo's class name from the set for that proxy affinity. When the set empties,
     * or when there was no set at all, the pairing in mProxyToTargetAffinityMap is removed too, so
     * another target affinity can claim the proxy affinity.
     */
    private void removeProxyAffinity(String proxyAffinity, ActivityInfo targetInfo) {
        synchronized (this) {
            Set<String> libNames = mProxyAffinityToAppNamesMap.get(proxyAffinity);
            if (libNames == null) {
                SandboxLogger.logError(TAG, "removeProxyAffinity try to remove non-existence affinity: " +
                        proxyAffinity);
                mProxyToTargetAffinityMap.remove(proxyAffinity);
            } else {
                libNames.remove(targetInfo.name);
                if (libNames.size() == 0) {
                    // no activity using that affinity
                    SandboxLogger.logInfo(TAG, "removeProxyAffinity release affinity: " + proxyAffinity);
                    mProxyAffinityToAppNamesMap.remove(proxyAffinity);
                    mProxyToTargetAffinityMap.remove(proxyAffinity);
                }
            }
        }
    }

    /**
     * Sends the dead pid in an extra; only receivers that hold the sandbox permission string get
     * the broadcast.
     */
    private void sendProcessDiedBroadcast(int pid) {
        Intent intent = new Intent("com.pelsavio.tmmssandbox.action.ACTION_PROCESS_DIED");
        intent.putExtra("EXTRA_PROCESS_DIED_PID", pid);
        mSandboxContext.sendBroadcast(intent, "com.pelsavio.tmmssandbox.PERMISSION");
    }

    /**
     * Asks for all running services with Integer.MAX_VALUE and stops every one whose uid equals
     * this app's uid, logging each stopService result.
     */
    private void stopAllServices() {
        ActivityManager am =
                (ActivityManager) mSandboxContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices =
                am.getRunningServices(Integer.MAX_VALUE);
        int uid = mSandboxContext.getApplicationInfo().uid;
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.uid == uid) {
                Intent i = new Intent();
                i.setComponent(service.service);
                SandboxLogger.logInfo(TAG, "stopService: " + service.service + " " + mSandboxContext.stopService(i));
            }
        }
    }

    /**
     * Lets TmmsSandbox's callback veto teardown. A false return cancels it, but an exception
     * thrown by the callback is only logged and suicide still runs.
     */
    private void suicideInternal() {
        try {
            if (!TmmsSandbox.getCallback().onSuicide()) {
                SandboxLogger.logError(TAG, "suicide canceled by callback");
                return;
            }
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "suicide callback error", e);
        }
        suicide();
    }

    /**
     * The caller must hold this object's lock. It returns true when proxyAffinity is already
     * paired with targetAffinity, or when it is unpaired and no other proxy holds targetAffinity,
     * in which case the pair is recorded. Example with {P1->T1}: (P1,T1) is true, (P2,T1) is false
     * because T1 is held, (P2,T2) is true and adds P2->T2, and (P1,T2) is false.
     */
    private boolean tryAssignProxyAffinity(String proxyAffinity, String targetAffinity) {
        boolean ret = false;
        String targetAffinityInclusive = mProxyToTargetAffinityMap.get(proxyAffinity);
        SandboxLogger.logDebug(TAG, "tryAssignProxyAffinity " +
                "targetAffinity=" + targetAffinity + ", " +
                "proxyAffinity=" + proxyAffinity + ", " +
                "saved affinity=" + targetAffinityInclusive);
        if (targetAffinityInclusive == null) { // no affinity assignment for that proxy affinity
            if (!mProxyToTargetAffinityMap.values().contains(targetAffinity)) {
                mProxyToTargetAffinityMap.put(proxyAffinity, targetAffinity);
                ret = true;
            }
        } else { // check whether this is the same target affinity assignment
            if (targetAffinityInclusive.equals(targetAffinity)) {
                ret = true;
            } else {
                SandboxLogger.logInfo(TAG, "tryAssignProxyAffinity failed to assign proxy affinity [" +
                        proxyAffinity + "] to [" + targetAffinity + "]");
            }
        }
        return ret;
    }

    /**
     * Registers the process's callback with its pid as the cookie, so the callback's death reaches
     * onProcessDied through the list built in init. It then reports the process to
     * ProxyProcessManager and returns that result. init must have run first, or the list is null.
     */
    public boolean amsOnProcessCreated(int pid, int uid, IApplicationCallback callback, IBinder applicationThread,
            String name, String packageName) {
        mRemoteCallbackList.register(callback, pid);
        return mProxyProcessManager.onProxyProcessCreated(pid, uid, applicationThread, name, packageName);
    }

    /**
     * Records the binding in ActiveServices first, then returns the first proxy service of the
     * target's proxy process. The binding is recorded even when no proxy name can be assigned and
     * null is returned.
     */
    public String bindService(ServiceInfo service, IBinder token, int flags) {
        String name = null;
        mServices.bindService(service, token, flags);
        name = resolveProxyComponentName(service);
        return name;
    }

    /**
     * An id of 0 drops the package's whole id set, and any other id removes just that one. Only
     * this bookkeeping changes; no system notification is cancelled here.
     */
    public void cancelNotification(String pkgName, int id) throws RemoteException {
        SandboxLogger.logDebug(TAG, "cancel notification:"+pkgName+" id"+id);

        if (0 == id) {
            mNotificationMap.remove(pkgName);
        } else {
            Set<Integer> ids = mNotificationMap.get(pkgName);
            if (null != ids) {
                ids.remove(id);
            }
        }
    }

    /**
     * Cancels through the system NotificationManager every id recorded for the package, without a
     * tag. The recorded ids remain in mNotificationMap afterwards.
     */
    public void clearNotificationWhenAppDelete(String packageName) {
        SandboxLogger.logDebug(TAG, "clear notification when app delete:"+packageName);

        Set<Integer> ids = mNotificationMap.get(packageName);

        if (null == ids) {
            SandboxLogger.logDebug(TAG, "ids is null");
        } else {
            NotificationManager notificationManager = (NotificationManager)
                    mSandboxContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if (null == notificationManager) {
                SandboxLogger.logDebug(TAG, "notification manager is null");
            } else {
                for(int id: ids) {
                    SandboxLogger.logDebug(TAG, " cancel notification id:" + id);
                    notificationManager.cancel(id);
                }
            }
        }
    }

    /**
     * Creates the package's id set on first use; a repeated id collapses in the set.
     */
    public void enqueueNotification(String pkgName,int id) throws RemoteException {
        SandboxLogger.logDebug(TAG, "enqueueNotification pkg:"+pkgName+" id:"+id);

        Set<Integer> ids = mNotificationMap.get(pkgName);

        if (null == ids) {
            ids = new HashSet<Integer>();
            mNotificationMap.put(pkgName, ids);
        }

        ids.add(id);
    }

    /**
     * Returns null, with a warning, for a sender that was never registered through
     * setIntentForIntentSender.
     */
    public Intent getIntentForIntentSender(IBinder sender) {
        Intent intent = mSenderIntents.get(sender);
        if (intent == null) {
            SandboxLogger.logWarning(TAG, "getIntentForIntentSender can't find intent for sender: " +
                    sender + " in " + mSenderIntents.size());
        }
        return intent;
    }

    public List<String> getPackageNamesByPid(int pid) {
        return mProxyProcessManager.getPackageNames(pid);
    }

    public String getProcessNameByPid(int pid) {
        return mProxyProcessManager.getTargetProcessName(pid);
    }

    public ActiveServices getServices() {
        return mServices;
    }

    /**
     * Returns the application thread of the process that runs info's target process, starting that
     * process when needed. With no pid yet, a start is tried only if the package is already
     * running or create is true. The start launches the proxy process's first proxy service, in
     * the 64-bit or 32-bit host package depending on the proxy name. It then polls for a pid and
     * returns null on timeout.
     */
    public IInterface getThreadForComponent(ActivityInfo info, boolean create) {
        IInterface appThread = null;
        int pid = mProxyProcessManager.getPidByTargetProcess(info.processName);
        if (pid <= 0) {
            SandboxLogger.logInfo(TAG, "getThreadForComponent process not started: " + info.processName);
            if (mProxyProcessManager.isPackageRunning(info.packageName,
                    mSandboxPackageManager.is64Bits(info.packageName)) || create) {
                // Passing ServiceInfo.class selects the proxy service list even though info is an
                // ActivityInfo, so the process is brought up through a service start.
                String proxyName = resolveProxyComponentName(info, ServiceInfo.class);
                if (proxyName != null) {
                    Intent intent = new Intent();
                    intent.setAction(info.name + "_" +
                            new java.util.Random().nextInt() + "_" + proxyName);
                    if (proxyName.contains("ProxyProcess64")) {
                        intent.setClassName(TmmsSandbox.get64BitsPkgName(), proxyName);
                    } else {
                        intent.setClassName(TmmsSandbox.get32BitsPkgName(), proxyName);
                    }
                    Constants.setIntentExtras(intent, info, proxyName);
                    SandboxLogger.logInfo(TAG, "getThreadForComponent start proxy " + proxyName +
                            " for component: " + info + " " + info.packageName);
                    mSandboxContext.startService(intent);
                }
            } else {
                return null;
            }
        }

        // When a pid was already known, the loop breaks on its first pass without sleeping.
        Date date = new Date();
        long time = date.getTime();

        while ((new Date().getTime() - time) < PROCESS_RETRY_TIMEOUT_MILLIES) {
            if (pid > 0) {
                SandboxLogger.logInfo(TAG, "getThreadForComponent app started with pid: " + pid);
                break;
            } else {
                try {
                    Thread.sleep(PROCESS_RETRY_INTERVAL_MILLIES);
                } catch (InterruptedException e) {
                    SandboxLogger.logWarning(TAG, "getThreadForComponent sleep error", e);
                }
                pid = mProxyProcessManager.getPidByTargetProcess(info.processName);
            }
        }

        if (pid <= 0) {
            SandboxLogger.logError(TAG, "getThreadForComponent start app timeout: " + info);
            mProxyProcessManager.dump("getThreadForComponent start app timeout");
        } else {
            appThread = mProxyProcessManager.getApplicationThread(pid);
        }

        return appThread;
    }

    /**
     * Returns the uid of the first package name recorded for the pid, or -1 when the pid has none
     * or is unknown.
     */
    public int getUidForPid(int pid) {
        int uid = -1;
        List<String> pkgNames = mProxyProcessManager.getPackageNames(pid);
        if (pkgNames != null && pkgNames.size() > 0) {
            uid = mSandboxPackageManager.getPackageUid(pkgNames.get(0));
        }
        return uid;
    }

    /**
     * Delivers each broadcast queued by IntentForwardingReceiver.getAutoStartIntents to every
     * sandbox receiver of its action. Each queued broadcast gets a new thread, and each receiver a
     * fresh copy of the intent. The queue is cleared while its lock is still held, so entries
     * handled here are not seen by a later call.
     */
    public void handleAutoStarts() {
        SandboxLogger.logInfo(TAG, "handleAutoStarts");
        List<IntentForwardingReceiver.PendingBroadcast> intents = IntentForwardingReceiver.getAutoStartIntents();
        synchronized (intents) {
            for (final IntentForwardingReceiver.PendingBroadcast autoStartInfo : intents) {
                // The receiver lookup runs on the calling thread; only the delivery runs on the
                // new thread.
                String action = autoStartInfo.getIntent().getAction();
                final List<ActivityInfo> receiverInfos =
                        mSandboxPackageManager.getReceiverInfosForAction(action);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (ActivityInfo receiver : receiverInfos) {
                            Intent copiedIntent = new Intent(autoStartInfo.getIntent());
                            IntentForwardingReceiver.handleStaticBroadcast(mSandboxContext,
                                    receiver, copiedIntent, autoStartInfo.isOrdered(),
                                    autoStartInfo.getPendingResult());
                        }
                    }
                }).start();
            }
            intents.clear();
        }
    }

    /**
     * Must run after getInstance and before the other methods. It stores the package and alarm
     * managers and creates the callback list whose onCallbackDied passes the pid cookie to
     * onProcessDied. It also loads the window styleable indexes, initialises AttributeCache, frees
     * the pending slots and delivers queued auto-start broadcasts. A second call keeps the
     * existing callback list but resets every pending slot.
     */
    public void init(SandboxPackageManager pm, SandboxAlarmManager am) throws Exception {
        mSandboxPackageManager = pm;
        mSandboxAlarmManager = am;

        if (mRemoteCallbackList == null) {
            mRemoteCallbackList = new RemoteCallbackList<IApplicationCallback>() {
                @Override
                public void onCallbackDied(IApplicationCallback callback, Object cookie) {
                    // onProcessDied runs before the list performs its own cleanup for the dead
                    // callback.
                    onProcessDied((Integer) cookie);
                    super.onCallbackDied(callback, cookie);
                }
            };
        }

        // Class.forName throws ClassNotFoundException if the internal class is absent, and the
        // exception leaves init with the remaining setup undone.
        Class c = Class.forName("com.android.internal.R$styleable");
        sRStyleableWindow = (int[])ReflectionUtils.getField(c, "Window", null);

        sRStyleableWindowIsTranslucent = (Integer)ReflectionUtils.getField(c,
                "Window_windowIsTranslucent", null);

        sRStyleableWindowIsFloating = (Integer)ReflectionUtils.getField(c,
                "Window_windowIsFloating", null);

        sRStyleableWindowShowWallpaper = (Integer)ReflectionUtils.getField(c,
                "Window_windowShowWallpaper", null);

        AttributeCache.init(mSandboxContext);

        SandboxLogger.logDebug(TAG, "create sandbox activity manager");

        initProxyForPendingIntents();

        handleAutoStarts();
    }

    /**
     * Always returns true; the kill is passed to ProxyProcessManager together with the package's
     * 64-bit flag.
     */
    public boolean killApplicationWithPackageName(String pkgName) {
        boolean enable64bit = mSandboxPackageManager.is64Bits(pkgName);
        mProxyProcessManager.killProcessWithPackageName(pkgName, enable64bit);
        return true;
    }

    /**
     * Stores the activity record under its token, counts the target under the proxy's affinity and
     * tells ProxyProcessManager, all within the mRunningActivities monitor. A null token is not
     * stored, so onActivityDestroy cannot find that activity later. The TmmsSandbox callback runs
     * outside the lock.
     */
    public void onActivityCreate(String proxyName, ActivityInfo info, IBinder token) {
        ComponentName componentName = new ComponentName(info.packageName, info.name);
        synchronized (mRunningActivities) {
            if (token != null) {
                mRunningActivities.put(token, new ActivityRecord(proxyName, info));
            }
            addProxyAffinity(ProxyConfig.activityNameToAffinity(proxyName), info);
            mProxyProcessManager.onTargetComponentCreated(proxyName,componentName, TYPE_ACTIVITY);
        }
        TmmsSandbox.getCallback().onComponentCreateInSandbox(componentName);
    }

    /**
     * Undoes onActivityCreate for the token. The proxy name goes into mFinishedProxyActivities, so
     * the next startActivity that reuses that proxy drops NEW_TASK, and the target's use of the
     * affinity is released. An unknown token is logged and returns without calling the TmmsSandbox
     * callback.
     */
    public void onActivityDestroy(IBinder token) {
        ComponentName componentName;
        synchronized (mRunningActivities) {
            ActivityRecord record = mRunningActivities.remove(token);
            if (record == null) {
                SandboxLogger.logError(TAG, "onActivityDestroy can't find activity by token: " + token);
                return;
            }
            SandboxLogger.logDebug(TAG, "onActivityDestroy: " + record);
            String proxyName = record.proxyName;
            ActivityInfo info = record.info;
            componentName = new ComponentName(info.packageName, info.name);
            mFinishedProxyActivities.add(proxyName);
            removeProxyAffinity(ProxyConfig.activityNameToAffinity(proxyName), info);
            mProxyProcessManager.onTargetComponentDestroyed(proxyName, componentName);
        }
        TmmsSandbox.getCallback().onComponentDestroyInSandbox(componentName);
    }

    /**
     * Creating the GMS check-in service class releases the semaphore, which wakes a
     * preloadPackageByCustomAction waiting on GMS. Every component, including that one, is then
     * recorded with ProxyProcessManager and reported to the TmmsSandbox callback.
     */
    public void onComponentCreate(String proxyName, ComponentName componentName, int type) {
        if (componentName.getClassName().equals("com.google.android.gms.checkin.CheckinService")) {
            SandboxLogger.logInfo(TAG, "preloadPackage onComponentCreate indicate gms service ready: " + componentName);
            mGmsServiceSemaphore.release();
        }
        mProxyProcessManager.onTargetComponentCreated(proxyName, componentName, type);
        TmmsSandbox.getCallback().onComponentCreateInSandbox(componentName);
    }

    public void onComponentDestroy(String proxyName, ComponentName componentName) {
        mProxyProcessManager.onTargetComponentDestroyed(proxyName, componentName);
        TmmsSandbox.getCallback().onComponentDestroyInSandbox(componentName);
    }

    /**
     * After this call, amsOnProcessCreated and a second onDestroy find a null list until init
     * creates a new one.
     */
    public void onDestroy() {
        mRemoteCallbackList.kill();
        mRemoteCallbackList = null;
    }

    /**
     * Handles the death of a sandboxed process, whether reported by onCallbackDied or called
     * directly. Null names become empty strings. When the proxy process name is empty, the final
     * block leaves affinity pairings and reservations in place.
     */
    public void onProcessDied(int pid) {
        // The broadcast goes out before any state is cleared, so its receivers run while the
        // records of the dead process may still exist.
        sendProcessDiedBroadcast(pid);

        String packageName = mProxyProcessManager.getTargetProcessName(pid);
        if (null == packageName) {
            packageName = "";
        }
        // ActiveServices is told first because ProxyProcessManager.onProcessDied needs the
        // services it returns; that call in turn supplies the proxy process name used by the
        // cleanup below.
        Set<ComponentName> services = mServices.processDied(packageName, mSandboxContext);
        String proxyProcessName = mProxyProcessManager.onProcessDied(pid, services);
        if (proxyProcessName == null) {
            proxyProcessName = "";
        }
        final String targetProcessName = packageName;
        final String proxyProcessName2 = proxyProcessName;

        SandboxLogger.logInfo(TAG, "onProcessDied: " + pid + " " + packageName + " " + proxyProcessName);
        // The alarm manager also learns whether the package is still running after this death, for
        // example in another process.
        mSandboxAlarmManager.onProcessDied(pid, packageName,
                mProxyProcessManager.isPackageRunning(packageName,
                        mSandboxPackageManager.is64Bits(packageName)));

        // Drops the records of activities whose proxy belongs to the dead proxy process, along
        // with their finished marks. Keys are collected first and removed afterwards, because
        // removing entries while iterating a HashMap or HashSet throws
        // ConcurrentModificationException.
        synchronized (mRunningActivities) {
            List<IBinder> tokens = new ArrayList<IBinder>();
            for (Map.Entry<IBinder, ActivityRecord> e : mRunningActivities.entrySet()) {
                ActivityRecord record = e.getValue();
                if (ProxyConfig.classNameToProcessName(record.proxyName).equals(proxyProcessName2)) {
                    tokens.add(e.getKey());
                }
            }
            for (IBinder token : tokens) {
                mRunningActivities.remove(token);
            }

            List<String> proxyNames = new ArrayList<String>();
            for (String proxyName : mFinishedProxyActivities) {
                if (ProxyConfig.classNameToProcessName(proxyName).equals(proxyProcessName2)) {
                    proxyNames.add(proxyName);
                }
            }
            for (String proxyName : proxyNames) {
                mFinishedProxyActivities.remove(proxyName);
            }
        }

        // The delayed check runs on its own thread so this call does not block. Any exception
        // there, including an interruption of the sleep, is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    if (!mProxyProcessManager.isTargetProcessRunning(targetProcessName)) {
                        // Remove the left over tasks of the proxy process if the target process
                        // is still not running a second after it died.
                        removeProcessTasks(proxyProcessName2);
                    }
                } catch (Exception e) {
                    SandboxLogger.logWarning(TAG, "onProcessDied removeProcessTasks error", e);
                }
            }
        }).start();

        // A critical process died: tear down the whole sandbox.
        if (CRITICAL_PROCESS_NAMES.contains(packageName)) {
            suicideInternal();
        } else if (!proxyProcessName2.isEmpty()) {
            synchronized (this) {
                List<String> proxyAffinities = new ArrayList<String>();
                for (String proxyAffinity : mProxyAffinityToAppNamesMap.keySet()) {
                    if (proxyAffinity.contains(proxyProcessName2)) {
                        proxyAffinities.add(proxyAffinity);
                    }
                }
                for (String proxyAffinity : proxyAffinities) {
                    mProxyAffinityToAppNamesMap.remove(proxyAffinity);
                }

                proxyAffinities.clear();
                for (String proxyAffinity : mProxyToTargetAffinityMap.keySet()) {
                    if (proxyAffinity.contains(proxyProcessName2)) {
                        proxyAffinities.add(proxyAffinity);
                    }
                }
                for (String proxyAffinity : proxyAffinities) {
                    mProxyToTargetAffinityMap.remove(proxyAffinity);
                }

                List<String> proxyNames = new ArrayList<String>();
                for (String proxyName : mPendingProxyActivities.keySet()) {
                    if (proxyProcessName2.equals(ProxyConfig.classNameToProcessName(proxyName))) {
                        proxyNames.add(proxyName);
                    }
                }
                for (String proxyName : proxyNames) {
                    mPendingProxyActivities.remove(proxyName);
                }
            }
        }
    }

    /**
     * Package-private; it only reports the killed package to ActiveServices and touches no other
     * state here.
     */
    void onProcessKilled(String packageName) {
        mServices.processKilled(packageName);
    }

    /**
     * Passes the trim level straight to ProxyProcessManager.
     */
    public void onTrimMemory(int level) {
        mProxyProcessManager.onTrimMemory(level);
    }

    /**
     * Preloads by sending the boot-completed action to the package's matching receivers.
     */
    public boolean preloadPackage(String pkgName) {
        return preloadPackageByCustomAction(pkgName, Intent.ACTION_BOOT_COMPLETED);
    }

    // Only the receivers of the given package (or of the GMS packages) for the action are brought up.
    public boolean preloadPackageByCustomAction(String pkgName, String action) {
        // broughtUp becomes true as soon as one receiver matches, whether or not the GMS and
        // dex2oat waits below time out.
        boolean broughtUp = false;
        SandboxLogger.logDebug(TAG, "preloadPackage: " + pkgName);
        boolean isGms = "com.google.android.gms".equals(pkgName);
        boolean found = false;
        List<ActivityInfo> receivers = mSandboxPackageManager.getReceiverInfosForAction(action);
        for (ActivityInfo receiver: receivers) {
            // For the GMS package, any receiver from a package in GMS_PACKAGE_NAMES matches; for
            // any other package, only receivers of that exact package match.
            if ((!isGms && pkgName.equals(receiver.packageName)) ||
                    (isGms && Constants.GMS_PACKAGE_NAMES.contains(receiver.packageName))) {
                SandboxLogger.logInfo(TAG, "preloadPackage bring up: " + receiver.name);
                // Each match gets its own IntentForwardingReceiver, registered for an action made
                // unique by that object's hashCode. A broadcast of the action is then sent, so the
                // target receiver is reached through the forwarding receiver.
                IntentForwardingReceiver r = new IntentForwardingReceiver(receiver);
                String receiverActionHash =
                        "ACTION_TARGET_RECEIVER_HASH_" + r.hashCode();
                mSandboxContext.registerReceiver(r, new IntentFilter(receiverActionHash));
                Intent icbIntent = new Intent(receiverActionHash);
                mSandboxContext.sendBroadcast(icbIntent);
                found = true;
            }
        }
        if (found) {
            broughtUp = true;
            // Wait for important service started if it's gms.
            // Use try lock like a timed wait.
            if (isGms) {
                try {
                    // Waits up to 10 s for the check-in service signal. The permit is released
                    // either way, so later GMS preloads pass at once.
                    if (mGmsServiceSemaphore.tryAcquire(1, 10, TimeUnit.SECONDS)) {
                        SandboxLogger.logInfo(TAG, "preloadPackage gms service is ready");
                    } else {
                        SandboxLogger.logInfo(TAG, "preloadPackage wait for gms service timeout");
                    }
                    mGmsServiceSemaphore.release();
                } catch (InterruptedException e) {
                    SandboxLogger.logWarning(TAG, "preloadPackage wait for gms service interrupted", e);
                }
            }
            // Wait for dex2oat ends if dex2oat is running.
            int retries = 10;
            // Polls ps up to 10 times, one second apart, and stops at the first poll with no
            // dex2oat line. The worst case is therefore about 10 s plus the time the ps calls
            // take.
            for (int i = 0; i < retries; i++) {
                if (isProcessRunning("dex2oat")) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        SandboxLogger.logWarning(TAG, "preloadPackage wait for dex2oat interrupted", e);
                    }
                } else {
                    SandboxLogger.logInfo(TAG, "preloadPackage not found dex2oat");
                    break;
                }
            }
        } else {
            SandboxLogger.logInfo(TAG, "preloadPackage ignored because receiver not found");
        }
        return broughtUp;
    }

    /**
     * Like preloadPackage, but matches boot-completed receivers by exact process name and skips
     * both the GMS and dex2oat waits.
     */
    public boolean preloadProcess(String processName) {
        boolean broughtUp = false;
        SandboxLogger.logDebug(TAG, "preloadProcess: " + processName);
        boolean found = false;
        List<ActivityInfo> receivers = mSandboxPackageManager.getReceiverInfosForAction(Intent.ACTION_BOOT_COMPLETED);
        for (ActivityInfo receiver: receivers) {
            if (processName.equals(receiver.processName)) {
                SandboxLogger.logInfo(TAG, "preloadProcess bring up: " + receiver.name);
                IntentForwardingReceiver r = new IntentForwardingReceiver(receiver);
                String receiverActionHash =
                        "ACTION_TARGET_RECEIVER_HASH_" + r.hashCode();
                mSandboxContext.registerReceiver(r, new IntentFilter(receiverActionHash));
                Intent icbIntent = new Intent(receiverActionHash);
                mSandboxContext.sendBroadcast(icbIntent);
                found = true;
            }
        }
        if (found) {
            broughtUp = true;
        } else {
            SandboxLogger.logInfo(TAG, "preloadProcess ignored because receiver not found");
        }
        return broughtUp;
    }

    // The type is the intent sender type: a broadcast, a service, or any other for an activity.
    public String queryPendingProxyName(Intent intent, int type) {
        // processName is only used to tell ProxyProcessManager that a target process is pending;
        // the slot chosen below does not depend on it.
        String processName = null;
        Map<Class, Intent> pendings = null;
        ResolveInfo resolveInfo;
        switch (type) {
        case ActivityManager.INTENT_SENDER_BROADCAST:
            pendings = mPendingReceivers;
            List<ResolveInfo> resolveInfos = mSandboxPackageManager.queryIntentReceivers(intent,
                    intent.resolveTypeIfNeeded(mSandboxContext.getContentResolver()), 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                processName = resolveInfos.get(0).activityInfo.processName;
            }
            break;
        case ActivityManager.INTENT_SENDER_SERVICE:
            pendings = mPendingServices;
            resolveInfo = mSandboxPackageManager.resolveService(intent,
                    intent.resolveTypeIfNeeded(mSandboxContext.getContentResolver()), 0);
            if (resolveInfo != null) {
                processName = resolveInfo.serviceInfo.processName;
            }
            break;
        default:
            pendings = mPendingActivities;
            resolveInfo = mSandboxPackageManager.resolveIntent(intent,
                    intent.resolveTypeIfNeeded(mSandboxContext.getContentResolver()), 0);
            if (resolveInfo != null) {
                processName = resolveInfo.activityInfo.processName;
            }
            break;
        }
        if (processName != null) {
            mProxyProcessManager.onPendingTargetProcessAssigned(processName);
        }
        // The first pass reuses a slot whose stored intent is filterEquals to this one, which
        // compares action, data, type, identity, class, package and categories but not extras. So
        // two intents differing only in extras share one slot. The second pass claims the first
        // free slot in map order. When every slot is taken, the IntentForwardingReceiver class
        // name is returned and nothing is stored.
        Class clazz = null;
        Set<Map.Entry<Class, Intent>> entrySet = pendings.entrySet();
        for (Map.Entry<Class, Intent> entry : entrySet) {
            Intent pendingIntent = entry.getValue();
            if (pendingIntent != null) {
                if (pendingIntent.filterEquals(intent)) {
                    clazz = entry.getKey();
                    break;
                }
            }
        }

        if (clazz == null) {
            for (Map.Entry<Class, Intent> entry : entrySet) {
                Intent pendingIntent = entry.getValue();
                if (pendingIntent == null) {
                    clazz = entry.getKey();
                    break;
                }
            }

            if (clazz == null) {
                SandboxLogger.logError(TAG, "queryPendingProxyName failed because all stubs are used: " +
                        intent);
                return IntentForwardingReceiver.class.getName();
            }

            SandboxLogger.logInfo(TAG, "queryPendingProxyName assign " + clazz + " for intent: " + intent);
            pendings.put(clazz, intent);
        } else {
            SandboxLogger.logInfo(TAG, "queryPendingProxyName reuse " + clazz + " for intent: " + intent);
        }
        return clazz.getName();
    }

    /**
     * Within the ProxyProcessManager monitor, assigns a proxy process for the target process using
     * the package's 64-bit flag. It then picks a proxy activity there and registers the assignment
     * together with the launch flags. Returns null, logged, if either step fails. A
     * NullPointerException from the private overload, when the process has no proxy list, is
     * passed to the caller.
     */
    public SandboxActivityInfo queryProxyActivityInfo(ActivityInfo info, int flags) {
        SandboxActivityInfo proxyActivityInfo = null;
        synchronized (mProxyProcessManager) {
            String proxyProcessName = mProxyProcessManager.assignProxyProcess(info.processName,
                    mSandboxPackageManager.is64Bits(info.packageName));
            if (proxyProcessName != null) {
                proxyActivityInfo = queryProxyActivityInfo(proxyProcessName, info, flags);
                if (proxyActivityInfo != null) {
                    mProxyProcessManager.onTargetComponentAssigned(proxyProcessName,
                            proxyActivityInfo.name, info, flags);
                }
            }
            if (proxyActivityInfo == null) {
                SandboxLogger.logError(TAG, "queryProxyActivityInfo failed for " + info + ": " +
                        proxyProcessName);
            }
        }
        return proxyActivityInfo;
    }

    /**
     * Searches the proxy components assigned in the target's package for a collection that
     * contains componentName and returns that proxy's name, or null. If several collections
     * contain it, the first in map iteration order wins.
     */
    public String queryProxyNameForTargetComponent(ComponentName componentName) {
        String packageName = componentName.getPackageName();
        Map<String, Collection<ComponentName>> map = mProxyProcessManager.queryComponentsByProxyNameInTargetPackage(
                packageName, mSandboxPackageManager.is64Bits(packageName));

        for (Map.Entry<String, Collection<ComponentName>> e : map.entrySet()) {
            Collection<ComponentName> coll = e.getValue();
            if (coll.contains(componentName)) {
                return e.getKey();
            }
        }

        return null;
    }

    /**
     * The runtime class of targetInfo decides the result kind. A ServiceInfo gives a proxy service
     * and a ProviderInfo a proxy provider; any other class, ActivityInfo included, is logged and
     * gives null.
     */
    public String resolveProxyComponentName(ComponentInfo targetInfo) {
        return resolveProxyComponentName(targetInfo, targetInfo.getClass());
    }

    /**
     * The result is always the first proxy service or provider of the assigned proxy process, and
     * the assignment is recorded with flags 0. When the process cannot be assigned, or has no
     * matching proxy, the result is null and nothing is recorded.
     */
    public String resolveProxyComponentName(ComponentInfo targetInfo, Class resultClass) {
        String proxyComponentName = null;
        synchronized (mProxyProcessManager) {
            String proxyProcessName = mProxyProcessManager.assignProxyProcess(targetInfo.processName,
                    mSandboxPackageManager.is64Bits(targetInfo.packageName));
            if (proxyProcessName != null) {
                if (resultClass.equals(ServiceInfo.class)) {
                    List<SandboxServiceInfo> proxyServiceList =
                            mProxyProcessManager.getProxyServicesInProcess(proxyProcessName);
                    if (proxyServiceList != null && proxyServiceList.size() > 0) {
                        proxyComponentName = proxyServiceList.get(0).name;
                    }
                } else if (resultClass.equals(ProviderInfo.class)) {
                    List<SandboxProviderInfo> proxyProviderList =
                            mProxyProcessManager.getProxyProvidersInProcess(proxyProcessName);
                    if (proxyProviderList != null && proxyProviderList.size() > 0) {
                        proxyComponentName = proxyProviderList.get(0).name;
                    }
                } else {
                    SandboxLogger.logError(TAG, "resolveProxyComponentName unknown componentClass: " + resultClass);
                }
                if (proxyComponentName != null) {
                    mProxyProcessManager.onTargetComponentAssigned(proxyProcessName,
                            proxyComponentName, targetInfo, 0);
                }
            }
            if (proxyComponentName == null) {
                SandboxLogger.logError(TAG, "resolveProxyComponentName failed for " + targetInfo + ": " +
                        proxyProcessName);
            }
        }

        return proxyComponentName;
    }

    /**
     * Maps a proxy activity component back to a target component. A calling activity recorded by
     * IntentForwardingActivity comes first. Otherwise the hosted components of the proxy class are
     * looked up and the last one (isTop) or the first one is returned. Null when nothing matches.
     */
    public ComponentName resolveTopOrBaseActivity(ComponentName componentName, boolean isTop) {
        ComponentName resultName = null;
        String proxyClassName = componentName.getClassName();
        SandboxLogger.logDebug(TAG, "Resolve top or base activity: " + proxyClassName +
                " isTopNotBase: " + isTop);
        resultName = IntentForwardingActivity.getCallingActivity(proxyClassName);
        if (resultName == null) {
            // The regex splits on a literal "$", so "a.B$C$D" gives three parts and passes the
            // check below, while "a.B$C" gives two and is skipped. The first part names the proxy
            // process.
            String[] proxyNames = proxyClassName.split("\\$");
            SandboxLogger.logDebug(TAG, "proxy name arrays length:" + proxyNames.length);
            if (proxyNames.length > 2) {
                String baseProxyName = ProxyConfig.baseClassNameToProcessName(proxyNames[0]);
                Map proxyNameToComponentNames =
                        mProxyProcessManager.getComponentsByProxyNameInProxyProcess(baseProxyName);
                List<ComponentName> list = (List<ComponentName>) proxyNameToComponentNames.get(proxyClassName);
                if (list != null && list.size() > 0) {
                    if (isTop) {
                        resultName = list.get(list.size() - 1);
                    } else {
                        resultName = list.get(0);
                    }
                }
            }
        }
        return resultName;
    }

    /**
     * A later call for the same sender replaces its earlier intent.
     */
    public void setIntentForIntentSender(IBinder sender, Intent intent) {
        mSenderIntents.put(sender, intent);
    }

    /**
     * Rewrites an intent for a sandboxed activity into one that launches a proxy activity. The
     * original intent is returned unchanged if the target does not resolve, its package is
     * unavailable, or no proxy is found. Locks are taken in the order mRunningActivities,
     * mProxyProcessManager, then this, matching onActivityCreate, which takes this inside
     * mRunningActivities.
     */
    public Intent startActivity(Intent origIntent, IBinder caller) {
        Intent intent = origIntent;
        ResolveInfo resolveInfo = mSandboxPackageManager.resolveIntent(intent,
                intent.resolveTypeIfNeeded(mSandboxContext.getContentResolver()), 0);
        if (resolveInfo != null) {
            synchronized (mRunningActivities) {
                ActivityInfo info = resolveInfo.activityInfo;
                if (info != null && mSandboxPackageManager.isPackageAvailable(info.packageName)) {
                    if (info.taskAffinity == null) {
                        // Without an explicit task affinity the package name is used.
                        info.taskAffinity = info.packageName;
                    }
                    SandboxActivityInfo proxyActivityInfo = queryProxyActivityInfo(info, intent.getFlags());
                    if (proxyActivityInfo != null) {
                        intent = ActivityHookHelper.buildProxyIntent(proxyActivityInfo.name, intent);

                        // remove succeeds only once per recorded destroy. NEW_TASK is cleared
                        // before fixProxyAffinity runs, and that method can add it back when the
                        // affinity is not paired.
                        if (mFinishedProxyActivities.remove(proxyActivityInfo.name)) {
                            SandboxLogger.logInfo(TAG, "start finished activity: " + proxyActivityInfo);
                            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                                intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }

                        if ((info.flags & ActivityInfo.FLAG_NO_HISTORY) > 0) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        }
                        intent.addFlags(origIntent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // This tests bit 0 of the launch mode, so singleTop (1) and singleInstance
                        // (3) both add FLAG_ACTIVITY_SINGLE_TOP, while standard (0) and singleTask
                        // (2) do not. The original intent's own singleTop flag was copied on the
                        // line before.
                        if ((info.launchMode & ActivityInfo.LAUNCH_SINGLE_TOP) > 0) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                        // Runs after all the other flag changes, so its additions and removals
                        // decide the final flags.
                        fixProxyAffinity(
                                proxyActivityInfo.taskAffinity, info.taskAffinity, intent);
                        SandboxLogger.logDebug(TAG, "startActivity: " +
                             info + " " + proxyActivityInfo + " " + intent);
                    }
                }
            }
        }
        return intent;
    }

    /**
     * Only the first matching service is used. An unmatched intent goes to the system directly,
     * after its hash is added to pendingIntentHashes. A blocked intent, or a target with no
     * proxy service, gives null.
     */
    public ComponentName startService(Intent receivedIntent) {
        ComponentName componentName = null;
        // Resolution here uses the intent's explicit type only, whereas startActivity uses
        // resolveTypeIfNeeded with the content resolver.
        List<ResolveInfo> services = mSandboxPackageManager.queryIntentServices(receivedIntent,
                receivedIntent.getType(), 0);
        ServiceInfo targetService = null;
        if (services != null && services.size() > 0) {
            ResolveInfo resolveInfo = services.get(0);
            targetService = resolveInfo.serviceInfo;
        }
        if (ActivityHookHelper.isGmsService(receivedIntent, targetService)) {
            SandboxLogger.logInfo(TAG, "startService blocked: " + targetService);
        } else {
            if (targetService == null) {
                // The intent's hash is recorded before it is handed to the real startService,
                // outside the sandbox.
                ActivityHookHelper.pendingIntentHashes.add(receivedIntent.hashCode());
                componentName = mSandboxContext.startService(receivedIntent);
            } else {
                String proxyServiceName = resolveProxyComponentName(targetService);
                if (proxyServiceName != null) {
                    // ActiveServices runs the target under the proxy service, but the returned
                    // name is the target's own component, not the proxy's.
                    mServices.startService(proxyServiceName, receivedIntent, targetService);
                    componentName = new ComponentName(targetService.packageName, targetService.name);
                }
            }
        }
        return componentName;
    }

    /**
     * Tears down in this order: running services of the app's uid are stopped, all app tasks are
     * removed, recorded notifications are cancelled, and then ProxyProcessManager does its own
     * teardown. Unlike suicideInternal, it runs without consulting the TmmsSandbox callback.
     */
    public void suicide() {
        SandboxLogger.logError(TAG, "suicide");
        // release all reference or task
        stopAllServices();
        removeAllTasks();
        removeNotifications();
        mProxyProcessManager.suicide(mSandboxContext);
    }
}
