/*
 * Hooks the autofill manager service and answers three of its calls with fixed values. None of
 * them reaches the real service, so a caller sees autofill as disabled and gets session id 0.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.view;

import android.content.Context;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMIAutoFillManager extends FakeService {
    private static final String TAG = "TMIAutoFillManager";

    @Override
    protected String getServiceName() {
        // Uses the platform constant for the autofill service rather than a literal.
        return Context.AUTOFILL_MANAGER_SERVICE;
    }

    @Override
    protected String getServiceStub() {
        return "android.view.autofill.IAutoFillManager$Stub";
    }

    public boolean installForApi28() {
        return super.installHook();
    }

    public Object startSession(Object who, Method method, Object[] args) throws Throwable{
        // 0 is handed back as the session id, here and from updateOrRestartSession.
        return 0;
    }

    public Object isServiceEnabled(Object who, Method method, Object[] args) throws Throwable{
        return false;
    }

    public Object updateOrRestartSession(Object who, Method method, Object[] args) throws Throwable{
        return 0;
    }
}
