/*
 * Proxies the "media_session" system service. createSession applies FakeService's
 * replaceCallingPackage to its arguments and then forwards them to the original object.
 * installForApi21 only installs the hook.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.media;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMMediaSessionService extends FakeService {
    public boolean installForApi21() {
        return super.installHook();
    }

    @Override
    protected String getServiceName() {
        return "media_session";
    }

    @Override
    protected String getServiceStub() {
        return "android.media.session.ISessionManager$Stub";
    }

    public Object createSession(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
