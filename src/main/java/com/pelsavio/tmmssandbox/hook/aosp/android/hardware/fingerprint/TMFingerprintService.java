/*
 * Puts a proxy in front of the platform fingerprint binder service. Each handled method passes the
 * call arguments through replaceCallingPackage and then calls the same method on mOldObj with
 * them, returning its result. Calls the class does not handle are left to FakeService.
 * installForApi23 installs the hook through the inherited installHook.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.hardware.fingerprint;

import android.os.Build;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMFingerprintService extends FakeService {
    @Override
    protected String getServiceName() {
        // The platform registers the fingerprint service as "fingerprint" on every release.
        return "fingerprint";
    }

    @Override
    protected String getServiceStub() {
        return "android.hardware.fingerprint.IFingerprintService$Stub";
    }

    /**
     * Returns whatever installHook reports; this class adds no check of its own.
     */
    public boolean installForApi23() {
        return super.installHook();
    }

    /**
     * The pattern shared by every handler below: the args are rewritten in place, then the same
     * Method is invoked reflectively on mOldObj, so the real service sees the rewritten arguments.
     */
    public Object isHardwareDetected(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object authenticate(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object cancelAuthentication(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getEnrolledFingerprints(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object hasEnrolledFingerprints(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getAuthenticatorId(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
