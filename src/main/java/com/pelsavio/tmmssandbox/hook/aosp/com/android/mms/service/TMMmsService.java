package com.pelsavio.tmmssandbox.hook.aosp.com.android.mms.service;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

/**
 * Stands in for the MMS system service.
 * Each hooked call puts the host package in place of a sandboxed caller's package in args, then
 * forwards the same array to the real service. Other calls reach the real service unchanged.
 */
public class TMMmsService extends FakeService {

    @Override
    protected String getServiceName() {
        return "imms";
    }

    @Override
    protected String getServiceStub() {
        return "com.android.internal.telephony.IMms$Stub";
    }

    public boolean installForApi21() {
        return super.installHook();
    }

    public Object sendMessage(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object downloadMessage(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object importTextMessage(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object importMultimediaMessage(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object deleteStoredMessage(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object deleteStoredConversation(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object updateStoredMessageStatus(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object archiveStoredConversation(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object addTextMessageDraft(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object addMultimediaMessageDraft(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object sendStoredMessage(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object setAutoPersisting(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
}
