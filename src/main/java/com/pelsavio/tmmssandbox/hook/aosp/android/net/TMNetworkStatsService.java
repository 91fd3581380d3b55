/*
 * Hooks the network stats service and drops three of its calls, answering each with null instead
 * of calling the real service. The install override delegates to installHook.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.net;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMNetworkStatsService extends FakeService{
    @Override
    protected String getServiceName() {
        return "netstats";
    }

    @Override
    protected String getServiceStub() {
        return "android.net.INetworkStatsService$Stub";
    }

    @Override
    public boolean install() {
        return super.installHook();
    }

    public Object advisePersistThreshold(Object who, Method method, Object[] args) throws Throwable{
        // Returning null here and in the two handlers below means the real service never receives
        // the call.
        return null;
    }

    public Object setUidForeground(Object who, Method method, Object[] args) throws Throwable{
        return null;
    }

    public Object incrementOperationCount(Object who, Method method, Object[] args) throws Throwable{
        return null;
    }
}
