/*
 * Hooks the storage stats binder service and answers its calls with fixed values, never reaching
 * the real service. Quota support is reported as false. Each stats query gets a new StorageStats
 * or ExternalStorageStats built by ReflectionUtils.newInstance, and the cache, free and total byte
 * counts are all zero.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.usage;

import android.annotation.TargetApi;
import android.app.usage.ExternalStorageStats;
import android.app.usage.StorageStats;

import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;

import java.lang.reflect.Method;

public class TMStorageStatsManagerService extends FakeService {
    private static final String TAG = "TMStorageStatsManagerSe";

    @Override
    protected String getServiceName() {
        return "storagestats";
    }

    @Override
    protected String getServiceStub() {
        return "android.app.usage.IStorageStatsManager$Stub";
    }

    public boolean installForApi26() {
        return super.installHook();
    }

    /**
     * The handler answers with a constant and ignores the arguments.
     */
    public Object isQuotaSupported(Object proxy, Method method, Object[] args) throws Throwable {
        return false;
    }

    @TargetApi(26)
    public Object queryStatsForUid(Object proxy, Method method, Object[] args) throws Throwable {
        // A new object is built on each call, so callers never share one instance.
        return ReflectionUtils.newInstance(StorageStats.class);
    }

    @TargetApi(26)
    public Object queryStatsForPackage(Object proxy, Method method, Object[] args) throws Throwable {
        return ReflectionUtils.newInstance(StorageStats.class);
    }

    @TargetApi(26)
    public Object queryStatsForUser(Object proxy, Method method, Object[] args) throws Throwable {
        return ReflectionUtils.newInstance(StorageStats.class);
    }

    @TargetApi(26)
    public Object queryExternalStatsForUser(Object proxy, Method method, Object[] args) throws Throwable {
        return ReflectionUtils.newInstance(ExternalStorageStats.class);
    }

    public Object getCacheBytes(Object proxy, Method method, Object[] args) throws Throwable {
        // Boxed as a Long, so it matches a long return type when the proxy unboxes it.
        return 0L;
    }

    public Object getFreeBytes(Object proxy, Method method, Object[] args) throws Throwable {
        return 0L;
    }

    public Object getTotalBytes(Object proxy, Method method, Object[] args) throws Throwable {
        return 0L;
    }
}
