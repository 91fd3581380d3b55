/*
 * Hooks the network score service and answers one call with null.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.net;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMNetworkScoreService extends FakeService {
    @Override
    protected String getServiceName() {
        return "network_score";
    }

    @Override
    protected String getServiceStub() {
        return "android.net.INetworkScoreService$Stub";
    }

    public boolean installForApi21() {
        // The false argument selects a variant of the base installHook.
        return super.installHook(false);
    }

    // for API 26+
    public Object getActiveScorerPackageForApi26(Object obj, Method method, Object[] args) throws Throwable {
        // Reports no active scorer package, without reaching the real service.
        return null;
    }
}
