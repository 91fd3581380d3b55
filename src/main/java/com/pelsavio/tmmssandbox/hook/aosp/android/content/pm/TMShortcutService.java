/*
 * Hooks the shortcut system service through the FakeService base. The two overrides give the base
 * the service's registry name and the binary name of its Stub class. Every shortcut call handled
 * here passes its proxy, method and unmodified arguments to the inherited replaceCallingPackage
 * and returns that result as is. The class keeps no state of its own, and installForApi25 only
 * delegates to installHook.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.content.pm;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMShortcutService extends FakeService {
    @Override
    protected String getServiceName() {
        // Registry name of the shortcut service, returned in place of the base class's service
        // name.
        return "shortcut";
    }

    @Override
    protected String getServiceStub() {
        // Written in binary form, with '$' before the nested Stub class, which is the form
        // reflective lookups of nested classes need; a dot there would name a different class.
        return "android.content.pm.IShortcutService$Stub";
    }

    public boolean installForApi25() {
        return super.installHook();
    }

    /**
     * Each handler from here to the end has the same one-line body, so another shortcut call is
     * covered by copying this shape.
     */
    public Object setDynamicShortcuts(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object getDynamicShortcuts(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object getPinnedShortcuts(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object getManifestShortcuts(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object updateShortcuts(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object addDynamicShortcuts(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object removeDynamicShortcuts(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object removeAllDynamicShortcuts(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object enableShortcuts(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object disableShortcuts(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object getRemainingCallCount(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object getRateLimitResetTime(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object getIconMaxDimensions(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object reportShortcutUsed(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object onApplicationActive(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object getMaxShortcutCountPerActivity(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }
}
