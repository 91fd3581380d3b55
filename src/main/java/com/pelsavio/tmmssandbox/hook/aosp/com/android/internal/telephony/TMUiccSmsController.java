package com.pelsavio.tmmssandbox.hook.aosp.com.android.internal.telephony;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

/**
 * Stands in for the SMS system service.
 * Each hooked call puts the host package in place of a sandboxed caller's package in args, then
 * forwards the same array to the real service. Other calls reach the real service unchanged.
 */
public class TMUiccSmsController extends FakeService {

    @Override
    protected String getServiceName() {
        return "isms";
    }

    @Override
    protected String getServiceStub() {
        return "com.android.internal.telephony.ISms$Stub";
    }

    public boolean installForApi14() {
        return super.installHook();
    }

    public Object getAllMessagesFromIccEf(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getAllMessagesFromIccEfForSubscriber(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object updateMessageOnIccEf(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object updateMessageOnIccEfForSubscriber(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object copyMessageToIccEf(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object copyMessageToIccEfForSubscriber(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendData(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendDataForSubscriber(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendText(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendTextForSubscriber(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendTextForSubscriberWithOptions(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendMultipartText(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendMultipartTextForSubscriber(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendMultipartTextForSubscriberWithOptions(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendStoredText(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendStoredMultipartText(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object createAppSpecificSmsToken(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object createAppSpecificSmsTokenWithPackageInfo(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object checkSmsShortCodeDestination(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getSmscAddressFromIccEfForSubscriber(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
