/*
 * Intercepts nine audio service methods, and every handler follows the same two steps. It passes
 * its argument array and the KITKAT API level to the inherited replaceCallingPackageAfterApi. It
 * then invokes the intercepted method on mOldObj with the possibly changed arguments and returns
 * that result. A new audio method would be added as a handler with the same signature and shape.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.audio;

import android.os.Build;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMAudioService extends FakeService {

    @Override
    protected String getServiceStub() {
        return "android.media.IAudioService$Stub";
    }

    @Override
    protected String getServiceName() {
        return "audio";
    }

    /**
     * Only delegates to the inherited installHook and returns its success flag unchanged.
     */
    public boolean installForApi14() {
        return super.installHook();
    }

    public Object adjustLocalOrRemoteStreamVolume(Object fake, Method original, Object[] args) throws Throwable {
        // KITKAT is passed to the inherited helper as its API level. Each of the nine handlers
        // passes it separately, so changing the level in one handler affects only that method.
        replaceCallingPackageAfterApi(Build.VERSION_CODES.KITKAT, args);
        return original.invoke(mOldObj, args);
    }

    public Object adjustMasterVolume(Object fake, Method original, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(Build.VERSION_CODES.KITKAT, args);
        return original.invoke(mOldObj, args);
    }

    public Object adjustStreamVolume(Object fake, Method original, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(Build.VERSION_CODES.KITKAT, args);
        return original.invoke(mOldObj, args);
    }

    public Object adjustSuggestedStreamVolume(Object fake, Method original, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(Build.VERSION_CODES.KITKAT, args);
        return original.invoke(mOldObj, args);
    }

    public Object adjustVolume(Object fake, Method original, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(Build.VERSION_CODES.KITKAT, args);
        return original.invoke(mOldObj, args);
    }

    public Object requestAudioFocus(Object fake, Method original, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(Build.VERSION_CODES.KITKAT, args);
        return original.invoke(mOldObj, args);
    }

    public Object setStreamVolume(Object fake, Method original, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(Build.VERSION_CODES.KITKAT, args);
        return original.invoke(mOldObj, args);
    }

    public Object registerRemoteControlClient(Object fake, Method original, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(Build.VERSION_CODES.KITKAT, args);
        return original.invoke(mOldObj, args);
    }

    public Object setMasterVolume(Object fake, Method original, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(Build.VERSION_CODES.KITKAT, args);
        return original.invoke(mOldObj, args);
    }
}
