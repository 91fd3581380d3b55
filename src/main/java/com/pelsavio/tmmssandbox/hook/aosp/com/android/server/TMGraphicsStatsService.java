package com.pelsavio.tmmssandbox.hook.aosp.com.android.server;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

/**
 * Stands in for the graphics statistics system service.
 * Each hooked call puts the host package in place of a sandboxed caller's package in args, then
 * forwards the same array to the real service. Other calls reach the real service unchanged.
 */
public class TMGraphicsStatsService extends FakeService {

    @Override
    protected String getServiceName() {
        return "graphicsstats";
    }

    @Override
    protected String getServiceStub() {
        return "android.view.IGraphicsStats$Stub";
    }

    public boolean installForApi24() {
        return super.installHook();
    }

    public Object requestBufferForProcess(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
