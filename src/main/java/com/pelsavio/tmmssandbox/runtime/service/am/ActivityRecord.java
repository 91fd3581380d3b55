/*
 * Pairs a target activity's ActivityInfo with the proxy component name chosen for it. The task
 * affinity is copied at construction, and the package-private fields are read directly by other
 * classes in this package.
 */
package com.pelsavio.tmmssandbox.runtime.service.am;

import android.content.pm.ActivityInfo;

public class ActivityRecord {
    String proxyName;
    ActivityInfo info;
    String taskAffinity;

    public ActivityRecord(String proxyName, ActivityInfo info) {
        this.proxyName = proxyName;
        this.info = info;
        this.taskAffinity = info.taskAffinity;
    }

    @Override
    public String toString() {
        return "ActivityRecord{" +
                "proxyName='" + proxyName + '\'' +
                ", info=" + info +
                ", taskAffinity='" + taskAffinity + '\'' +
                '}';
    }
}
