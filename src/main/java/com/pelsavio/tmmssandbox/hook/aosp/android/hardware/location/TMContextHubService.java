/*
 * Hooks or fakes the context hub service and answers two of its calls without reaching the real
 * service. The registry name depends on the SDK level. The two install entry points use different
 * base mechanisms: installHook or installFake.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.hardware.location;

import android.os.Build;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMContextHubService extends FakeService {
    private static final String TAG = "TMContextHubService";

    @Override
    protected String getServiceName() {
        // On API 26 (O) and above the name is "contexthub"; below it is "contexthub_service".
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "contexthub" : "contexthub_service";
    }

    @Override
    protected String getServiceStub() {
        return "android.hardware.location.IContextHubService$Stub";
    }

    public boolean installForApi24() {
        return super.installHook();
    }

    public boolean installForApi26() {
        return installFake();
    }

    public Object registerCallback(Object who, Method method, Object[] args) throws Throwable {
        return 0;
    }

    public Object getContextHubHandles(Object who, Method method, Object[] args) throws Throwable {
        // An empty array of handles, so callers find no context hubs to iterate.
        return new int[0];
    }
}
