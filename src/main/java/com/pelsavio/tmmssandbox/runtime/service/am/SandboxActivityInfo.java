/*
 * Holds a component name together with the launch mode and task affinity that ProxyConfig derives
 * from it once, at construction; toString prints all three for logging.
 */
package com.pelsavio.tmmssandbox.runtime.service.am;

import com.pelsavio.tmmssandbox.proxy.ProxyConfig;

public class SandboxActivityInfo {
    public String name;
    public int launchMode;
    public String taskAffinity;

    public SandboxActivityInfo(String name) {
        this.name = name;
        this.launchMode = ProxyConfig.activityNameToLaunchMode(name);
        this.taskAffinity = ProxyConfig.activityNameToAffinity(name);
    }

    public String toString() {
        return "SandboxActivityInfo{" +
                "name='" + name + '\'' +
                ", launchMode=" + launchMode +
                ", taskAffinity='" + taskAffinity + '\'' +
                '}';
    }
}
