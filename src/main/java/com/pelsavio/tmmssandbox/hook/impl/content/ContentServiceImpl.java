/*
 * Carries out content-service sync and observer requests inside the sandbox. addPeriodicSync
 * stores a PeriodicSync in a static list and starts a thread that calls doSync every period, until
 * removePeriodicSync takes the entry out. doSync finds sync adapter services through the sandbox
 * package query and reads each adapter's XML meta-data for its authority and account type. For
 * each match it starts a thread that takes syncSemaphore, binds the service and calls startSync
 * with a SyncContextCallback, whose onFinished returns the permit and unbinds. replaceUri and
 * replaceContentObserver rewrite call arguments in place, and the latter records each wrapper in
 * observerReplacements for restoreOriginal.
 */
package com.pelsavio.tmmssandbox.hook.impl.content;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.ServiceConnection;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.XmlResourceParser;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.aosp.com.android.server.content.TMContentService;
import com.pelsavio.tmmssandbox.hook.impl.android.provider.ProviderUriHook;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxProviderInfo;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

public class ContentServiceImpl {
    private static final String TAG = "TMContentServiceImpl";

    /**
     * PeriodicSync equality compares account, authority, extras and period. Each entry's thread
     * keeps running while an equal entry is still in this list.
     */
    private static final List<PeriodicSync> periodicSyncs = Collections.synchronizedList(new ArrayList<PeriodicSync>());
    /**
     * Holds authorities whose adapter accepted startSync without an exception; doSync called with
     * a null authority skips adapters listed here.
     */
    private static Set<String> handledAdapters = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Keyed by the hashCode of the original observer, with the wrapping TMContentObserver as the
     * value.
     */
    private static Map<Integer, Object> observerReplacements = Collections.synchronizedMap(new HashMap<Integer, Object>());
    /**
     * A single fair permit means at most one sync adapter is bound and started at a time, in
     * request order. The permit comes back in SyncContextCallback.onFinished, or when binding or
     * starting the adapter fails.
     */
    private static Semaphore syncSemaphore = new Semaphore(1, true);

    // Returns the replacement registered for the given observer, or the argument itself if there is none.
    public static Object restoreOriginal(Object arg) {
        // The entry is removed on lookup, so a second call with the same argument returns the
        // argument itself.
        return observerReplacements.containsKey(arg.hashCode()) ? observerReplacements.remove(arg.hashCode()) : arg;
    }

    /**
     * Handed to the adapter in startSync. Its connection field is set right after construction so
     * that onFinished can unbind the service that ran the sync.
     */
    private static class SyncContextCallback extends ISyncContext.Stub {
        private Account account;
        private Bundle extras;
        private String authority;
        private ServiceConnection connection;

        public SyncContextCallback(String authority, Account account, Bundle extras) {
            this.authority = authority;
            this.account = account;
            this.extras = extras;
        }

        @Override
        public void sendHeartbeat() throws RemoteException {
            SandboxLogger.logDebug(TAG, "sendHeartbeat");
        }

        @Override
        public void onFinished(SyncResult result) throws RemoteException {
            // Releasing the permit lets the next waiting adapter thread in doSync bind its
            // service.
            syncSemaphore.release();
            if (connection != null) {
                TmmsSandbox.getApplication().unbindService(connection);
            }
            SandboxLogger.logDebug(TAG, "onFinished: " + result + " " + authority + " " + account + " " + extras);
        }
    };

    public static List<PeriodicSync> getPeriodicSyncs(Account account, String authority) {
        SandboxLogger.logDebug(TAG, "getPeriodicSyncs: " + account + " " + authority);

        List<PeriodicSync> result = new ArrayList<PeriodicSync>();
        // The probe and each copy use empty extras and period 1, so equality rests on account and
        // authority alone, while the stored entries are returned with their own extras and period.
        // For example, entries (a, "x", {k=1}, 60) and (a, "x", {}, 30) are both returned for (a,
        // "x").
        PeriodicSync periodicSync = new PeriodicSync(account, authority, new Bundle(), 1);
        for (PeriodicSync sync : periodicSyncs) {
            PeriodicSync existingSync = new PeriodicSync(sync.account, sync.authority, new Bundle(), 1);
            if (periodicSync.equals(existingSync)) {
                result.add(sync);
            }
        }
        return result;
    }

    /**
     * Scans every service that answers the android.content.SyncAdapter action and has meta-data.
     * Any exception while handling one adapter reaches the outer handler and ends the scan of the
     * remaining adapters.
     */
    public static void doSync(final Account account, final String authority, final Bundle extras) {
        SandboxLogger.logInfo(TAG, "doSync: " + account + " " + authority + " " + extras);

        try {
            Intent intent = new Intent("android.content.SyncAdapter");
            Iterator<ResolveInfo> resolveInfos = SandboxManager.getInstance().pmsQueryIntentServices(intent, null, PackageManager.GET_META_DATA).iterator();

            // Shared across adapters: once it is filled from AccountManager on an authority match,
            // the same account is used for every later adapter in the scan.
            Account theAccount = account;
            while (resolveInfos.hasNext()) {
                ResolveInfo resolveInfo = resolveInfos.next();
                final ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (serviceInfo == null || serviceInfo.metaData == null) {
                    continue;
                }

                int resourceId = serviceInfo.metaData.getInt("android.content.SyncAdapter");
                final Application application = SandboxActivityThread.getApplication();
                final Resources resources = application.getPackageManager().getResourcesForApplication(serviceInfo.applicationInfo);
                XmlResourceParser parser = resources.getXml(resourceId);
                // Steps past the start of the document so that the loop begins at the first real
                // event.
                parser.next();
                int eventType = parser.getEventType();
                Boolean matched = false;
                String adapterAuthority = null;
                String adapterAccountType = null;
                while (eventType != XmlPullParser.END_DOCUMENT && !matched) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        if (!"sync-adapter".equals(name)) {
                            eventType = parser.next();
                            continue;
                        }

                        // Got the sync-adapter tag
                        adapterAuthority = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "contentAuthority");
                        // A value starting with "@" is read as a decimal resource id after the
                        // sign and looked up as a string. If that lookup fails, the raw "@..."
                        // text is kept.
                        if (adapterAuthority.startsWith("@")) {
                            try {
                                adapterAuthority = resources.getString(Integer.valueOf(adapterAuthority.substring(1)));
                            } catch (NotFoundException e) {
                                SandboxLogger.logError(TAG, "contentAuthority can't find string resource: " + adapterAuthority, e);
                            }
                        }

                        adapterAccountType = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType");
                        if (adapterAccountType.startsWith("@")) {
                            try {
                                adapterAccountType = resources.getString(Integer.valueOf(adapterAccountType.substring(1)));
                            } catch (NotFoundException e) {
                                SandboxLogger.logError(TAG, "accountType can't find string resource: " + adapterAccountType, e);
                            }
                        }

                        // With an authority, only adapters declaring that authority match, and a
                        // missing account is filled with the first account of the adapter's type.
                        // With no authority, an adapter matches when it is of the given account's
                        // type and its authority is not yet in handledAdapters.
                        if (authority != null && authority.equals(adapterAuthority)) {
                            if (theAccount == null) {
                                AccountManager am = (AccountManager) application.getSystemService(Context.ACCOUNT_SERVICE);
                                Account[] accounts = am.getAccountsByType(adapterAccountType);
                                if (accounts != null && accounts.length > 0) {
                                    theAccount = accounts[0];
                                }
                            }
                            matched = theAccount != null && theAccount.type.equals(adapterAccountType);
                            if (matched)
                                SandboxLogger.logDebug(TAG, "doSync matched adapter: " + adapterAuthority + " " + adapterAccountType);
                        } else if (authority == null && theAccount != null && theAccount.type.equals(adapterAccountType) && !handledAdapters.contains(adapterAuthority)) {
                            matched = true;
                            SandboxLogger.logDebug(TAG, "doSync matched adapter by account: " + adapterAuthority + " " + adapterAccountType);
                        }
                        // The loop stops at the first sync-adapter element whether or not it
                        // matched, so later elements in the same file are never examined.
                        break;
                    } else {
                        eventType = parser.next();
                    }
                }
                parser.close();

                if (matched) {
                    SandboxLogger.logDebug(TAG, "doSync start thread: " + serviceInfo);
                    final Intent bindIntent = new Intent();
                    bindIntent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
                    // Copied into finals so that the thread and the connection callbacks capture
                    // the values found for this adapter.
                    final String syncAuthority = adapterAuthority;
                    final Account syncAccount = theAccount;
                    // Starts one thread per matched adapter. Each thread waits for the single fair
                    // permit, so adapters bind and sync one at a time in request order, while
                    // doSync itself returns without waiting.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                syncSemaphore.acquire();
                            } catch (InterruptedException e) {
                                SandboxLogger.logError(TAG, "doSync acquire semaphore error", e);
                            }
                            // A false return means no connection callback will arrive, so the
                            // permit is released at once.
                            if (!TmmsSandbox.getApplication().bindService(bindIntent, new ServiceConnection() {
                                @Override
                                public void onServiceConnected(ComponentName name, IBinder service) {
                                    SandboxLogger.logInfo(TAG, "onServiceConnected: " + service + " " + syncAuthority + " " + syncAccount + " " + extras);
                                    try {
                                        SyncContextCallback callback = new SyncContextCallback(syncAuthority, syncAccount, extras);
                                        callback.connection = this;
                                        ISyncAdapter.Stub.asInterface(service).startSync(callback, syncAuthority, syncAccount, extras);
                                        // Recorded only after startSync returns, so an authority
                                        // whose start failed is tried again by later account-only
                                        // requests.
                                        handledAdapters.add(syncAuthority);
                                    } catch (Exception e) {
                                        // On failure the service is unbound and the permit is
                                        // returned, so later adapter threads are not left waiting.
                                        SandboxLogger.logError(TAG, "onServiceConnected sync error", e);
                                        TmmsSandbox.getApplication().unbindService(this);
                                        syncSemaphore.release();
                                    }
                                }

                                @Override
                                public void onServiceDisconnected(ComponentName name) {
                                    SandboxLogger.logInfo(TAG, "onServiceDisconnected: " + name);
                                }
                            }, Context.BIND_AUTO_CREATE)) {
                                syncSemaphore.release();
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            SandboxLogger.logError(TAG, "doSync error", e);
        }
    }

    public static void addPeriodicSync(final Account account, final String authority, final Bundle extras, final long period) {
        SandboxLogger.logDebug(TAG, "addPeriodicSync: " + account + " " + authority + " " + extras + " " + period);

        // The runnable repeats while this exact entry is still in the list, sleeping period
        // seconds between runs. removePeriodicSync ends that loop by removing the entry.
        final PeriodicSync sync = new PeriodicSync(account, authority, extras, period);
        // The entry is added before the thread starts, so the loop check finds it on its first
        // pass.
        periodicSyncs.add(sync);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (periodicSyncs.contains(sync)) {
                    try {
                        // The first sync runs at once, and a removal is noticed only after the
                        // current sleep ends. Period is in seconds, so 3600 becomes a 3,600,000 ms
                        // sleep. Exceptions, including an interrupted sleep, are logged and the
                        // loop keeps going.
                        doSync(sync.account, sync.authority, sync.extras);
                        Thread.sleep(sync.period * 1000);
                    } catch (Exception e) {
                        SandboxLogger.logError(TAG, "addPeriodicSync doSync error", e);
                    }
                }
                SandboxLogger.logInfo(TAG, "addPeriodicSync sync removed: " + sync);
            }
        }).start();

    }

    public static boolean hasPeriodicSync(String authority) {
        // Iterating a synchronized list needs its lock held by hand. Matching is by authority
        // alone, and a null argument never matches.
        synchronized (periodicSyncs) {
            for (PeriodicSync sync : periodicSyncs) {
                if (sync.authority != null && sync.authority.equals(authority)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Starts a sync for the account, authority and extras read from the given request object.
    public static void removePeriodicSyncOf(Object arg) {
        if (arg == null) {
            return;
        }

        // The request's class must provide getAccount, an mAuthority field and getBundle, all read
        // by reflection.
        Class<?> syncInfoClass = arg.getClass();
        Account account = (Account) ReflectionUtils.invoke(syncInfoClass, "getAccount", arg);
        String authority = (String) ReflectionUtils.getField(syncInfoClass, "mAuthority", arg);
        Bundle extras = (Bundle) ReflectionUtils.invoke(syncInfoClass, "getBundle", arg);

        doSync(account, authority, extras);
    }

    public static void removePeriodicSync(Account account, String authority, Bundle extras) {
        SandboxLogger.logDebug(TAG, "removePeriodicSync: " + account + " " + authority + " " + extras);

        List<PeriodicSync> result = new ArrayList<PeriodicSync>();

        // Probe and copies use period 1, so matching rests on account, authority and extras. For
        // example, entries that differ only in periods 60 and 300 are both removed, and each one's
        // thread stops after its current sleep.
        PeriodicSync periodicSync = new PeriodicSync(account, authority, extras, 1);
        for (PeriodicSync sync : periodicSyncs) {
            PeriodicSync existingSync = new PeriodicSync(sync.account, sync.authority, sync.extras, 1);
            if (periodicSync.equals(existingSync)) {
                result.add(sync);
            }
        }

        // Matches are gathered first and removed afterwards, so the list is not changed while the
        // loop walks it.
        periodicSyncs.removeAll(result);
    }

    /**
     * Returns true after replacing args[index] with the same Uri carrying the proxy provider's
     * authority. Returns false and leaves args alone when no provider resolves, no proxy name
     * exists, or the manager call throws RemoteException.
     */
    public static boolean replaceUri(Object[] args, int index) {
        Uri uri = (Uri) args[index];
        String authority = uri.getAuthority();

        try {
            ProviderInfo providerInfo = SandboxManager.getInstance().pmsResolveContentProvider(authority, 0);
            if (providerInfo != null) {
                String proxyName = SandboxManager.getInstance().amsQueryProxyProviderName(providerInfo);
                if (proxyName != null) {
                    SandboxProviderInfo info = new SandboxProviderInfo(proxyName);
                    uri = ProviderUriHook.rewriteAuthority(uri, info);
                    args[index] = uri;
                    return true;
                }
            }
        } catch (RemoteException e) {
            SandboxLogger.logError(TAG, "replaceUri error", e);
        }

        return false;
    }

    public static void replaceContentObserver(Object[] args, int index, Object arg1) {
        try {
            IContentObserver observer = (IContentObserver) args[index];
            // Observers that are already dynamic proxies are left as they are. Others are wrapped
            // with arg1 as their Uri, and the wrapper is recorded for restoreOriginal.
            if (observer != null && !Proxy.isProxyClass(observer.getClass())) {
                args[index] = new TMContentService.TMContentObserver(observer, (Uri) arg1);
                observerReplacements.put(observer.hashCode(), args[index]);
            }
        } catch (Exception e) {
            // A cast error on the argument is logged and leaves args unchanged.
            SandboxLogger.logError(TAG, "replaceContentObserver error", e);
        }
    }
}
