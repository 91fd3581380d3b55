/*
 * Wraps a window session object so that layout parameters passed to it carry the host
 * application's package name. The static block loads the IWindowSession interface class once, and
 * getOldClass exposes it for building the proxy. install does no work and only reports success, so
 * the object passed to the constructor must already be wired to a proxy elsewhere. Each add
 * variant and relayout fixes the parameters in place and then forwards the same argument array to
 * the wrapped session.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.view;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.WindowManager;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Method;

/**
 * process the {@link android.view.WindowManager.LayoutParams},update the package name
 */
public class TMIWindowSession extends HookBase {

    private static final String TAG = TMIWindowSession.class.getSimpleName();
    private static String sOldClassName;
    private static Class sOldClass;
    static {
        try {
            sOldClassName = "android.view.IWindowSession";
            sOldClass = Class.forName(sOldClassName);
        } catch (ClassNotFoundException e) {
            // On failure, sOldClass stays null and getOldClass returns null.
            SandboxLogger.logException(TAG, "clinit error", e);
        }
    }

    public static Class getOldClass() {
        return sOldClass;
    }

    public TMIWindowSession(Object oldObj){
        mOldObj = oldObj;
    }

    @Override
    public boolean install() {
        // Installation happens outside this class, so success is always reported.
        return true;
    }

    public Object add(Object proxy, Method method, Object[] args) throws Throwable {
        // The fix runs before the call so that the real session receives the corrected package
        // name; the same order holds for the other add variants and for relayout.
        replaceLayoutParam(args);
        return method.invoke(mOldObj, args);
    }

    public Object addToDisplay(Object proxy, Method method, Object[] args) throws Throwable {
        replaceLayoutParam(args);
        return method.invoke(mOldObj, args);
    }

    public Object addWithoutInputChannel(Object proxy, Method method, Object[] args) throws Throwable {
        replaceLayoutParam(args);
        return method.invoke(mOldObj, args);
    }

    public Object addToDisplayWithoutInputChannel(Object proxy, Method method, Object[] args) throws Throwable {
        replaceLayoutParam(args);
        return method.invoke(mOldObj, args);
    }

    public Object relayout(Object proxy, Method method, Object[] args) throws Throwable{
        replaceLayoutParam(args);
        return method.invoke(mOldObj, args);
    }

    protected boolean replaceLayoutParam(Object[] args) throws RemoteException {
        // Only the first argument of type LayoutParams is handled, and a negative index means none
        // was passed, so nothing changes.
        int index = HookUtils.indexOfFirstArg(args, WindowManager.LayoutParams.class);
        if (index >= 0) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) args[index];
            String packageName = layoutParams.packageName;
            String application = TmmsSandbox.getApplication().getPackageName();
            // TextUtils.equals treats null as unequal to a name, so a null packageName is also
            // replaced; for example, with a stored name "x" and an application name "y", the field
            // becomes "y".
            if (!TextUtils.equals(packageName, application)) {
                layoutParams.packageName = TmmsSandbox.getApplication().getPackageName();
            }
        }
        // Always returns true, whether or not a parameter was found or changed.
        return true;
    }

}
