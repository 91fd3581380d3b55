/*
 * Defines an Android service that hands each start request to
 * SandboxManagerService.handlePendingIntent, along with fifty empty subclasses, Service0 to
 * Service49, that reuse that behavior under distinct class names. Binding yields no binder, so
 * only start commands drive it. Each onStartCommand call forwards the intent first and then
 * returns whatever the default Service implementation returns.
 */
package com.pelsavio.tmmssandbox.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelsavio.tmmssandbox.runtime.SandboxManagerService;

/**
 * This base for the numbered slots keeps no state of its own, so every subclass instance acts the
 * same and differs only in its runtime class.
 */
public class ProxyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // If the system recreates the service after its process was killed, intent can be null
        // here, and it is passed on without a check.
        SandboxManagerService.handlePendingIntent(this, intent);
        // The default Service implementation returns START_STICKY for apps targeting API 5 or
        // higher. The system then recreates the service after it is killed and calls this method
        // again with a null intent when no start requests are pending.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * These are fifty empty slots numbered 0 to 49, each inheriting onBind and onStartCommand
     * unchanged from ProxyService.
     */
    public static class Service0 extends ProxyService { }
    public static class Service1 extends ProxyService { }
    public static class Service2 extends ProxyService { }
    public static class Service3 extends ProxyService { }
    public static class Service4 extends ProxyService { }
    public static class Service5 extends ProxyService { }
    public static class Service6 extends ProxyService { }
    public static class Service7 extends ProxyService { }
    public static class Service8 extends ProxyService { }
    public static class Service9 extends ProxyService { }
    public static class Service10 extends ProxyService { }
    public static class Service11 extends ProxyService { }
    public static class Service12 extends ProxyService { }
    public static class Service13 extends ProxyService { }
    public static class Service14 extends ProxyService { }
    public static class Service15 extends ProxyService { }
    public static class Service16 extends ProxyService { }
    public static class Service17 extends ProxyService { }
    public static class Service18 extends ProxyService { }
    public static class Service19 extends ProxyService { }
    public static class Service20 extends ProxyService { }
    public static class Service21 extends ProxyService { }
    public static class Service22 extends ProxyService { }
    public static class Service23 extends ProxyService { }
    public static class Service24 extends ProxyService { }
    public static class Service25 extends ProxyService { }
    public static class Service26 extends ProxyService { }
    public static class Service27 extends ProxyService { }
    public static class Service28 extends ProxyService { }
    public static class Service29 extends ProxyService { }
    public static class Service30 extends ProxyService { }
    public static class Service31 extends ProxyService { }
    public static class Service32 extends ProxyService { }
    public static class Service33 extends ProxyService { }
    public static class Service34 extends ProxyService { }
    public static class Service35 extends ProxyService { }
    public static class Service36 extends ProxyService { }
    public static class Service37 extends ProxyService { }
    public static class Service38 extends ProxyService { }
    public static class Service39 extends ProxyService { }
    public static class Service40 extends ProxyService { }
    public static class Service41 extends ProxyService { }
    public static class Service42 extends ProxyService { }
    public static class Service43 extends ProxyService { }
    public static class Service44 extends ProxyService { }
    public static class Service45 extends ProxyService { }
    public static class Service46 extends ProxyService { }
    public static class Service47 extends ProxyService { }
    public static class Service48 extends ProxyService { }
    public static class Service49 extends ProxyService { }

}
