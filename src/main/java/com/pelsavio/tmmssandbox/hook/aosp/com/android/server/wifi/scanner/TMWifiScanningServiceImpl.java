/*
 * Hooks the "wifiscanner" service through installHook(false) in installForApi23 and answers two
 * calls locally without the real service: getMessenger returns a new Messenger, and
 * getAvailableChannels returns a Bundle whose "Channels" list is empty.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.wifi.scanner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class TMWifiScanningServiceImpl extends FakeService {
    public TMWifiScanningServiceImpl() {
    }

    @Override
    protected String getServiceName() {
        return "wifiscanner";
    }

    @Override
    protected String getServiceStub() {
        return "android.net.wifi.IWifiScanner$Stub";
    }

    public boolean installForApi23() {
        return super.installHook(false);
    }

    public Object getMessenger(Object proxy, Method method, Object[] args) throws Throwable {
        // new Handler() binds to the calling thread's Looper, so on a thread without a Looper this
        // constructor throws a RuntimeException.
        return new Messenger(new Handler());
    }

    public Object getAvailableChannels(Object proxy, Method method, Object[] args) throws Throwable {
        Bundle b = new Bundle();
        ArrayList<Integer> c = new ArrayList<Integer>();
        b.putIntegerArrayList("Channels", c);
        return b;
    }
}
