package com.pelsavio.tmmssandbox.hook.aosp.com.android.server;

import android.content.Context;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

/**
 * Stands in for the drop box system service.
 * Each hooked call puts the host package in place of a sandboxed caller's package in args, then
 * forwards the same array to the real service. Other calls reach the real service unchanged.
 */
public class TMDropBoxManagerService extends FakeService {

    @Override
    protected String getServiceName() {
        return Context.DROPBOX_SERVICE;
    }

    @Override
    protected String getServiceStub() {
        return "com.android.internal.os.IDropBoxManagerService$Stub";
    }

    public boolean installForApi14() {
        return super.installHook();
    }

    public Object getNextEntry(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getNextEntryWithAttribution(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
