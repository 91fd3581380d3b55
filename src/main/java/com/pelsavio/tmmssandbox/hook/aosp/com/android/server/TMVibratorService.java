package com.pelsavio.tmmssandbox.hook.aosp.com.android.server;

import android.content.Context;
import android.os.Build;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

/**
 * Stands in for the vibrator system service.
 * Each hooked call puts the host package in place of a sandboxed caller's package in args, then
 * forwards the same array to the real service. Other calls reach the real service unchanged.
 */
public class TMVibratorService extends FakeService {

    @Override
    protected String getServiceName() {
        return Build.VERSION.SDK_INT >= 31 ? "vibrator_manager" : Context.VIBRATOR_SERVICE;
    }

    @Override
    protected String getServiceStub() {
        return Build.VERSION.SDK_INT >= 31 ? "android.os.IVibratorManagerService$Stub" : "android.os.IVibratorService$Stub";
    }

    public boolean installForApi14() {
        return super.installHook();
    }

    public Object vibrate(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object vibratePattern(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object setAlwaysOnEffect(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object performHapticFeedback(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
