/*
 * Hooks the "window" service and also points the static sWindowManager field of PhoneWindow's
 * WindowManagerHolder at the proxy, using the older policy.impl class path in installForApi14 and
 * the newer policy path in installForApi23. The proxy is kept in sProxyObject so that the static
 * fixHook can write it back into that field later; fixHook must therefore run after an install
 * method, or it writes null. openSession wraps each returned session in a dynamic proxy whose
 * calls go to TMIWindowSession through ReflectProxyHandler. The remaining handlers forward to
 * mOldObj unchanged.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.wm;

import android.os.Build;

import com.pelsavio.tmmssandbox.hook.ReflectProxyHandler;
import com.pelsavio.tmmssandbox.hook.aosp.android.view.TMIWindowSession;
import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class TMWindowManagerService extends FakeService {
    private static final String TAG = TMWindowManagerService.class.getSimpleName();
    private static Object sProxyObject;

    @Override
    protected String getServiceName() {
        return "window";
    }

    @Override
    protected String getServiceStub() {
        return "android.view.IWindowManager$Stub";
    }

    public boolean installForApi14() {
        super.installHook();
        // Static copy shared across instances; the most recent install call decides which proxy
        // fixHook restores.
        sProxyObject = mProxyObject;
        // replace WindowManagerHolder.sWindowManager
        try {
            Class<?> WindowManagerHolderClazz = Class.forName("com.android.internal.policy.impl.PhoneWindow$WindowManagerHolder");
            ReflectionUtils.setField(WindowManagerHolderClazz, "sWindowManager", null, mProxyObject);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "installForApi14 error", e);
        }
        return true;
    }

    public boolean installForApi23() {
        super.installHook();
        sProxyObject = mProxyObject;
        // replace WindowManagerHolder.sWindowManager
        try {
            Class<?> WindowManagerHolderClazz = Class.forName("com.android.internal.policy.PhoneWindow$WindowManagerHolder");
            ReflectionUtils.setField(WindowManagerHolderClazz, "sWindowManager", null, mProxyObject);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "installForApi23 error", e);
        }
        return true;
    }

    /**
     * Sets WindowManagerHolder.sWindowManager to the saved proxy object again.
     */
    public static void fixHook() {
        try {
            // Picks the holder class by SDK level, matching the path that the corresponding
            // install method uses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ReflectionUtils.setField("com.android.internal.policy.PhoneWindow$WindowManagerHolder", "sWindowManager", null, sProxyObject);
            } else {
                ReflectionUtils.setField("com.android.internal.policy.impl.PhoneWindow$WindowManagerHolder", "sWindowManager", null, sProxyObject);
            }
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "fixHook error", e);
        }
    }

    public Object overridePendingAppTransition(Object proxy, Method method, Object[] args) throws Throwable {
        return method.invoke(mOldObj, args);
    }

    public Object openSession(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mOldObj, args);
        // The real service's result must be non-null, or getClass throws a NullPointerException.
        Class<?> objClazz = result.getClass();
        TMIWindowSession realHandler = new TMIWindowSession(result);
        ReflectProxyHandler handler = new ReflectProxyHandler(realHandler);

        // With an empty array the proxy implements no interface at all.
        Class<?>[] interfaces = new Class<?>[0];// set default class[] if ReflectionUtils.getAllInterfaces return null
        List<Class<?>> interfaceList = ReflectionUtils.getAllInterfaces(objClazz);
        if (interfaceList != null && interfaceList.size() > 0) {
            interfaces = interfaceList.toArray(new Class<?>[interfaceList.size()]);
        }
        // Built with the session class's loader and every interface found on it, so the proxy can
        // be returned wherever the original session object was expected.
        Object proxyObject = Proxy.newProxyInstance(objClazz.getClassLoader(), interfaces, handler);
        return proxyObject;
    }

    public Object setAppStartingWindow(Object proxy, Method method, Object[] args) throws Throwable {
        return method.invoke(mOldObj, args);
    }
}
