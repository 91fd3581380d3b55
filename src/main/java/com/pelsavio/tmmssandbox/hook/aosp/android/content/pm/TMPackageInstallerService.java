package com.pelsavio.tmmssandbox.hook.aosp.android.content.pm;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookBase;

import java.lang.reflect.Method;

/**
 * Hook createSession and getMySessions of the package installer,
 * replacing the package name argument with the host package name.
 */
public class TMPackageInstallerService extends HookBase {

    /**
     * install() does no patching; this object only forwards calls to the oldObj given here, after
     * rewriting one argument.
     */
    public TMPackageInstallerService(Object oldObj) {
        mOldObj = oldObj;
    }

    @Override
    public boolean install() {
        return true;
    }

    public Object getMySessions(Object who, Method method, Object[] args) throws Throwable {
        // Assumes args has at least one element; the first argument is replaced by the host
        // package name.
        args[0] = TmmsSandbox.getHostPkgName();
        return method.invoke(mOldObj, args);
    }

    public Object createSession(Object who, Method method, Object[] args) throws Throwable {
        // For createSession the package name is the second argument (index 1), not the first.
        args[1] = TmmsSandbox.getHostPkgName();
        return method.invoke(mOldObj, args);
    }
}
