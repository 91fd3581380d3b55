/*
 * Puts the shared TMInstrumentationImpl into ActivityThread's mInstrumentation field and keeps the
 * replaced Instrumentation inside the impl. fixHook may be called repeatedly: it swaps only when
 * the field holds something else, and it returns true only when it swapped.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.app;

import android.app.Instrumentation;

import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.impl.android.app.TMInstrumentationImpl;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

public class TMInstrumentation extends HookBase {
    private static final String TAG = TMInstrumentation.class.getSimpleName();

    /**
     * One impl is shared by the process, so each fixHook reuses it and only updates the instance
     * it wraps.
     */
    private static TMInstrumentationImpl sImpl  = new TMInstrumentationImpl();

    public static boolean fixHook() {

        Object activityThread = SandboxActivityThread.currentActivityThread();
        Class<?> activityThreadClass = activityThread.getClass();
        Instrumentation mInstrumentation = (Instrumentation)ReflectionUtils.getField(activityThreadClass, "mInstrumentation", activityThread);
        boolean ret = false;
        if (!TMInstrumentationImpl.class.isInstance(mInstrumentation)) {
            sImpl.setOldObj(mInstrumentation);
            ReflectionUtils.setField(activityThreadClass, "mInstrumentation", activityThread, sImpl);
            SandboxLogger.logDebug(TAG, "Install TMInstrumentation Hook new=" + sImpl);
            ret = true;
        } else {
            SandboxLogger.logDebug(TAG, "TMInstrumentation has installed,skip");
        }
        return ret;
    }

    @Override
    public boolean install() {
        // Whether or not a swap happened, install reports success.
        fixHook();
        return true;
    }
}
