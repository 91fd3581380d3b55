/*
 * Intercepts app-widget service calls. getAppWidgetIds is forwarded to mOldObj with its provider
 * component moved into the running application's package, while updateAppWidgetProvider is
 * answered locally.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.appwidget;

import android.content.ComponentName;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMAppWidgetService extends FakeService {

    @Override
    protected String getServiceStub() {
        return "com.android.internal.appwidget.IAppWidgetService$Stub";
    }

    @Override
    protected String getServiceName() {
        return "appwidget";
    }

    public boolean installForApi14() {
        return super.installHook();
    }

    public Object getAppWidgetIds(Object fake, Method original, Object[] args) throws Throwable{
        ComponentName componentName = (ComponentName) args[0];
        // Keeps the class name but swaps in the application's package name. A null args[0] throws
        // here before anything is forwarded.
        args[0] = new ComponentName(TmmsSandbox.getApplication().getPackageName(), componentName.getClassName());
        return original.invoke(mOldObj, args);
    }

    public Object updateAppWidgetProvider(Object fake, Method original, Object[] args) throws Throwable{
        replaceCallingPackage(args);
        // The call is not forwarded to the real service.
        return null;
    }
}
