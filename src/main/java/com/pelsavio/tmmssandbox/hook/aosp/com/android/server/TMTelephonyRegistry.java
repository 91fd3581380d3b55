package com.pelsavio.tmmssandbox.hook.aosp.com.android.server;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

/**
 * Stands in for the telephony registry system service.
 * Each hooked call puts the host package in place of a sandboxed caller's package in args, then
 * forwards the same array to the real service. Other calls reach the real service unchanged.
 */
public class TMTelephonyRegistry extends FakeService {

    @Override
    protected String getServiceName() {
        return "telephony.registry";
    }

    @Override
    protected String getServiceStub() {
        return "com.android.internal.telephony.ITelephonyRegistry$Stub";
    }

    public boolean installForApi14() {
        return super.installHook();
    }

    public Object listen(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object listenForSubscriber(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object listenWithEventList(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object addOnSubscriptionsChangedListener(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object addOnOpportunisticSubscriptionsChangedListener(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object removeOnSubscriptionsChangedListener(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object addCarrierPrivilegesCallback(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object removeCarrierPrivilegesCallback(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object addCarrierConfigChangeListener(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object removeCarrierConfigChangeListener(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
