/*
 * Hooks the service registered as "restrictions" through FakeService.installHook, called from
 * installForApi21; getApplicationRestrictions rewrites the calling package in its arguments with
 * replaceCallingPackage and then forwards the call to mOldObj.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.restrictions;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMRestrictionsManagerService extends FakeService {

    @Override
    protected String getServiceName() {
        return "restrictions";
    }

    @Override
    protected String getServiceStub() {
        return "android.content.IRestrictionsManager$Stub";
    }

    public boolean installForApi21() {
        return super.installHook();
    }

    public Object getApplicationRestrictions(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
