/*
 * Maps sandboxed apps' target process names onto a fixed pool of proxy host processes, and tracks
 * each slot's pid, uid, application thread, packages and components. There are two pools: a 32-bit
 * pool and a 64-bit pool, whose names contain "ProxyProcess64". assignProxyProcess reserves a free
 * slot for a target, onProxyProcessCreated binds the started process to that slot by pid, the
 * component callbacks update the slot, and onProcessDied releases it. trimProxyProcess runs after
 * assignments, deaths, component destruction and memory warnings; it frees slots whose processes
 * never started, kills background sandbox processes and drops pending reservations. Most state is
 * guarded by the instance lock, while the handoff of the 64-bit manager binder uses the 64-bit
 * record map as its monitor.
 */
package com.pelsavio.tmmssandbox.runtime.service.am;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ComponentInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.proxy.ProxyConfig;
import com.pelsavio.tmmssandbox.runtime.service.ISandboxManager64;
import com.pelsavio.tmmssandbox.runtime.service.SandboxManagerService64;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProxyProcessManager implements ServiceConnection {
    private static final String TAG = "ProxyProcessManager";
    /**
     * A target whose slot still has pid 0 and is not pending is reclaimed by
     * trimFailedProxyProcess once it has been assigned for longer than this many milliseconds.
     */
    private static final long PROCESS_REUSE_INTERVAL_MILLIES = 60 * 1000L;
    /**
     * Failed-slot trimming starts once the number of assigned targets reaches this fraction of
     * ProxyConfig.PROCESS_COUNT.
     */
    private static final float PROCESS_TRIM_FAILURE_FACTOR = 0.6F;
    /**
     * Pending slots are released only once at least this fraction of PROCESS_COUNT slots is
     * pending at the same time.
     */
    private static final float PROCESS_TRIM_PENDING_FACTOR = 0.5F;
    /**
     * Non-forced calls to trimProxyProcess within this many milliseconds of the last one return at
     * once.
     */
    private static final long TRIM_INTERVAL_MILLIES = 3000L;
    /**
     * The kill stage of trimProxyProcess runs once the number of assigned targets reaches this
     * fraction of PROCESS_COUNT, or under memory pressure.
     */
    private static final float PROCESS_TRIM_ALL_FACTOR = 0.8F;

    // <processName, record>
    private final Map<String, ProxyProcessRecord> mRecordsByProxyProcessName = new HashMap<>();
    /**
     * Holds the 64-bit slots under the same kind of key. Its monitor also guards m64BitsManager
     * and is used for the wait/notify between kill64BitsProcess and onServiceConnected.
     */
    private final Map<String, ProxyProcessRecord> m64BitsRecordsByProxyProcessName = new HashMap<>();
    // <targetProcessName, process>
    private final Map<String, ProxyProcessRecord> mRecordsByTargetProcessName = new HashMap<>();
    /**
     * Targets that had a component assigned without the 0x80000000 intent flag.
     * trimFailedProxyProcess expects every entry here to have a record in
     * mRecordsByTargetProcessName.
     */
    private final Set<String> mRunningTargetProcessNames = new HashSet<>();
    /**
     * Filled only by onProxyProcessCreated and emptied by onProcessDied, so a slot is reachable by
     * pid only while its process is reported alive.
     */
    private final Map<Integer, ProxyProcessRecord> mRecordsByPid = new HashMap<>();
    /**
     * Holds pids reported by onProxyProcessCreated with no matching slot; trimProxyProcess does
     * not kill these as unknown processes, and onProcessDied removes them.
     */
    private final Set<Integer> mWhiteListPids = new HashSet<>();
    private final SandboxActivityManager mService;
    /**
     * Holds the last level given to onTrimMemory; a completed kill stage resets it to -1 so that
     * one memory warning drives at most one pressure-triggered kill stage.
     */
    private int mTrimMemoryLevel;
    /**
     * Time of the last non-forced trim; forced trims neither check nor update it.
     */
    private long mLastTrimTime;

    /**
     * Holds the binder set by onServiceConnected; it is cleared after each kill64BitsProcess call
     * and on disconnect, so every 64-bit kill binds afresh.
     */
    private ISandboxManager64 m64BitsManager;

    /**
     * All slot records are built here, so the key sets of both slot maps do not change afterwards.
     */
    public ProxyProcessManager(SandboxActivityManager service) {
        mService = service;
        initProxyInfo();
    }

    /**
     * Chooses the map by name alone: a name containing "ProxyProcess64" is looked up only among
     * 64-bit slots. A null name throws, and an unknown name gives null.
     */
    private ProxyProcessRecord getRecordsByProxyProcessName(String processName) {
        return processName.contains("ProxyProcess64")
                ? m64BitsRecordsByProxyProcessName.get(processName)
                : mRecordsByProxyProcessName.get(processName);
    }

    private void initProxyInfo() {
        // Slot letters come from the loop index: i = 0 gives 'A' and i = 2 gives 'C', appended to
        // the class base and then turned into a process name.
        for (int i = 0; i < ProxyConfig.PROCESS_COUNT; ++i) {
            String proxyProcessClassName = ProxyConfig.PROXY_CLASS_BASE + (char) ('A' + i);
            String proxyProcessName = ProxyConfig.baseClassNameToProcessName(proxyProcessClassName);
            try {
                ProxyProcessRecord record = new ProxyProcessRecord(proxyProcessName, proxyProcessClassName);
                mRecordsByProxyProcessName.put(proxyProcessName, record);
            } catch (Exception e) {
                SandboxLogger.warn(TAG, "initProxyStubs init class error: " + proxyProcessClassName, e);
            }
        }
        // Builds the 64-bit pool with the same letters, from the 64-bit class base.
        for (int i = 0; i < ProxyConfig.PROCESS_COUNT; ++i) {
            String proxyProcessClassName = ProxyConfig.PROXY_64BITS_CLASS_BASE + (char) ('A' + i);
            String proxyProcessName = ProxyConfig.baseClassNameToProcessName(proxyProcessClassName);
            try {
                ProxyProcessRecord record = new ProxyProcessRecord(proxyProcessName, proxyProcessClassName);
                m64BitsRecordsByProxyProcessName.put(proxyProcessName, record);
            } catch (Exception e) {
                SandboxLogger.warn(TAG, "initProxyStubs init class error: " + proxyProcessClassName, e);
            }
        }
        SandboxLogger.debug(TAG, "initProxyInfo: " + mRecordsByProxyProcessName.size() + " " + m64BitsRecordsByProxyProcessName.size());
    }

    /**
     * Intersects the GMS package list with the packages hosted by the process at pid; returns
     * false for an untracked pid. The trim comparator uses it to order processes.
     */
    private boolean hasGmsPackage(int pid) {
        ProxyProcessRecord record = mRecordsByPid.get(pid);
        if (record == null) {
            return false;
        }
        Set<String> gmsApps = new HashSet<>(Constants.GMS_PACKAGE_NAMES);
        gmsApps.retainAll(record.packageNames);
        return !gmsApps.isEmpty();
    }

    /**
     * Binds the 64-bit companion service, blocks on the map monitor until onServiceConnected
     * stores the manager and notifies, then asks that manager to kill pid. The caller may hold the
     * instance lock throughout, because wait releases only the map monitor.
     */
    private void kill64BitsProcess(int pid) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(TmmsSandbox.get64BitsPkgName(), SandboxManagerService64.class.getCanonicalName()));
        Context context = TmmsSandbox.getApplication();
        // If binding fails, nothing is killed and only an error is logged.
        if (context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            try {
                synchronized(m64BitsRecordsByProxyProcessName) {
                    if (m64BitsManager == null) {
                        m64BitsRecordsByProxyProcessName.wait();
                    }
                }
                m64BitsManager.kill(pid);
            } catch (Exception e) {
                SandboxLogger.warn(TAG, "kill64BitsProcess error", e);
            }
            // Unbinding and clearing the manager keeps one binding from outliving the call; the
            // next kill waits for a new connection.
            context.unbindService(this);
            synchronized(m64BitsRecordsByProxyProcessName) {
                m64BitsManager = null;
            }
        } else {
            SandboxLogger.error(TAG, "kill64BitsProcess bind 64 bits manager failed");
        }
    }

    /**
     * Tells the activity service about the kill before it happens. No record state is cleared
     * here; the slot is cleaned up when onProcessDied later reports the pid.
     */
    private void killProcess(ProxyProcessRecord record) {
        mService.onProcessKilled(record.targetProcessName);
        // 64-bit slots are killed through the companion service; other slots are killed directly
        // by pid.
        if (record.processName.contains("ProxyProcess64")) {
            kill64BitsProcess(record.pid);
        } else {
            Process.killProcess(record.pid);
        }
    }

    /**
     * Marks the slot as owned by the target and indexes it by target name. An earlier mapping for
     * the same target is replaced and logged as a conflict.
     */
    private void onProxyProcessAssigned(ProxyProcessRecord record, String targetProcessName) {
        record.targetProcessName = targetProcessName;
        if (mRecordsByTargetProcessName.put(targetProcessName, record) != null) {
            SandboxLogger.error(TAG, "assignProxyProcess conflict assignment for target: " +
                    mRecordsByTargetProcessName.get(targetProcessName) + " " + record);
        }
    }

    /**
     * Scans every slot of the chosen bitness for the package; the list is empty when no slot lists
     * it.
     */
    private List<ProxyProcessRecord> queryRecordsByTargetPackage(String packageName, boolean bits64) {
        List<ProxyProcessRecord> list = new ArrayList<>();
        for (ProxyProcessRecord record : (bits64 ? m64BitsRecordsByProxyProcessName : mRecordsByProxyProcessName).values()) {
            if (record.packageNames.contains(packageName)) {
                list.add(record);
            }
        }
        return list;
    }

    /**
     * The instance lock is re-entrant, so trimProxyProcess can call this while already holding it.
     * A running target whose slot still has pid 0 and is not pending is released once its
     * assignment is older than the reuse interval. For example, if it was assigned at t = 0, a
     * check at t = 61 s releases it, while a check at t = 30 s leaves it.
     */
    private void trimFailedProxyProcess() {
        synchronized (this) {
            long now = new Date().getTime();
            for (Iterator<String> i = mRunningTargetProcessNames.iterator(); i.hasNext(); ) {
                String targetProcessName = i.next();
                ProxyProcessRecord record = mRecordsByTargetProcessName.get(targetProcessName);
                if (record.pid == 0 && !record.isPending) {
                    SandboxLogger.info(TAG, "trimFailedProxyProcess found process not running: " + record);
                    if (now - record.assignTime > PROCESS_REUSE_INTERVAL_MILLIES) {
                        SandboxLogger.warn(TAG, "trimFailedProxyProcess trim failed: " + record);
                        record.startingTargetComponentsByProxyName.clear();
                        // An empty kept set passed to onDied treats every component as lost before
                        // the target mapping is dropped.
                        record.onDied(new HashSet<>());
                        mRecordsByTargetProcessName.remove(targetProcessName);
                        // Removing through the iterator keeps the loop over
                        // mRunningTargetProcessNames valid.
                        i.remove();
                    }
                }
            }
        }
    }

    /**
     * First counts pending slots that have no pid. Only when that count reaches PROCESS_COUNT *
     * 0.5 are such slots released, and GMS targets are kept. For example, with PROCESS_COUNT at
     * 10, four pending slots are left alone and five are released.
     */
    private void trimPendingProxyProcess() {
        int count = 0;
        synchronized (this) {
            Collection<ProxyProcessRecord> records = mRecordsByTargetProcessName.values();
            for (ProxyProcessRecord record : records) {
                if (record.pid == 0 && record.isPending) {
                    SandboxLogger.debug(TAG, "trimPendingProxyProcess found pending process: " + record);
                    ++count;
                }
            }
            if (count >= ProxyConfig.PROCESS_COUNT * PROCESS_TRIM_PENDING_FACTOR) {
                SandboxLogger.info(TAG, "trimPendingProxyProcess: trim pending " + count);
                // The iterator belongs to the values view of mRecordsByTargetProcessName, so
                // it.remove() also removes that target's mapping from the map.
                for (Iterator<ProxyProcessRecord> it = records.iterator(); it.hasNext(); ) {
                    ProxyProcessRecord record = it.next();
                    if (record.pid == 0 && record.isPending &&
                            !Constants.GMS_PROCESS_NAMES.contains(record.targetProcessName)) {
                        SandboxLogger.info(TAG, "trimPendingProxyProcess trim pending process: " + record);
                        // Clearing isPending and the running entry leaves the slot with no owner
                        // in any index, so it is free for assignProxyProcess again once onDied has
                        // run.
                        record.isPending = false;
                        mRunningTargetProcessNames.remove(record.targetProcessName);
                        record.startingTargetComponentsByProxyName.clear();
                        record.onDied(new HashSet<>());
                        // remove through the iterator to avoid concurrent modification of the map
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Works in two stages. A non-forced call runs at most once per TRIM_INTERVAL_MILLIES, and a
     * forced call (trimAll) skips that check. The first stage releases failed slots once enough
     * targets are assigned. The second stage kills at most one background app, then releases
     * pending slots.
     */
    private void trimProxyProcess(boolean trimAll) {
        synchronized (this) {
            long now = new Date().getTime();
            if (!trimAll) {
                if (now - mLastTrimTime <= TRIM_INTERVAL_MILLIES) {
                    return;
                }
                mLastTrimTime = now;
            }

            boolean trimmed = false;
            // 26 * 0.6 = 15.6, so failed slots are trimmed once 16 or more targets are assigned;
            // the full slot count is used even when fewer slots were created.
            if (mRecordsByTargetProcessName.size() >= ProxyConfig.PROCESS_COUNT * ProxyProcessManager.PROCESS_TRIM_FAILURE_FACTOR) {
                SandboxLogger.info(TAG, "trimProxyProcess: trim failed " + mRecordsByTargetProcessName.size());
                trimFailedProxyProcess();
                trimmed = true;
            }

            // With PROCESS_COUNT at 10, this stage runs once 8 targets are assigned, or whenever
            // the last memory level is at least TRIM_MEMORY_RUNNING_LOW.
            if (mRecordsByTargetProcessName.size() >= ProxyConfig.PROCESS_COUNT * ProxyProcessManager.PROCESS_TRIM_ALL_FACTOR
                    || mTrimMemoryLevel >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                SandboxLogger.info(TAG, "trimProxyProcess: trim all " + mRecordsByTargetProcessName.size() + " " + mTrimMemoryLevel);
                // Prevents the failed-slot pass from running twice in one trim.
                if (!trimmed) {
                    trimFailedProxyProcess();
                }
                Context context = TmmsSandbox.getApplication();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
                if (appList == null) {
                    SandboxLogger.error(TAG, "trimProxyProcess getRunningAppProcesses failed");
                } else {
                    // Only processes that share the sandbox uid are candidates, and the current
                    // process is left out.
                    int sandboxUid = TmmsSandbox.getSandboxPackageInfo().applicationInfo.uid;
                    int myPid = Process.myPid();
                    final List<ActivityManager.RunningAppProcessInfo> sandboxProcesses = new ArrayList<>();
                    Set<String> sandboxPackages = new HashSet<>();
                    Set<String> foregroundPackages = new HashSet<>();
                    for (ActivityManager.RunningAppProcessInfo appInfo : appList) {
                        if (appInfo.uid == sandboxUid && appInfo.pid != myPid) {
                            sandboxProcesses.add(appInfo);
                            ProxyProcessRecord record = mRecordsByPid.get(appInfo.pid);
                            if (record != null) {
                                // A package counts as foreground when any tracked process hosting
                                // it is at IMPORTANCE_FOREGROUND, so all of that package's
                                // processes are spared below.
                                if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                    foregroundPackages.addAll(record.packageNames);
                                }
                                sandboxPackages.addAll(record.packageNames);
                            }
                        }
                    }
                    // With no other sandbox process running, the memory level is not reset, so the
                    // next trim retries.
                    if (sandboxProcesses.size() == 0) {
                        SandboxLogger.warn(TAG, "trimProxyProcess no sandbox process running");
                    } else {
                        // GMS packages do not count toward the "more than one app" condition. With
                        // only one non-GMS package hosted, nothing is killed, but the pending trim
                        // still runs.
                        sandboxPackages.removeAll(Constants.GMS_PACKAGE_NAMES);
                        if (sandboxPackages.size() > 1) {
                            // Orders kill candidates: non-GMS processes come before GMS processes,
                            // then higher importance values first (a cached 400 comes before a
                            // foreground 100), then higher lru, then higher pid.
                            Collections.sort(sandboxProcesses, new Comparator<ActivityManager.RunningAppProcessInfo>() {
                                @Override
                                public int compare(ActivityManager.RunningAppProcessInfo lhs, ActivityManager.RunningAppProcessInfo rhs) {
                                    boolean lhsGms = hasGmsPackage(lhs.pid);
                                    boolean rhsGms = hasGmsPackage(rhs.pid);
                                    if (lhsGms != rhsGms) {
                                        return lhsGms ? 1 : -1;
                                    }
                                    if (lhs.importance != rhs.importance) {
                                        return rhs.importance - lhs.importance;
                                    }
                                    if (lhs.lru != rhs.lru) {
                                        return rhs.lru - lhs.lru;
                                    }
                                    return rhs.pid - lhs.pid;
                                }
                            });
                            // Walks candidates in that order. Unknown or package-less processes
                            // are killed unless whitelisted, and the walk goes on. GMS and
                            // foreground processes are skipped. The first remaining process has
                            // all its packages killed, and the walk then stops.
                            for (ActivityManager.RunningAppProcessInfo appInfo : sandboxProcesses) {
                                ProxyProcessRecord record = mRecordsByPid.get(appInfo.pid);
                                if (record == null) {
                                    // Falls back to the process name for a sandbox process that
                                    // has not yet registered its pid.
                                    record = getRecordsByProxyProcessName(appInfo.processName);
                                }
                                if (record == null || record.packageNames.size() <= 0) {
                                    if (!mWhiteListPids.contains(appInfo.pid)) {
                                        SandboxLogger.info(TAG, "trimProxyProcess kill unknown process: " + appInfo.processName);
                                        Process.killProcess(appInfo.pid);
                                    }
                                    continue;
                                }
                                Set<String> gmsApps = new HashSet<>(record.packageNames);
                                gmsApps.retainAll(Constants.GMS_PACKAGE_NAMES);
                                if (!gmsApps.isEmpty()) {
                                    SandboxLogger.debug(TAG, "trimProxyProcess ignore because of gms: " + record.targetProcessName);
                                    continue;
                                }
                                Set<String> apps = new HashSet<>(record.packageNames);
                                apps.retainAll(foregroundPackages);
                                if (!apps.isEmpty()) {
                                    SandboxLogger.debug(TAG, "trimProxyProcess ignore because of foreground: " + record.targetProcessName);
                                    continue;
                                }
                                SandboxLogger.info(TAG, "trimProxyProcess kill: " + record.packageNames);
                                for (String app : record.packageNames) {
                                    // Kills every slot of the same bitness hosting each package,
                                    // not only this process, so an app spread over several slots
                                    // goes entirely.
                                    killProcessWithPackageName(app, record.processName.contains("ProxyProcess64"));
                                }
                                break;
                            }
                        }
                        trimPendingProxyProcess();
                        // Setting -1 makes the memory condition false until the next onTrimMemory
                        // call.
                        mTrimMemoryLevel = -1;
                    }
                }
            }
        }
    }

    /**
     * Returns the slot already mapped to the target if there is one. Otherwise it runs a throttled
     * trim and then reserves a random free slot, one whose targetProcessName is null, in the
     * requested pool. When every slot is taken it logs the state, forces a full trim and still
     * returns null for this call.
     */
    public String assignProxyProcess(String targetProcessName, boolean bits64) {
        synchronized (this) {
            String proxyProcessName = null;
            if (!mRecordsByTargetProcessName.containsKey(targetProcessName)) {
                trimProxyProcess(false);
                Set<String> availableProcesses = bits64 ? m64BitsRecordsByProxyProcessName.keySet() : mRecordsByProxyProcessName.keySet();
                List<String> processList = new ArrayList<>(availableProcesses);
                // Shuffling spreads targets over random slots instead of following HashMap
                // iteration order.
                Collections.shuffle(processList);
                for (String processName : processList) {
                    ProxyProcessRecord record = getRecordsByProxyProcessName(processName);
                    if (record.targetProcessName == null &&
                            !mRecordsByTargetProcessName.containsKey(targetProcessName)) {
                        proxyProcessName = processName;
                        SandboxLogger.info(TAG, "assignProxyProcess: " + proxyProcessName + " for " + targetProcessName);
                        onProxyProcessAssigned(record, targetProcessName);
                        break;
                    }
                }
                if (proxyProcessName == null) {
                    SandboxLogger.error(TAG, "No available process for component: " +
                            targetProcessName + " " + mRecordsByTargetProcessName.size());
                    // cleanup these running processes
                    dump("No available process: ");
                    trimProxyProcess(true);
                }
            } else {
                proxyProcessName = mRecordsByTargetProcessName.get(targetProcessName).processName;
            }
            return proxyProcessName;
        }
    }

    /**
     * Logs the assigned targets, every slot in both pools, and the running set, each line prefixed
     * by indent.
     */
    public void dump(String indent) {
        synchronized (this) {
            SandboxLogger.warn(TAG, String.format("%sAssigned# = %d (%s)\n", indent,
                    mRecordsByTargetProcessName.size(),
                    mRecordsByTargetProcessName.keySet().toString()));
            int i = 0;
            for (ProxyProcessRecord record : mRecordsByProxyProcessName.values()) {
                SandboxLogger.warn(TAG, String.format("%sRecord[%d] = %s\n", indent, i++, record.toString()));
            }
            i = 0;
            for (ProxyProcessRecord record : m64BitsRecordsByProxyProcessName.values()) {
                SandboxLogger.warn(TAG, String.format("%s64BitsRecord[%d] = %s\n", indent, i++, record.toString()));
            }
            SandboxLogger.warn(TAG, String.format("%sRunning# = %d (%s)\n", indent,
                    mRunningTargetProcessNames.size(), new ArrayList<>(mRunningTargetProcessNames)));
        }
    }

    /**
     * Returns null for a pid with no registered slot.
     */
    public IInterface getApplicationThread(int processId) {
        synchronized (this) {
            return mRecordsByPid.containsKey(processId) ? mRecordsByPid.get(processId).thread : null;
        }
    }

    /**
     * Merges running and starting components per proxy name; when both have entries, the running
     * ones come first in the new list. The name must match an existing slot, or the lookup result
     * is null and the call throws.
     */
    public Map<String, List<ComponentName>> getComponentsByProxyNameInProxyProcess(String proxyProcessName) {
        synchronized (this) {
            ProxyProcessRecord record = getRecordsByProxyProcessName(proxyProcessName);
            Map<String, List<ComponentName>> componentsByName = new HashMap<>(record.startingTargetComponentsByProxyName);
            for (Map.Entry<String, ? extends Collection<ComponentName>> entry : record.runningTargetComponentsByProxyName.entrySet()) {
                List<ComponentName> components = new ArrayList<>(entry.getValue());
                if (componentsByName.containsKey(entry.getKey())) {
                    components.addAll(componentsByName.get(entry.getKey()));
                }
                componentsByName.put(entry.getKey(), components);
            }
            return componentsByName;
        }
    }

    /**
     * Returns a copy, and an empty list for an untracked pid.
     */
    public List<String> getPackageNames(int processId) {
        synchronized (this) {
            return mRecordsByPid.containsKey(processId) ? new ArrayList<>(mRecordsByPid.get(processId).packageNames) : new ArrayList<String>();
        }
    }

    /**
     * Returns -1 when the target is not in the running set. It returns 0 when the target is
     * running but its process has not yet called onProxyProcessCreated.
     */
    public int getPidByTargetProcess(String targetProcessName) {
        synchronized (this) {
            return isTargetProcessRunning(targetProcessName) ? mRecordsByTargetProcessName.get(targetProcessName).pid : -1;
        }
    }

    /**
     * Reads the slot without taking the lock; the name must match an existing slot.
     */
    public List<SandboxActivityInfo> getProxyActivitiesInProcess(String proxyProcessName, int launchMode) {
        return getRecordsByProxyProcessName(proxyProcessName).proxyActivitiesByLaunchMode.get(launchMode);
    }

    public List<SandboxProviderInfo> getProxyProvidersInProcess(String proxyProcessName) {
        return getRecordsByProxyProcessName(proxyProcessName).proxyProviders;
    }

    public List<SandboxServiceInfo> getProxyServicesInProcess(String proxyProcessName) {
        return getRecordsByProxyProcessName(proxyProcessName).proxyServices;
    }

    public String getTargetProcessName(int processId) {
        synchronized (this) {
            return mRecordsByPid.containsKey(processId) ? mRecordsByPid.get(processId).targetProcessName : null;
        }
    }

    public int getUid(int processId) {
        synchronized (this) {
            return mRecordsByPid.containsKey(processId) ? mRecordsByPid.get(processId).uid : -1;
        }
    }

    /**
     * Reports true as soon as any slot of that bitness lists the package, whether or not its
     * process currently has a pid.
     */
    public boolean isPackageRunning(String packageName, boolean bits64) {
        synchronized (this) {
            for (ProxyProcessRecord record : (bits64 ? m64BitsRecordsByProxyProcessName : mRecordsByProxyProcessName).values()) {
                if (record.packageNames.contains(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean isTargetProcessRunning(String targetProcessName) {
        synchronized (this) {
            return mRunningTargetProcessNames.contains(targetProcessName);
        }
    }

    /**
     * Kills every slot of the chosen bitness that lists the package; the records are cleaned up
     * later through onProcessDied.
     */
    public void killProcessWithPackageName(String packageName, boolean bits64) {
        synchronized (this) {
            List<ProxyProcessRecord> records = queryRecordsByTargetPackage(packageName, bits64);
            for (ProxyProcessRecord record : records) {
                SandboxLogger.info(TAG, "killProcessWithPackageName: " + packageName + " " + record);
                killProcess(record);
            }
        }
    }

    /**
     * Marks an already assigned target as pending, so a death without kept components keeps its
     * slot reserved. Returns false if the target has no slot.
     */
    public boolean onPendingTargetProcessAssigned(String targetProcessName) {
        synchronized (this) {
            ProxyProcessRecord record = mRecordsByTargetProcessName.get(targetProcessName);
            if (record != null) {
                record.isPending = true;
                return true;
            }
            return false;
        }
    }

    /**
     * Handles a dead process. For an untracked pid it only drops the whitelist entry and returns
     * null. Otherwise it returns the slot's proxy process name, even when components were kept.
     */
    public String onProcessDied(int pid, Set<ComponentName> keptComponents) {
        synchronized (this) {
            ProxyProcessRecord record = mRecordsByPid.remove(pid);
            if (record == null) {
                mWhiteListPids.remove(pid);
                return null;
            }

            String targetProcessName = record.targetProcessName;
            SandboxLogger.info(TAG, "onProcessDied: " + pid + " " + record + " " + keptComponents);
            // The pid check skips cleanup when the slot has since been bound to another pid, so a
            // late death report cannot free a reused slot.
            if (record.pid == pid) {
                boolean hasKeptComponent = record.onDied(keptComponents);
                SandboxLogger.info(TAG, "onProcessDied: " + pid + " " + hasKeptComponent);
                if (!hasKeptComponent) {
                    mRunningTargetProcessNames.remove(targetProcessName);
                    // A pending target keeps its slot mapping after death, so a restart lands in
                    // the same proxy process.
                    if (!record.isPending) {
                        mRecordsByTargetProcessName.remove(targetProcessName);
                    }
                }
            }
            trimProxyProcess(false);
            return record.processName;
        }
    }

    /**
     * The class name is looked up as a slot name. An unmatched name is whitelisted and accepted. A
     * match whose assigned target differs from targetProcessName is rejected with false and
     * nothing is recorded. For a matched slot, targetProcessName must be non-null.
     */
    public boolean onProxyProcessCreated(int pid, int uid, IBinder thread, String className, String targetProcessName) {
        synchronized (this) {
            ProxyProcessRecord record = getRecordsByProxyProcessName(className);
            if (record == null) {
                // not a proxy process: whitelist its pid
                SandboxLogger.debug(TAG, "onProxyProcessCreated: " + pid + " " + className);
                mWhiteListPids.add(pid);
            } else {
                SandboxLogger.debug(TAG, "onProxyProcessCreated: " + pid + " " +
                        className + " " + record.targetProcessName + " " + record.assignTime);
                if (!targetProcessName.equals(record.targetProcessName)) {
                    SandboxLogger.error(TAG, "onProxyProcessCreated found conflict target: " +
                            targetProcessName + " " + record);
                    return false;
                }
                record.pid = pid;
                record.uid = uid;
                // From Android O the binder is wrapped through
                // IApplicationThread$Stub.asInterface, and on earlier releases through
                // ApplicationThreadNative.asInterface, reached by reflection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    record.thread = (IInterface) ReflectionUtils.invokePublic("android.app.IApplicationThread$Stub",
                            "asInterface", null, new Object[]{thread}, new Class[]{IBinder.class});
                } else {
                    record.thread = (IInterface) ReflectionUtils.invokePublic("android.app.ApplicationThreadNative",
                            "asInterface", null, new Object[]{thread}, new Class[]{IBinder.class});
                }
                mRecordsByPid.put(pid, record);
            }
            return true;
        }
    }

    /**
     * Stores the manager and wakes one thread blocked in kill64BitsProcess.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        synchronized (m64BitsRecordsByProxyProcessName) {
            m64BitsManager = ISandboxManager64.Stub.asInterface(binder);
            SandboxLogger.info(TAG, "onServiceConnected 64 bits manager: " + m64BitsManager);
            m64BitsRecordsByProxyProcessName.notify();
        }
    }

    /**
     * Clearing the manager under the same monitor keeps a later kill from using a dead binder.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        SandboxLogger.error(TAG, "onServiceDisconnected: " + componentName);
        synchronized(m64BitsRecordsByProxyProcessName) {
            m64BitsManager = null;
        }
    }

    /**
     * Records the target's package on the slot. A clear 0x80000000 bit in intentFlags adds the
     * target to the running set; a set bit marks the slot pending instead.
     */
    public void onTargetComponentAssigned(String proxyProcessName, String proxyComponentName,
                                          ComponentInfo component, int intentFlags) {
        synchronized (this) {
            SandboxLogger.verbose(TAG, "onTargetComponentAssigned: " + component.name +
                    " / " + proxyComponentName + " (" + component.processName + ")");
            ProxyProcessRecord record = getRecordsByProxyProcessName(proxyProcessName);
            record.packageNames.add(component.packageName);
            if ((intentFlags & 0x80000000) == 0) {
                mRunningTargetProcessNames.add(component.processName);
            } else {
                record.isPending = true;
            }
            record.onTargetComponentAssigned(proxyComponentName, component);
        }
    }

    /**
     * The proxy component's class name is turned into its slot's process name to find the record.
     */
    public void onTargetComponentCreated(String proxyComponentName, ComponentName targetComponent, int userId) {
        synchronized (this) {
            SandboxLogger.debug(TAG, "onTargetComponentCreated: " + targetComponent.getClassName() +
                    " / " + proxyComponentName + " (" + targetComponent.getPackageName() + ")");
            ProxyProcessRecord record = getRecordsByProxyProcessName(ProxyConfig.classNameToProcessName(proxyComponentName));
            record.onTargetComponentCreated(proxyComponentName, targetComponent, userId);
        }
    }

    /**
     * Once the last component leaves a slot, the whole process is killed; a throttled trim follows
     * either way.
     */
    public void onTargetComponentDestroyed(String proxyComponentName, ComponentName targetComponent) {
        synchronized (this) {
            SandboxLogger.debug(TAG, "onTargetComponentDestroyed: " + targetComponent.getClassName() +
                    " / " + proxyComponentName + " (" + targetComponent.getPackageName() + ")");
            ProxyProcessRecord record = getRecordsByProxyProcessName(ProxyConfig.classNameToProcessName(proxyComponentName));
            record.onTargetComponentDestroyed(proxyComponentName, targetComponent);
            if (record.isEmpty()) {
                SandboxLogger.info(TAG, "onTargetComponentDestroyed kill empty process: " + record);
                killProcess(record);
            }
            trimProxyProcess(false);
        }
    }

    /**
     * Stores the level without the instance lock, then forces a full trim. A level of
     * TRIM_MEMORY_RUNNING_LOW or higher always reaches the kill stage.
     */
    public void onTrimMemory(int level) {
        mTrimMemoryLevel = level;
        trimProxyProcess(true);
    }

    /**
     * Merges the component maps of every slot hosting the package. putAll replaces earlier
     * entries, so starting components override running ones under the same proxy name, and later
     * slots override earlier ones. The returned collections are the records' own.
     */
    public Map<String, Collection<ComponentName>> queryComponentsByProxyNameInTargetPackage(String packageName, boolean bits64) {
        synchronized (this) {
            List<ProxyProcessRecord> records = queryRecordsByTargetPackage(packageName, bits64);
            Map<String, Collection<ComponentName>> componentsByName = new HashMap<>();
            for (ProxyProcessRecord record : records) {
                componentsByName.putAll(record.runningTargetComponentsByProxyName);
                componentsByName.putAll(record.startingTargetComponentsByProxyName);
            }
            return componentsByName;
        }
    }

    /**
     * Kills every other process with the sandbox uid, through killProcess for tracked pids so
     * 64-bit slots and the kill notification are handled, then exits this process.
     */
    public void suicide(Context context) {
        dump("suicide: ");

        int pid = Process.myPid();
        int sandboxUid = TmmsSandbox.getSandboxPackageInfo().applicationInfo.uid;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        // If the process list cannot be read, nothing is killed and this process does not exit.
        if (appList == null) {
            return;
        }
        synchronized (this) {
            for (ActivityManager.RunningAppProcessInfo appInfo : appList) {
                if (appInfo.uid == sandboxUid && appInfo.pid != pid) {
                    ProxyProcessRecord record = mRecordsByPid.get(appInfo.pid);
                    SandboxLogger.error(TAG, "suicide found pid [" + appInfo.pid + "]: " + record);
                    if (record != null) {
                        killProcess(record);
                    } else {
                        Process.killProcess(appInfo.pid);
                    }
                }
            }
        }
        System.exit(0);
    }
}
