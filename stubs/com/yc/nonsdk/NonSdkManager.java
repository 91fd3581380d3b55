// Stand-in for the com.yc.nonsdk library (not served by any registry): only what the engine calls.
package com.yc.nonsdk;

import java.lang.reflect.Method;

/**
 * Stand-in for the unserved com.yc.nonsdk library: lifts Android's hidden-API restriction
 * (Android 9+) for this process, so the engine's reflection on framework internals works. It
 * calls the framework's own VMRuntime.setHiddenApiExemptions with the prefix "L" (every class),
 * looking the methods up through Class's own reflection methods, whose caller is the framework.
 * On the JVM there is no VMRuntime and nothing to lift.
 */
public class NonSdkManager {
    private static final NonSdkManager INSTANCE = new NonSdkManager();

    public static NonSdkManager a() {
        return INSTANCE;
    }

    /** Returns true when the exemption was set. */
    public boolean b() {
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", new Class<?>[0]);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions",
                    new Class<?>[]{String[].class});
            setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
