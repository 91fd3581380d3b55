/*
 * Proxies the "media_router" system service. registerClientAsUser applies FakeService's
 * replaceCallingPackage to the arguments and then forwards them unchanged to the original object.
 * installForApi19 does nothing more than install the hook.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.media;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMMediaRouterService extends FakeService {
    public boolean installForApi19() {
        return super.installHook();
    }

    @Override
    protected String getServiceName() {
        return "media_router";
    }

    @Override
    protected String getServiceStub() {
        return "android.media.IMediaRouterService$Stub";
    }

    public Object registerClientAsUser(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
