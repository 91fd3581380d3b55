/*
 * Hooks the network management service. It swallows one call by returning null without forwarding
 * it.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.os;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMNetworkManagementService extends FakeService {

    @Override
    protected String getServiceName() {
        return "network_management";
    }

    @Override
    protected String getServiceStub() {
        return "android.os.INetworkManagementService$Stub";
    }

    @Override
    public boolean install() {
        return super.installHook();
    }

    public Object setUidCleartextNetworkPolicyForApi23(Object who, Method method, Object[] args) throws Throwable {
        // The cleartext policy request is discarded, and the caller gets null.
        return null;
    }

}
