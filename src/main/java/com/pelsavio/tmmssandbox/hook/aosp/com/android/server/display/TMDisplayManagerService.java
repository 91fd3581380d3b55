/*
 * Proxies the "display" system service. installForApi14 installs the hook and also points the mDm
 * field of the DisplayManagerGlobal singleton at the proxy, so calls made through that singleton
 * reach it too. createVirtualDisplay rewrites a package-name argument to the sandbox app's package
 * and then forwards the call to the original object.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.display;

import android.text.TextUtils;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;

import java.lang.reflect.Method;

public class TMDisplayManagerService extends FakeService {

    public boolean installForApi14() {
        super.installHook();
        try {
            Class<?> clazz = Class.forName("android.hardware.display.DisplayManagerGlobal");
            Object global = ReflectionUtils.invoke(clazz, "getInstance", null);
            ReflectionUtils.setField(clazz, "mDm", global, mProxyObject);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reports success even when DisplayManagerGlobal cannot be found; in that case only the
        // installHook step took effect.
        return true;
    }

    @Override
    protected String getServiceName() {
        return "display";
    }

    @Override
    protected String getServiceStub() {
        return "android.hardware.display.IDisplayManager$Stub";
    }

    private void replacePackageName(Object[] args) {
        String sandBoxPkgName = TmmsSandbox.getApplication().getPackageName();
        // Index 2 is rewritten only when there are more than three arguments and it holds a
        // different String. With exactly three arguments nothing changes.
        if (args != null && args.length > 3 && args[2] != null && args[2] instanceof String
                && !TextUtils.equals((String) args[2], sandBoxPkgName)) {
            args[2] = sandBoxPkgName;
        }
    }

    public Object createVirtualDisplay(Object proxy, Method method, Object[] args) throws Throwable {
        replacePackageName(args);
        return method.invoke(mOldObj, args);
    }
}
