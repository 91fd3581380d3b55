/*
 * Hooks the "search" service through installHook in installForApi14 and rewrites the component
 * passed to getSearchableInfo before the call is forwarded to mOldObj.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.search;

import android.content.ComponentName;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;

import java.lang.reflect.Method;

/**
 * Search service impl
 */
public class TMSearchManagerService extends FakeService {

    @Override
    protected String getServiceName() {
        return "search";
    }

    @Override
    protected String getServiceStub() {
        return "android.app.ISearchManager$Stub";
    }

    public boolean installForApi14() {
        return super.installHook();
    }

    public Object getSearchableInfo(Object proxy, Method method, Object[] args) throws Throwable {
        // The first argument must be a ComponentName, otherwise the cast throws.
        ComponentName componentName = (ComponentName) args[0];
        // redirect to the host component that runs this component, if any
        String qcnStr = SandboxManager.getInstance().amsQueryRunningComponentName(componentName);
        // A null answer leaves the original component in place; otherwise the component becomes
        // the host package name paired with the class name string that was returned.
        if (qcnStr != null) {
            args[0] = new ComponentName(TmmsSandbox.getHostPkgName(), qcnStr);
        }

        return method.invoke(mOldObj, args);
    }
}
