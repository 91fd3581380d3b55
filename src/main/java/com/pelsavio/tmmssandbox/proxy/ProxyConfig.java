/*
 * Static naming rules that turn proxy component class names into process names, task affinities,
 * launch modes and provider authorities. The process and authority conversions cut the name at the
 * first '$', keep the outer class and rewrite its package prefix; for names without '$' they
 * return null.
 */
package com.pelsavio.tmmssandbox.proxy;

import com.pelsavio.tmmssandbox.TmmsSandbox;

/**
 * Proxy component configuration
 */
public class ProxyConfig {
    /**
     * Number of activity slots per affinity group, used as the divisor in activityNameToAffinity.
     */
    public static final int ACTIVITY_COUNT_PER_PROCESS = 4;

    public static final int PROCESS_COUNT = 26;

    public static final String PROXY_CLASS_BASE = "com.pelsavio.tmmssandbox.proxy.ProxyProcess";
    public static final String PROXY_64BITS_CLASS_BASE = "com.pelsavio.tmmssandbox.proxy.ProxyProcess64";

    public static final String PROXY_DIALOG_ACTIVITY_KEY = "DialogActivity";
    public static final String PROXY_SERVICE_KEY = "ProxyService";
    public static final String PROXY_64BITS_KEY = "ProxyProcess64";

    public static final Class ACTIVITY_CLASS = ProxyActivity.class;
    public static final Class SERVICE_CLASS = ProxyService.class;
    public static final Class RECEIVER_CLASS = ProxyReceiver.class;

    /**
     * Convert proxy activity name to affinity name
     */
    public static String activityNameToAffinity(String activityName) {
        // The affinity index counts the last character from 'A', four letters per group. For
        // example, a name ending in 'F' gives (70-65)/4 = 1, so the result is <process>.affinity1.
        char tail = activityName.charAt(activityName.length() - 1);
        int idx = (tail - 'A') / ACTIVITY_COUNT_PER_PROCESS;
        return classNameToProcessName(activityName) + ".affinity" + idx;
    }

    /**
     * SingleTop gives 1, SingleTask 2, SingleInstance 3 and anything else 0, matching the
     * ActivityInfo launch-mode constants; the checks run in that order, so the first match wins.
     */
    public static int activityNameToLaunchMode(String activityName) {
        int launchMode = 0;
        if (activityName.contains("SingleTop")) {
            launchMode = 1;
        } else if (activityName.contains("SingleTask")) {
            launchMode = 2;
        } else if (activityName.contains("SingleInstance")) {
            launchMode = 3;
        }
        return launchMode;
    }

    /**
     * Convert base class (com.pelsavio.tmmssandbox.proxy.ProxyProcess1)
     * name to process name (com.pelsavio.tmmssandbox.ProxyProcess1)
     */
    public static String baseClassNameToProcessName(String baseClassName) {
        return baseClassName.replace(
                "com.pelsavio.tmmssandbox.proxy.",
                "com.pelsavio.tmmssandbox.");
    }

    /**
     * Convert proxy component name to process name
     */
    public static  String classNameToProcessName(String className) {
        int pos = className.indexOf('$');
        if (pos == -1) {
            return null;
        }
        return baseClassNameToProcessName(className.substring(0, pos));
    }

    /**
     * Example: com.pelsavio.tmmssandbox.proxy.ProxyProcess3$Provider0 becomes <32-bit
     * package>.stub.provider.process3. The 64-bit check has to come first, because the 64-bit
     * prefix begins with the 32-bit one and would otherwise be rewritten as process64.
     */
    public static String providerNameToAuthority(String providerName) {
        int pos = providerName.indexOf('$');
        if (pos == -1) {
            return null;
        }
        if (providerName.contains(PROXY_64BITS_KEY)) {
            return providerName.substring(0, pos).replace(
                PROXY_64BITS_CLASS_BASE, TmmsSandbox.get64BitsPkgName() + ".stub.provider.process");
        } else {
            return providerName.substring(0, pos).replace(
                PROXY_CLASS_BASE, TmmsSandbox.get32BitsPkgName() + ".stub.provider.process");
        }
    }
}
