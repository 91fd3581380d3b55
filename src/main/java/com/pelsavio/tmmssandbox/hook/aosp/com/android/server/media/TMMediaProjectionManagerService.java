/*
 * Proxies the media projection binder service. createProjection and hasProjectionPermission pass
 * their arguments through replaceCallingPackage, then forward them to mOldObj.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.media;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMMediaProjectionManagerService extends FakeService {
    @Override
    protected String getServiceName() {
        return "media_projection";
    }

    @Override
    protected String getServiceStub() {
        return "android.media.projection.IMediaProjectionManager$Stub";
    }

    /**
     * Installs the hook through the inherited installHook and returns its result unchanged.
     */
    public boolean installForApi19() {
        return super.installHook();
    }

    public Object createProjection(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object hasProjectionPermission(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
