package com.pelsavio.tmmssandbox.hook.aosp.com.android.server;

import android.os.Build;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

/**
 * Stands in for the storage (mount) system service.
 * Each hooked call puts the host package in place of a sandboxed caller's package in args, then
 * forwards the same array to the real service. Other calls reach the real service unchanged.
 */
public class TMMountService extends FakeService {

    @Override
    protected String getServiceName() {
        return "mount";
    }

    @Override
    protected String getServiceStub() {
        return Build.VERSION.SDK_INT >= 26 ? "android.os.storage.IStorageManager$Stub" : "android.os.storage.IMountService$Stub";
    }

    public boolean installForApi14() {
        return super.installHook();
    }

    public Object getVolumeList(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object mkdirs(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object mountObb(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object unmountObb(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getCacheQuotaBytes(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getCacheSizeBytes(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getAllocatableBytes(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object allocateBytes(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getExternalStorageMountMode(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getManageSpaceActivityIntent(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
