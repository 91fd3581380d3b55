/*
 * Hooks the device policy service and answers several of its calls with fixed values instead of
 * reaching the service. Admin checks and password sufficiency report true, the password and
 * lock-time setters do nothing, encryption requests report the active status, and no device owner
 * is returned. Only the API 24 storage encryption status query is forwarded, through
 * replaceCallingPackage.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.app.admin;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

public class TMDevicePolicyManager extends FakeService {
    private static final String TAG = "TMDevicePolicyManager";

    @Override
    protected String getServiceName() {
        return Context.DEVICE_POLICY_SERVICE;
    }

    @Override
    protected String getServiceStub() {
        return "android.app.admin.IDevicePolicyManager$Stub";
    }

    @Override
    public boolean install() {
        return super.installHook();
    }


    public Object isAdminActive(Object receiver, Method method, Object[] args) throws Throwable {
        return true;
    }

    public Object setPasswordQuality(Object receiver, Method method, Object[] args) throws Throwable {
        // Returning null without invoking method means the service never receives the setting; the
        // two setters below work the same way.
        return null;
    }

    public Object setPasswordMinimumLength(Object receiver, Method method, Object[] args) throws Throwable {
        return null;
    }

    public Object setMaximumTimeToLock(Object receiver, Method method, Object[] args) throws Throwable {
        return null;
    }

    public Object isActivePasswordSufficient(Object receiver, Method method, Object[] args) throws Throwable {
        return true;
    }

    public Object setStorageEncryption(Object receiver, Method method, Object[] args) throws Throwable {
        // The caller is told encryption is active whether or not anything was set.
        return DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE;
    }

    public Object getDeviceOwnerComponent(Object receiver, Method method, Object[] args) throws Throwable {
        // not need device owner
        return null;
    }

    public Object getStorageEncryptionStatusForApi24(Object receiver, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(receiver, method, args);
    }
}
