/*
 * Describes one proxy process slot: the proxy activities, services and providers declared as
 * nested classes of a given class, plus the target process currently mapped onto it. Target
 * components move from starting, when assigned, to running, when created, and out when destroyed.
 * isEmpty reports when both maps are empty. onDied clears the process identity and reports whether
 * work remains to restart it. Fields are package-private and are not synchronized here.
 */
package com.pelsavio.tmmssandbox.runtime.service.am;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.IInterface;

import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProxyProcessRecord {
    private static final String TAG = "ProxyProcessRecord";

    final String processName;
    /**
     * Activities are grouped by their launch mode so a proxy of the right mode can be looked up
     * directly.
     */
    final Map<Integer, List<SandboxActivityInfo>> proxyActivitiesByLaunchMode = new HashMap<>();
    final List<SandboxServiceInfo> proxyServices = new ArrayList<>();
    final List<SandboxProviderInfo> proxyProviders = new ArrayList<>();
    // packageNames for target processes in this proxy process
    final Set<String> packageNames = new HashSet<>();
    // components to be started in this proxy process
    final Map<String /* proxy component name */, List<ComponentName>> startingTargetComponentsByProxyName = new HashMap<>();
    // components created and running in this proxy process
    final Map<String /* proxy component name */, LinkedHashSet<ComponentName>> runningTargetComponentsByProxyName = new HashMap<>();

    // actual process id
    int pid;

    int uid;

    /**
     * When set, onDied keeps targetProcessName even if nothing remains to start.
     */
    boolean isPending;
    // target process name
    String targetProcessName;
    IInterface thread;

    // when this process has been assigned
    long assignTime;

    /**
     * Walks every class nested in className, however deep, and sorts each proxy by type. A missing
     * className throws ClassNotFoundException.
     */
    public ProxyProcessRecord(String processName, String className) throws ClassNotFoundException, PackageManager.NameNotFoundException {
        this.processName = processName;

        for (Class<?> child : Class.forName(className).getDeclaredClasses()) {
            initProxyInfo(child);
        }

        SandboxLogger.logDebug(TAG, "init: " + processName + " " + className);
    }

    private void initProxyInfo(Class<?> clz) throws PackageManager.NameNotFoundException {
        if (Activity.class.isAssignableFrom(clz)) {
            SandboxActivityInfo ai = new SandboxActivityInfo(clz.getName());

            List<SandboxActivityInfo> infos = proxyActivitiesByLaunchMode.get(ai.launchMode);
            if (infos == null) {
                infos = new ArrayList<>();
                proxyActivitiesByLaunchMode.put(ai.launchMode, infos);
            }
            infos.add(ai);
        } else if (Service.class.isAssignableFrom(clz)) {
            proxyServices.add(new SandboxServiceInfo(clz.getName()));
        } else if (ContentProvider.class.isAssignableFrom(clz)) {
            proxyProviders.add(new SandboxProviderInfo(clz.getName()));
        } else {
            // A class that is not an activity, service or provider is treated as a container, and
            // its own nested classes are scanned.
            for (Class<?> child : clz.getDeclaredClasses()) {
                initProxyInfo(child);
            }
        }
    }

    boolean isEmpty() {
        return startingTargetComponentsByProxyName.isEmpty()
                && runningTargetComponentsByProxyName.isEmpty();
    }

    // onDied returns whether components are still to be started in this proxy process after clearing it
    boolean onDied(Set<ComponentName> serviceToRecreate) {
        pid = 0;
        uid = 0;
        thread = null;

        packageNames.clear();
        runningTargetComponentsByProxyName.clear();

        for (List<ComponentName> components : startingTargetComponentsByProxyName.values()) {
            for (ComponentName component : components) {
                packageNames.add(component.getPackageName());
            }
        }
        for (ComponentName component : serviceToRecreate) {
            packageNames.add(component.getPackageName());
        }

        boolean isRunning = !startingTargetComponentsByProxyName.isEmpty() || !serviceToRecreate.isEmpty();
        if (!isRunning) {
            assignTime = 0L;

            if (! isPending) {
                targetProcessName = null;
            }
        } else {
            assignTime = new Date().getTime();
        }
        return isRunning;
    }

    void onTargetComponentAssigned(String proxyName, ComponentInfo info) {
        assignTime = new Date().getTime();

        // Because && binds tighter than ||, this returns for any ProviderInfo and for an
        // ActivityInfo assigned to a proxy whose name contains "ProxyService". Such assignments
        // refresh assignTime but are not tracked as starting.
        if (proxyName.contains("ProxyService") && info instanceof ActivityInfo || info instanceof ProviderInfo) {
            return;
        }

        ComponentName tComponentName = new ComponentName(info.packageName, info.name);

        List<ComponentName> componentNames =
                startingTargetComponentsByProxyName.get(proxyName);

        if (componentNames == null) {
            componentNames = new ArrayList<>();
            startingTargetComponentsByProxyName.put(proxyName, componentNames);
        }

        // The list can hold duplicates: assigning a component twice adds two entries, and each
        // creation removes one, since List.remove takes out the first match.
        componentNames.add(tComponentName);
    }

    void onTargetComponentCreated(String proxyName, ComponentName tComponentName, int launchMode) {
        // Components with LAUNCH_SINGLE_INSTANCE are left as they are: they stay in the starting
        // list and are not added to running.
        if (launchMode != ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            // move components from starting to running
            List<ComponentName> startingComponentNames = startingTargetComponentsByProxyName.get(proxyName);
            if (startingComponentNames != null) {
                startingComponentNames.remove(tComponentName);
                if (startingComponentNames.size() == 0) {
                    startingTargetComponentsByProxyName.remove(proxyName);
                }
            }

            // The LinkedHashSet keeps one entry per component, in creation order.
            LinkedHashSet<ComponentName> runningComponents = runningTargetComponentsByProxyName.get(proxyName);
            if (runningComponents == null) {
                runningComponents = new LinkedHashSet<>();
                runningTargetComponentsByProxyName.put(proxyName, runningComponents);
            }

            runningComponents.add(tComponentName);
        }
    }

    void onTargetComponentDestroyed(String proxyName, ComponentName tComponentName) {
        Set<ComponentName> runningComponents = runningTargetComponentsByProxyName.get(proxyName);
        if (runningComponents != null) {
            runningComponents.remove(tComponentName);
            // Dropping the empty set lets isEmpty become true once the last component is
            // destroyed.
            if (runningComponents.size() == 0) {
                runningTargetComponentsByProxyName.remove(proxyName);
            }
        }
    }

    @Override
    public String toString() {
        return "ProxyProcessRecord{" +
                "processName='" + processName + '\'' +
                ", packageNames=" + packageNames +
                ", startingTargetComponentsByProxyName=" + startingTargetComponentsByProxyName +
                ", runningTargetComponentsByProxyName=" + runningTargetComponentsByProxyName +
                ", pid=" + pid +
                ", uid=" + uid +
                ", isPending=" + isPending +
                ", targetProcessName='" + targetProcessName + '\'' +
                ", thread=" + thread +
                ", assignTime=" + assignTime +
                '}';
    }
}
