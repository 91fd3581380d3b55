/*
 * Hosts target Service objects inside a proxy service. Each intent reaching the proxy carries the
 * caller's original intent and the target ServiceInfo as extras. These are unpacked, and the real
 * Service is looked up or created through the platform ActivityThread by reflection. The original
 * intent is then forwarded to that Service's onBind, onStartCommand, onUnbind, onTaskRemoved or
 * onDestroy. Created services are tracked in two maps, component name to token and token to
 * ServiceRecord, and every add or remove touches both. Stop requests from another process arrive
 * by a broadcast whose action embeds the target process name; its receiver is registered the first
 * time a service is created here.
 */
package com.pelsavio.tmmssandbox.runtime.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;
import android.util.Pair;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.impl.notification.NotificationHook;
import com.pelsavio.tmmssandbox.hook.impl.android.app.TMInstrumentationImpl;
import com.pelsavio.tmmssandbox.proxy.BaseService;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.CacheManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.ContextUtils;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

public class SandboxServiceManager {
    public static final String EXTRA_STARTID = "EXTRA_STARTID";
    public static final String EXTRA_RESTART_REDELIVER_INTENT = "EXTRA_RESTART_REDELIVER_INTENT";

    private static final String TAG = "SandboxServiceManager";
    /**
     * Created eagerly, so the constructor fills the two static class fields when this class is
     * initialised.
     */
    private static SandboxServiceManager sInstance = new SandboxServiceManager();
    /**
     * Hidden platform classes found by name; left null if the lookup throws, which is only logged.
     */
    private static Class sClazzCreateServiceData;
    private static Class sClazzCompatibilityInfo;

    /**
     * Set from the first successfully created service and never changed afterwards; it names the
     * broadcast action this process listens on for stop requests.
     */
    private String mTargetProcessName = null;
    /**
     * Keyed by the FakeIBinder token made in handleCreateService; mTokens maps a component name to
     * that token, so a lookup by name goes through both maps.
     */
    private Map<IBinder, ServiceRecord> mServices = new HashMap<IBinder, ServiceRecord>();
    private Map<ComponentName, IBinder> mTokens = new HashMap<ComponentName, IBinder>();

    private SandboxServiceManager() {
        try {
            sClazzCreateServiceData = Class.forName("android.app.ActivityThread$CreateServiceData");
            sClazzCompatibilityInfo = Class.forName("android.content.res.CompatibilityInfo");
        } catch (ClassNotFoundException e) {
            SandboxLogger.logWarning(TAG, "init error", e);
        }
    }

    /**
     * Posted to the main looper by stopService. The record is removed before onDestroy so later
     * lookups no longer find this instance. An unknown or already removed name does nothing.
     */
    private void doStopServiceOnMainThread(ComponentName name) throws Exception {
        Service service = removeService(name);
        SandboxLogger.logVerbose(TAG, "doStopServiceOnMainThread: " + service + " " + name);
        if (service != null) {
            service.onDestroy();
        }
    }

    /**
     * The action carries the process name, so only the process whose receiver was registered with
     * that name acts on it. For example, "app:remote" gives
     * "com.pelsavio.tmmssandbox.action.sandboxservicemanager_app:remote".
     */
    private String getBroadcastAction(String processName) {
        return "com.pelsavio.tmmssandbox.action.sandboxservicemanager_" + processName;
    }

    /**
     * Asks ActivityThread.getPackageInfoNoCheck for the package object of this ApplicationInfo,
     * passing a default CompatibilityInfo from API 11 on, and returns that object's getClassLoader
     * result.
     */
    private ClassLoader getClassLoader(ApplicationInfo info) {
        Object activityThread = SandboxActivityThread.currentActivityThread();
        Object loadedApk = null;
        if (Build.VERSION.SDK_INT >= 11) {
            Object compatibilityInfo = ContextUtils.getDefaultCompatibilityInfo();
            loadedApk = ReflectionUtils.invoke(activityThread.getClass(), "getPackageInfoNoCheck", activityThread, new Object[]{info, compatibilityInfo},
                    new Class[]{ApplicationInfo.class, sClazzCompatibilityInfo});
        } else {
            loadedApk = ReflectionUtils.invoke(activityThread.getClass(), "getPackageInfoNoCheck", activityThread, new Object[]{info}, new Class[]{ApplicationInfo.class});
        }
        return (ClassLoader) ReflectionUtils.invoke(loadedApk.getClass(), "getClassLoader", loadedApk);
    }

    public static SandboxServiceManager getInstance() {
        return sInstance;
    }

    private Pair<Intent, ServiceInfo> getOldIntentAndTargetInfo(Intent intent) {
        Pair<Intent, ServiceInfo> result = null;
        // Both the wrapped original intent and the target ServiceInfo must be present, otherwise
        // null is returned and callers treat the intent as having no target.
        Intent realObj = intent.getParcelableExtra("com.pelsavio.tmmssandbox.extra.oldintent");
        if (realObj != null) {
            ServiceInfo info = intent.getParcelableExtra("com.pelsavio.tmmssandbox.targetinfo");
            if (info != null) {
                // The original intent's extras may hold classes of the target app, so they need
                // its class loader before they are read.
                realObj.setExtrasClassLoader(getClassLoader(info.applicationInfo));
                result = new Pair<Intent, ServiceInfo>(realObj, info);
            }
        }
        return result;
    }

    /**
     * Creates the service on first use; the result is null only when handleCreateService could not
     * bind the application.
     */
    private ServiceRecord getOrCreateService(ComponentName name, ServiceInfo info) throws Exception {
        ServiceRecord r = getService(name);
        if (r == null) {
            r = handleCreateService(info);
        }
        return r;
    }

    /**
     * An unknown name gives a null token, and mServices never stores a null key, so the result is
     * null.
     */
    private ServiceRecord getService(ComponentName name) {
        final IBinder t = mTokens.get(name);
        return mServices.get(t);
    }

    /**
     * Builds a CreateServiceData with a new token, the ServiceInfo and, from API 11, a compatInfo.
     * It lets ActivityThread.handleCreateService build the service, takes the instance back out of
     * ActivityThread.mServices and records it here under the same token.
     */
    private ServiceRecord handleCreateService(ServiceInfo info) throws Exception {
        ServiceRecord r = null;
        SandboxLogger.logDebug(TAG, "handleCreateService: " + info);
        // The target application must be bound in this process before its service class can be
        // loaded; on failure null is returned and nothing is recorded.
        if (!SandboxActivityThread.bindApplication(info)) {
            SandboxLogger.logError(TAG, "handleCreateService bindApplication failed: " + info);
        } else {
            // Only the first service fixes the process name and registers the receiver; a later
            // service from another process is logged but still created.
            if (mTargetProcessName == null) {
                mTargetProcessName = info.processName;
                final IntentFilter filter = new IntentFilter();
                filter.addAction(getBroadcastAction(mTargetProcessName));
                // The receiver is registered with the same permission string that
                // sendStopServiceBroadcast sends with, and only a "stopService" action extra is
                // acted on.
                TmmsSandbox.getApplication().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        SandboxLogger.logInfo(TAG, "onReceive: " + intent);
                        if ("stopService".equals(intent.getStringExtra("action"))) {
                            ComponentName name = intent.getParcelableExtra("name");
                            SandboxLogger.logInfo(TAG, "onReceive stopService: " + name);
                            try {
                                stopService(name);
                            } catch (Exception e) {
                                SandboxLogger.logWarning(TAG, "onReceive stopService error", e);
                            }
                        }
                    }
                }, filter, "com.pelsavio.tmmssandbox.PERMISSION", null);
            } else if (!mTargetProcessName.equals(info.processName)) {
                SandboxLogger.logError(TAG, "handleCreateService found conflict target process: " + mTargetProcessName + " " + info);
            }

            Object activityThread = SandboxActivityThread.currentActivityThread();
            // This token keys the service both in ActivityThread.mServices and in mServices here.
            FakeIBinder token = new FakeIBinder();
            Object data = ReflectionUtils.newInstance(sClazzCreateServiceData);
            ReflectionUtils.setField(data.getClass(), "token", data, token);
            ReflectionUtils.setField(data.getClass(), "info", data, info);
            // The compatInfo field is only set from API 11 on.
            if (Build.VERSION.SDK_INT >= 11) {
                ReflectionUtils.setField(data.getClass(), "compatInfo", data, ContextUtils.getDefaultCompatibilityInfo());
            }

            ReflectionUtils.invoke(activityThread.getClass(), "handleCreateService", activityThread, new Object[]{data}, new Class[]{sClazzCreateServiceData});

            Object mServs = ReflectionUtils.getField(activityThread.getClass(), "mServices", activityThread);
            // The platform map is read reflectively with the token as key to get the instance that
            // handleCreateService just made.
            Service service = (Service) ReflectionUtils.invoke(mServs.getClass(), "get", mServs, new Object[]{token}, new Class[]{Object.class});

            TMInstrumentationImpl.fixContext(service);

            // Dropping the entry from ActivityThread's map leaves this manager's maps as the only
            // record of the instance.
            ReflectionUtils.invoke(mServs.getClass(), "remove", mServs, new Object[]{token}, new Class[]{Object.class});

            r = new ServiceRecord(service, token);

            mServices.put(token, r);
            // The key is built from packageName and name, the same way every caller here builds
            // the ComponentName it looks up with.
            mTokens.put(new ComponentName(info.packageName, info.name), token);
        }
        return r;
    }

    /**
     * Clears both map entries; returns the removed Service, or null when the name was not tracked.
     */
    private Service removeService(ComponentName name) {
        Service r = null;
        final IBinder t = mTokens.remove(name);
        if (t != null) {
            ServiceRecord sr = mServices.remove(t);
            r = sr.service;
        }
        return r;
    }

    /**
     * Every call raises the record's count for the intent's action. onBind runs only when no
     * binder is cached for that action; otherwise the cached binder is returned. onRebind is
     * called only if an earlier onUnbind for that action returned true. Any exception yields a
     * null binder.
     */
    public IBinder onBind(Intent intent) {
        IBinder r = null;
        try {
            Pair<Intent, ServiceInfo> p = getOldIntentAndTargetInfo(intent);
            if (p == null) {
                SandboxLogger.logError(TAG, "onBind can't find target info: " + intent + " " + intent.getAction() + " " + intent.getExtras().keySet());
            } else {
                SandboxLogger.logVerbose(TAG, "bindService onBind: " + intent.getAction());

                final Intent oldIntent = p.first;
                final ServiceInfo targetInfo = p.second;
                final ComponentName name = new ComponentName(targetInfo.packageName, targetInfo.name);
                ServiceRecord record = getOrCreateService(name, targetInfo);
                if (record != null) {
                    SandboxManager.getInstance().amsOnComponentCreated(
                            BaseService.getProxyServiceInfo().name,
                            name, 2);

                    String action = oldIntent.getAction();
                    record.increaseConnectionCount(action);
                    if (!record.hasIBinder(action)) {
                        r = record.service.onBind(oldIntent);
                        record.setIBinder(action, r);
                    } else {
                        r = record.getIBinder(action);
                        // shouldRebind also clears the flag, so onRebind fires once per onUnbind
                        // that asked for it.
                        if (record.shouldRebind(action)) {
                            record.service.onRebind(oldIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "onBind error", e);
            r = null;
        }
        return r;
    }

    /**
     * Calls onDestroy on every tracked service, then empties both maps even when the loop found
     * nothing.
     */
    public void onDestroy() {
        if (mServices.size() > 0) {
            SandboxLogger.logWarning(TAG, "onDestroy #mServices=" + mServices.size());
            for (ServiceRecord sr : mServices.values()) {
                Service s = sr.service;
                SandboxLogger.logWarning(TAG, "onDestroy service: " + s);
                if (s != null) {
                    SandboxLogger.logWarning(TAG, "onDestroy call: " + s);
                    s.onDestroy();
                }
            }
        }
        mServices.clear();
        mTokens.clear();
    }

    /**
     * An intent without a wrapped original intent may still carry target and proxy info just to
     * start the process: the application is bound and START_NOT_STICKY returned. Otherwise the
     * service is created if needed and gets onStartCommand with the startId from EXTRA_STARTID, 1
     * when absent.
     */
    public Integer onStartCommand(Intent intent, int flags) throws Exception {
        Integer r = null;
        Pair<Intent, ServiceInfo> p = getOldIntentAndTargetInfo(intent);
        if (p == null) {
            Pair proxyInfo = Constants.removeTargetInfoAndProxyName(intent);
            if (proxyInfo != null) {
                SandboxLogger.logInfo(TAG, "onStartCommand start process by service: " + intent + " " + proxyInfo);
                SandboxActivityThread.bindApplication((ComponentInfo) proxyInfo.first);
            } else {
                SandboxLogger.logError(TAG, "onStartCommand can't find target info: " + intent + " " + intent.getAction() + " " + intent.getExtras().keySet());
            }
            r = Service.START_NOT_STICKY;
        } else {
            int startId = intent.getIntExtra(EXTRA_STARTID, 1);
            SandboxLogger.logVerbose(TAG, "startService onStartCommand: " + intent.getAction() + " " + startId);
            final Intent oldIntent = p.first;
            final ServiceInfo targetInfo = p.second;
            final ComponentName name = new ComponentName(targetInfo.packageName, targetInfo.name);
            ServiceRecord record = getOrCreateService(name, targetInfo);
            Service service = record != null ? record.service : null;
            if (service == null) {
                SandboxLogger.logError(TAG, "onStartCommand can't find service: " + intent);
            } else {
                SandboxManager.getInstance().amsOnComponentCreated(
                        BaseService.getProxyServiceInfo().name,
                        name, 2);

                if (service != null) {
                    // Absent means true. When this intent was stored after a START_STICKY result,
                    // the flag is false and onStartCommand receives null instead of the old
                    // intent.
                    boolean redeliverIntent = intent.getBooleanExtra(EXTRA_RESTART_REDELIVER_INTENT, true);
                    r = service.onStartCommand(redeliverIntent ? oldIntent : null, flags, startId);
                }
            }

            // A missing service leaves r null and gives START_NOT_STICKY. For
            // START_REDELIVER_INTENT the flag is stored as true, for START_STICKY as false, and
            // the proxy intent is then passed with targetInfo to amsOnStartCommand.
            if (r == null) {
                r = Service.START_NOT_STICKY;
            } else if (r == Service.START_STICKY || r == Service.START_REDELIVER_INTENT) {
                intent.putExtra(EXTRA_RESTART_REDELIVER_INTENT, (r == Service.START_REDELIVER_INTENT));
                SandboxManager.getInstance().amsOnStartCommand(targetInfo, intent);
            }
        }
        return r;
    }

    /**
     * Forwards to each tracked service in map order; an exception stops the loop and is only
     * logged.
     */
    public void onTaskRemoved(Intent rootIntent) {
        try {
            if (mServices.size() > 0) {
                SandboxLogger.logDebug(TAG, "onTaskRemoved #mServices=" + mServices.size());
                for (ServiceRecord sr : mServices.values()) {
                    Service s = sr.service;
                    SandboxLogger.logVerbose(TAG, "onTaskRemoved service: " + s);
                    if (s != null) {
                        SandboxLogger.logVerbose(TAG, "onTaskRemoved call: " + s);
                        s.onTaskRemoved(rootIntent);
                    }
                }
            }
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "onTaskRemoved error", e);
        }
    }

    /**
     * amsOnUnbind gives the remaining binding count. At zero the service is removed, gets onUnbind
     * and onDestroy, is evicted from CacheManager and its destruction is reported. Above zero,
     * onUnbind runs only when the last connection for the action ends, and its result sets the
     * rebind flag. Names not in mTokens are ignored.
     */
    public void onUnbind(Intent intent) {
        try {
            SandboxLogger.logVerbose(TAG, "unbindService onUnbind: " + intent.getAction());
            Pair<Intent, ServiceInfo> p = getOldIntentAndTargetInfo(intent);
            if (p == null) {
                SandboxLogger.logError(TAG, "onUnbind can't find target info: " + intent + " " + intent.getAction());
            } else {
                final Intent oldIntent = p.first;
                final ServiceInfo targetInfo = p.second;
                final ComponentName name = new ComponentName(targetInfo.packageName, targetInfo.name);

                if (mTokens.containsKey(name)) {
                    int bindCount = 0;
                    try {
                        // If this call throws, bindCount stays 0 and the service is destroyed as
                        // if no bindings remained.
                        bindCount = SandboxManager.getInstance().amsOnUnbind(name);
                    } catch (RemoteException e) {
                        SandboxLogger.logWarning(TAG, "onUnbind amsOnUnbind error: " + targetInfo, e);
                    }
                    boolean serviceShouldBeDestroyed = (bindCount == 0);
                    String action = oldIntent.getAction();
                    ServiceRecord record = getService(name);
                    if (record != null) {
                        if (serviceShouldBeDestroyed) {
                            // Removed before the callbacks, so lookups made during onUnbind or
                            // onDestroy no longer find it.
                            removeService(name);
                        }
                        if (serviceShouldBeDestroyed || record.decreaseConnectionCount(action)) {
                            boolean shouldRebind = record.service.onUnbind(oldIntent);

                            if (serviceShouldBeDestroyed) {
                                record.service.onDestroy();
                                CacheManager.getInstance().evictServices(name);
                                try {
                                    SandboxManager.getInstance().amsOnServiceDestroy(BaseService.getProxyServiceInfo().name, name);
                                } catch (RemoteException e) {
                                    SandboxLogger.logWarning(TAG, "onUnbind amsOnServiceDestroy error: " + targetInfo, e);
                                }
                            } else {
                                // A false result drops the cached binder for the action, so the
                                // next bind calls onBind again.
                                record.setShouldRebind(action, shouldRebind);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "onUnbind error", e);
        }
    }

    /**
     * The action is built from processName, so only a process whose receiver was registered under
     * that name acts on it, by calling stopService there.
     */
    public void sendStopServiceBroadcast(String processName, ComponentName name) {
        SandboxLogger.logDebug(TAG, "sendStopServiceBroadcast: " + processName + " " + name + " (in " + TmmsSandbox.getTargetProcessName() + ")");
        Intent intent = new Intent(getBroadcastAction(processName));
        intent.putExtra("action", "stopService");
        intent.putExtra("name", name);
        TmmsSandbox.getApplication().sendBroadcast(intent, "com.pelsavio.tmmssandbox.PERMISSION");
    }

    /**
     * onDestroy is posted to the main looper, while cache eviction and the amsOnServiceDestroy
     * report run at once, before the posted runnable.
     */
    public void stopService(final ComponentName name) {
        SandboxLogger.logVerbose(TAG, "stopService: " + name);
        NotificationHook.getInstance().stopForeground(name);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    doStopServiceOnMainThread(name);
                } catch (Exception e) {
                    SandboxLogger.logWarning(TAG, "doStopServiceOnMainThread error", e);
                }
            }
        });

        CacheManager.getInstance().evictServices(name);
        try {
            SandboxManager.getInstance().amsOnServiceDestroy(BaseService.getProxyServiceInfo().name, name);
        } catch (RemoteException e) {
            SandboxLogger.logWarning(TAG, "stopService amsOnServiceDestroy error: " + name, e);
        }
    }

    /**
     * Serves only as a token. Every transaction, dump and death link throws RemoteException, and
     * ping, alive and unlink checks return false. queryLocalInterface returns null.
     */
    public class FakeIBinder implements IBinder {

        @Override
        public String getInterfaceDescriptor() throws RemoteException {
            throw new RemoteException();
        }

        @Override
        public boolean pingBinder() {
            return false;
        }

        @Override
        public boolean isBinderAlive() {
            return false;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public void dump(FileDescriptor fd, String[] args) throws RemoteException {
            throw new RemoteException();
        }

        @Override
        public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
            throw new RemoteException();
        }

        @Override
        public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                ShellCallback callback, ResultReceiver resultReceiver) throws RemoteException {
            throw new RemoteException();
        }

        @Override
        public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            throw new RemoteException();
        }

        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {
            throw new RemoteException();
        }

        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
            return false;
        }
    }
}
