/*
 * Supplies the service name "user" and the IUserManager stub class name to FakeService, whose
 * installHook is called from install, and defines handlers that each take the proxy, the reflected
 * Method and its argument array. The application-restriction get and set calls first pass their
 * arguments through replaceCallingPackage and are then invoked on mOldObj. Several other calls
 * never reach the real service and answer with null, an empty list or a fresh default instance.
 * getProfiles tries the real service first and falls back to an empty list if that call throws.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.pm;

import android.os.Bundle;

import com.pelsavio.tmmssandbox.hook.aosp.android.server.pm.TMPackageManagerService;
import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Method;
import java.util.Collections;

public class TMUserManagerService extends FakeService {

    private static final String TAG = TMPackageManagerService.class.getSimpleName();

    public TMUserManagerService() {
    }

    @Override
    protected String getServiceName() {
        return "user";
    }

    @Override
    protected String getServiceStub() {
        return "android.os.IUserManager$Stub";
    }

    @Override
    public boolean install() {
        return super.installHook();
    }

    public Object getApplicationRestrictions(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        Bundle result = (Bundle) method.invoke(mOldObj, args);
        if (result == null) {
            SandboxLogger.logDebug(TAG, "getApplicationRestrictions result:null");
        } else {
            // Builds a debug string from every key; a Bundle holding key "a" mapped to 1 is logged
            // as "Bundle{ a => 1; }Bundle". The Bundle itself is returned unchanged.
            String resultStr = "Bundle{";
            for (String key : result.keySet()) {
                resultStr += " " + key + " => " + result.get(key) + ";";
            }
            resultStr += " }Bundle";

            SandboxLogger.logDebug(TAG, "getApplicationRestrictions result:" + resultStr);
        }

        return result;
    }

    public Object getApplicationRestrictionsForUser(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object removeRestrictions(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }

    public Object getDefaultGuestRestrictions(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }

    public Object setDefaultGuestRestrictions(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }

    public Object setApplicationRestrictions(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getProfileParent(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }

    public Object getUserIcon(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }

    public Object getUserInfo(Object proxy, Method method, Object[] args) throws Throwable {
        // Creates an instance of the declared return type through its no-argument constructor, so
        // every field keeps its default value; a type without an accessible no-argument
        // constructor makes this throw.
        return method.getReturnType().newInstance();
    }

    public Object getUsers(Object proxy, Method method, Object[] args) throws Throwable {
        // Collections.EMPTY_LIST is immutable, so a caller that tries to add to the result gets
        // UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }

    public Object getProfiles(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(mOldObj, args);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "invoke old getProfiles error", e);
        }
        return Collections.EMPTY_LIST;
    }

    public Object createProfileForUser(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }

    public Object createUser(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }
}
