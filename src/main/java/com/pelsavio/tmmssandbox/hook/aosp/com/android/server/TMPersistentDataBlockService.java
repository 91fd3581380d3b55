package com.pelsavio.tmmssandbox.hook.aosp.com.android.server;

import com.pelsavio.tmmssandbox.hook.FakeService;

/**
 * Stands in for the persistent data block system service.
 * The service's calls take no package argument, so every call reaches the real service unchanged
 * through the proxy's fallback.
 */
public class TMPersistentDataBlockService extends FakeService {

    @Override
    protected String getServiceName() {
        return "persistent_data_block";
    }

    @Override
    protected String getServiceStub() {
        return "android.service.persistentdata.IPersistentDataBlockService$Stub";
    }

    public boolean installForApi21() {
        return super.installHook();
    }
}
