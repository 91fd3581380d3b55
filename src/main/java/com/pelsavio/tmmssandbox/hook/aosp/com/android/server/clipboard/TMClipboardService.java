/*
 * Intercepts seven clipboard service methods. Each handler passes its argument array to the
 * inherited replaceCallingPackage, then invokes the intercepted method on mOldObj and returns that
 * result. No handler reads or changes any argument itself; every rewrite comes from the inherited
 * helper.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.clipboard;

import android.content.Context;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMClipboardService extends FakeService {

    @Override
    protected String getServiceStub() {
        return "android.content.IClipboard$Stub";
    }

    @Override
    protected String getServiceName() {
        return Context.CLIPBOARD_SERVICE;
    }

    /**
     * Only delegates to the inherited installHook and returns its success flag.
     */
    public boolean installForApi14() {
        return super.installHook();
    }

    /**
     * The helper changes args in place, so the array forwarded below is the same array object the
     * handler received.
     */
    public Object setPrimaryClip(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }


    public Object getPrimaryClip(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object getPrimaryClipDescription(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }


    public Object hasPrimaryClip(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }


    public Object addPrimaryClipChangedListener(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object removePrimaryClipChangedListener(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }


    /**
     * Follows the same pattern as the other handlers. A new clipboard method would need a handler
     * like this one to have its arguments passed through replaceCallingPackage.
     */
    public Object hasClipboardText(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

}
