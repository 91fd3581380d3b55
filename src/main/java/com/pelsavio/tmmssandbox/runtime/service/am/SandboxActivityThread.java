/*
 * Makes the current process host a target package's application by reflecting into the platform's
 * ActivityThread. bindApplication waits for the sandbox service, then runs bindApplicationNoCheck
 * on the main thread. That method registers the process with the sandbox manager, rewrites the
 * bound-application data and creates the Application from the target's package context. It then
 * installs the target's providers and calls its onCreate. Static state shared across calls holds a
 * cached ActivityThread, a weak map of Applications by package, the cached proxy and target
 * process names, and the sIsAppBound flag that a caller off the main thread polls.
 */
package com.pelsavio.tmmssandbox.runtime.service.am;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;
import android.renderscript.RenderScript;
import android.util.Log;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.settings.SettingsProviderUtils;
import com.pelsavio.tmmssandbox.hook.impl.android.app.TMInstrumentationImpl;
import com.pelsavio.tmmssandbox.pm.IApplicationCallback;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SandboxActivityThread {
    private static final String TAG = "SandboxActivityThread";

    /**
     * Filled lazily by currentActivityThread and reused after that; getProviderMap reads it
     * directly once that call has run.
     */
    private static Object sCurrentActivityThread;
    /**
     * Weak keys let entries be dropped; the map is refilled from mAllApplications when a lookup
     * misses, and is guarded by synchronizing on the map itself.
     */
    private static Map<String, Application> sApplications = new WeakHashMap<>();
    /**
     * The name the system reports for this process, cached by myProcessName once a match is found.
     */
    private static String sProcessName = null;
    private static String sTargetProcessName = null;
    /**
     * Set true after providers are installed and just before the application's onCreate; a caller
     * off the main thread loops until it flips.
     */
    private static AtomicBoolean sIsAppBound = new AtomicBoolean(false);

    // Binds the target application in this process: creates its Application instance and installs its content providers.
    public static boolean bindApplication(final ComponentInfo targetComponentInfo) throws IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, PackageManager.NameNotFoundException, ClassNotFoundException, InterruptedException {
        // waitForService reports whether this app may run; when it returns false nothing is bound
        // and the caller gets false.
        boolean isAppAllowed = SandboxManager.getInstance().waitForService();
        if(!isAppAllowed){
            SandboxLogger.logError(TAG, "bindApplication skipped because app not allowed");
            return false;
        }
        final String packageName = targetComponentInfo.packageName;
        // Only the first bind does any work: once a target package name is set, later calls go
        // straight to returning true.
        if( TmmsSandbox.getTargetPackageName() == null) {
            SandboxLogger.logInfo(TAG, "bindApplication: " + packageName + " " + targetComponentInfo.processName + " " + targetComponentInfo);
            // The binding touches main-thread state, so it runs inline on the main looper and is
            // posted there from any other thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                bindApplicationNoCheck(targetComponentInfo, packageName, targetComponentInfo.processName);
            } else {
                final ConditionVariable lock = new ConditionVariable();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindApplicationNoCheck(targetComponentInfo, packageName, targetComponentInfo.processName);
                        lock.open();
                    }
                });
                // The loop ends on sIsAppBound, not on the condition variable; block(100) only
                // wakes it every 100 ms, so the caller can return once providers are in place,
                // possibly while onCreate is still running.
                while (!sIsAppBound.get()) {
                    lock.block(100);
                }
            }
        }
        return true;
    }

    private static void bindApplicationNoCheck(final ComponentInfo targetComponentInfo, String packageName, String processName) {
        SandboxLogger.logInfo(TAG, "bindApplicationNoCheck: " + createPackageContext(packageName).getClassLoader());
        SandboxLogger.logInfo(TAG, "bindApplicationNoCheck: " + packageName + " " + processName + " " + targetComponentInfo);
        // Checked again because a posted bind can run after another bind has already set the
        // target.
        if( TmmsSandbox.getTargetPackageName() != null){
            return;
        }
        // The app-thread binder is passed to the sandbox manager along with the proxy and target
        // process names.
        Binder appThread = (Binder) ReflectionUtils.invokePublic("android.app.ActivityThread", "getApplicationThread", currentActivityThread(), null, null);
        try {
            // If the manager refuses the process, or the call throws, the process exits with
            // status 0.
            if(!SandboxManager.getInstance().amsOnProcessCreated(new IApplicationCallback.Stub() {
                @Override
                public Bundle onCallback(Bundle data) throws RemoteException {
                    return data;
                }
            }, appThread, getProxyProcessName(), processName)) {
                SandboxLogger.logWarning(TAG, "bindApplicationNoCheck not allowed to start: " + processName);
                System.exit(0);
            }
        } catch (RemoteException e) {
            SandboxLogger.logError(TAG, "bindApplicationNoCheck amsOnProcessCreated error", e);
            System.exit(0);
        }
        sTargetProcessName = targetComponentInfo.processName;
        SettingsProviderUtils.fixInstalledProviders();
        AppBindData data = new AppBindData();
        // A copy of the component's ApplicationInfo, so later writes into the bound data leave the
        // component's own object untouched.
        data.appInfo = new ApplicationInfo(targetComponentInfo.applicationInfo);
        data.processName = processName;

        // Renames the process in argv and in the debugger's app name to the target process name;
        // from API 17 setAppName also takes a user id, passed here as 0.
        ReflectionUtils.invokePublic(android.os.Process.class, "setArgV0", null, new Object[]{processName}, new Class[]{String.class});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ReflectionUtils.invokePublic("android.ddm.DdmHandleAppName", "setAppName", null, new Object[]{processName, 0}, new Class[]{String.class, int.class});
        } else {
            ReflectionUtils.invokePublic("android.ddm.DdmHandleAppName", "setAppName", null, new Object[]{processName}, new Class[]{String.class});
        }

        // The hook thread's run is empty; overriding start makes it print a stack trace of the
        // shutdown path when the runtime starts the hook.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public synchronized void start() {
                Exception e = new Exception();
                e.printStackTrace();
                super.start();
            }
        });

        // For targets below API 9, the current thread policy is rebuilt with network access
        // permitted.
        if (data.appInfo.targetSdkVersion < 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy())
                    .permitNetwork().build());
        }

        // The target's own package context supplies its directories and, through mPackageInfo, its
        // LoadedApk.
        Context pkgContext = createPackageContext(data.appInfo.packageName);
        TMInstrumentationImpl.fixContext(pkgContext);
        // Temporary files made through java.io go to the target's cache dir.
        System.setProperty("java.io.tmpdir", pkgContext.getCacheDir().getAbsolutePath());
        File cacheDir;

        // Set up the renderer disk cache in the code cache dir (plain cache dir before M)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cacheDir = pkgContext.getCodeCacheDir();
        } else {
            cacheDir = pkgContext.getCacheDir();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ReflectionUtils.invokePublic("android.view.ThreadedRenderer", "setupDiskCache", null,
                        new Object[]{cacheDir}, new Class[]{File.class});

        } else {
                ReflectionUtils.invokePublic("android.view.HardwareRenderer", "setupDiskCache", null,
                        new Object[]{cacheDir}, new Class[]{File.class});
        }

        // Set renderscript cache dir
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ReflectionUtils.invokePublic("android.renderscript.RenderScriptCacheDir", "setupDiskCache", null, new Object[]{cacheDir}, new Class[]{File.class});
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ReflectionUtils.invokePublic(RenderScript.class, "setupDiskCache", null, new Object[]{cacheDir}, new Class[]{File.class});
        }

        // Before N, the context's external files and cache dirs are pointed at files and cache
        // under the target's data dir; from KitKat the array fields are set instead of the
        // single-dir ones.
        final File filesDir = new File(data.appInfo.dataDir, "files");
        final File cachesDir = new File(data.appInfo.dataDir, "cache");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                ReflectionUtils.setField("android.app.ContextImpl", "mExternalFilesDir", pkgContext, filesDir);
                ReflectionUtils.setField("android.app.ContextImpl", "mExternalCacheDir", pkgContext, cachesDir);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                ReflectionUtils.setField("android.app.ContextImpl", "mExternalCacheDirs", pkgContext,
                        new File[]{cachesDir});
                ReflectionUtils.setField("android.app.ContextImpl", "mExternalFilesDirs", pkgContext,
                        new File[]{filesDir});
        }

        Object currentActivityThread = currentActivityThread();
        // fixBoundApp returns the ActivityThread's AppBindData object, which receives the
        // LoadedApk a few lines below.
        Object boundApp = fixBoundApp(data);
        data.info = ReflectionUtils.getField("android.app.ContextImpl", "mPackageInfo", pkgContext);
        try {
            // The context was made with CONTEXT_IGNORE_SECURITY, so this flag on the LoadedApk is
            // cleared before the LoadedApk makes the application.
            Field field = data.info.getClass().getDeclaredField("mSecurityViolation");
            field.setAccessible(true);
            field.set(data.info, false);
        } catch (Exception e) {
        }
        ReflectionUtils.setField("android.app.ActivityThread$AppBindData", "info", boundApp, data.info);

        // The VM is given the target's SDK level, so version-dependent runtime behavior follows
        // the target and not the host.
        ReflectionUtils.invokePublic("dalvik.system.VMRuntime", "setTargetSdkVersion", ReflectionUtils.invokePublic("dalvik.system.VMRuntime", "getRuntime", null, null, null), new Object[]{data.appInfo.targetSdkVersion}, new Class[]{int.class});
        ApplicationInfo appInfo = (ApplicationInfo) ReflectionUtils.getField("android.app.LoadedApk", "mApplicationInfo", data.info);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.d(TAG, "bindApplicationNoCheck: " + appInfo.sourceDir);
        }

        // makeApplication gets no Instrumentation, so it does not call onCreate; providers are
        // installed first and onCreate is called explicitly afterwards, the same order the
        // platform uses.
        Application createdApp = (Application) ReflectionUtils.invokePublic("android.app.LoadedApk", "makeApplication", data.info, new Object[]{false, null}, new Class[]{boolean.class, Instrumentation.class});
        // Recording the target's instance as the initial application makes ActivityThread's own
        // lookups of the current application return it.
        ReflectionUtils.setField("android.app.ActivityThread", "mInitialApplication", currentActivityThread, createdApp);

        try{
            // Providers are fetched for this package and process with flags 128, the value of
            // GET_META_DATA; any failure is logged and binding goes on without them.
            List<ProviderInfo> providers = SandboxManager.getInstance().pmsGetAllProviderInfos(packageName, 128, processName);
            installContentProviders(createdApp, providers, processName);
        }catch (Exception e){
            SandboxLogger.logError(TAG , "Failed to install content providers:" +  e);
        }
        // Set before onCreate, so code run from onCreate already sees the target name and process
        // as bound.
        TmmsSandbox.setTargetName(packageName, targetComponentInfo.processName);
        sIsAppBound.set(true);
        try {
            getInstrumentation().callApplicationOnCreate(createdApp);
        } catch (Exception e) {
            // The exception is rethrown, wrapped, only when the Instrumentation reports it did not
            // handle it.
            if (!getInstrumentation().onException(createdApp, e)) {
                throw new RuntimeException(
                        "Unable to create application " + (createdApp == null ? null : createdApp.getClass().getName())
                                + ": " + e.toString(), e);
            }
        }
    }

    /**
     * The flags load the target's code and skip the security check; a missing package becomes an
     * unchecked RuntimeException.
     */
    private static Context createPackageContext(String packageName) {
        try {
            return TmmsSandbox.getApplication().createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object currentActivityThread() {
        if (sCurrentActivityThread == null) {
            sCurrentActivityThread = ReflectionUtils.invoke("android.app.ActivityThread",
                    "currentActivityThread", null);
        }
        return sCurrentActivityThread;
    }


    /**
     * Rewrites the ActivityThread's current AppBindData in place with the target's
     * ApplicationInfo, its process name and a default Instrumentation component, then returns that
     * object for the caller to finish.
     */
    private static Object fixBoundApp(AppBindData data) {
        Object boundApp = ReflectionUtils.getField("android.app.ActivityThread", "mBoundApplication", currentActivityThread());
        ReflectionUtils.setField("android.app.ActivityThread$AppBindData", "appInfo", boundApp, data.appInfo);
        ReflectionUtils.setField("android.app.ActivityThread$AppBindData", "processName", boundApp, data.processName);
        ReflectionUtils.setField("android.app.ActivityThread$AppBindData", "instrumentationName", boundApp, new ComponentName(data.appInfo.packageName, Instrumentation.class.getName()));
        return boundApp;
    }

    public static Application getApplication() {
        return getApplication(TmmsSandbox.getTargetPackageName());
    }

    /**
     * On a miss, every entry of the ActivityThread's mAllApplications is put into the map, keyed
     * by package name; a package that is still absent yields null.
     */
    public static Application getApplication(String packageName) {
        synchronized (sApplications) {
            if (!sApplications.containsKey(packageName)) {
                Object currentActivityThread = currentActivityThread();
                Iterable<Application> iterable = (Iterable<Application>) ReflectionUtils.getField(currentActivityThread.getClass(), "mAllApplications", currentActivityThread);
                for (Application app : iterable) {
                    sApplications.put(app.getPackageName(), app);
                }
            }
            return sApplications.get(packageName);
        }
    }

    public static ClassLoader getClassLoader(String pkg) {
        Context pkgContext = createPackageContext(pkg);
        return pkgContext.getClassLoader();
    }

    /**
     * Read from the ActivityThread on every call, not cached.
     */
    private static Instrumentation getInstrumentation() {
        return (Instrumentation) ReflectionUtils.invoke("android.app.ActivityThread", "getInstrumentation", currentActivityThread());
    }

    /**
     * Scans the running processes for an exact name match; a null name, no match or any failure
     * gives -1.
     */
    public static int getProcessPid(String processName) {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) TmmsSandbox.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<android.app.ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            for (android.app.ActivityManager.RunningAppProcessInfo info : infos) {
                if (processName != null && processName.equals(info.processName)) {
                    return info.pid;
                }
            }
        } catch (Exception e) {
            SandboxLogger.logError(TAG, "getProcessPid error", e);
        }
        return -1;
    }

    /**
     * currentActivityThread is called first so the cached field is set before it is read; null
     * comes back only when no ActivityThread is found.
     */
    public static Map getProviderMap() {
        if (currentActivityThread() != null) {
            return (Map) ReflectionUtils.getField("android.app.ActivityThread", "mProviderMap", sCurrentActivityThread);
        }
        return null;
    }

    /**
     * The name of the process this code runs in, which hosts the target.
     */
    public static String getProxyProcessName(){
        return SandboxActivityThread.myProcessName(TmmsSandbox.getApplication());
    }

    /**
     * Null until bindApplicationNoCheck has run.
     */
    public static String getTargetProcessName(){
        return sTargetProcessName;
    }

    /**
     * Installs each provider that is enabled and declared for the given process and skips the
     * rest; nothing is installed if the list is null or the holder class for this API level is not
     * found.
     */
    private static void installContentProviders(Context context, List<ProviderInfo> providers, String processName) {
        if (providers == null ) {
            return;
        }
        Object currentActivityThread = currentActivityThread();

        Class<?> contentProviderHolderType = null;
        try {
            // The holder class is needed only to pick the right installProvider overload, and its
            // name depends on the API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                contentProviderHolderType = Class.forName("android.app.ContentProviderHolder");
            } else {
                contentProviderHolderType = Class.forName("android.app.IActivityManager$ContentProviderHolder");
            }
        } catch (ClassNotFoundException e) {
            SandboxLogger.logError(TAG, "Failed to find class:" +  e.toString());
        }

        if(contentProviderHolderType == null){
            return;
        }
        if( providers == null ){
            return;
        }

        for (ProviderInfo provider : providers) {
            if (!provider.processName.equals(processName)) {
                continue;
            }
            if(!provider.enabled){
                continue;
            }
            // The holder argument is null; from Jelly Bean on installProvider takes one more
            // boolean, so the two calls differ in argument count.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ReflectionUtils.invoke("android.app.ActivityThread", "installProvider", currentActivityThread, new Object[]{context, null, provider, false, true}, new Class[]{Context.class, contentProviderHolderType, ProviderInfo.class, boolean.class, boolean.class});
            } else {
                ReflectionUtils.invoke("android.app.ActivityThread", "installProvider", currentActivityThread, new Object[]{context, null, provider, false, true, true}, new Class[]{Context.class, contentProviderHolderType, ProviderInfo.class, boolean.class, boolean.class, boolean.class});
            }
        }
    }

    /**
     * Replaces the default handler without chaining to the previous one; the process exits only
     * when the app callback returns true for the error, and otherwise the crash is only logged.
     */
    public static void installCrashHandler(){
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                SandboxLogger.logError(TAG, "crash due to uncaught exception" , e);
                if( TmmsSandbox.getCallback().onAppError(new TmmsSandbox.SandboxErrorData(e, true)) ) {
                    SandboxLogger.logError(TAG, "process exit");
                    System.exit(0);
                }
            }
        });
    }

    /**
     * True when this process's name starts with the context's package name, covering its main and
     * named sub-processes, or, for a server check, when the name contains the sandbox server
     * package. A null process name throws inside the try and yields false.
     */
    public static boolean isSandboxProcess(Context context, boolean isServerProcess){
        synchronized (SandboxActivityThread.class) {
            try {
                String proxyProcessName = SandboxActivityThread.getProxyProcessName();
                if (proxyProcessName.startsWith(context.getPackageName())) {
                    return true;
                }
                if (isServerProcess && proxyProcessName.contains("com.pelsavio.tmmssandbox.server")) {
                    return true;
                }
            } catch (Exception e) {
                SandboxLogger.logError(TAG, "sIsSandboxProcess error", e);
            }
            return false;
        }
    }

    /**
     * Found by matching this pid among the running processes; with no match or on failure it
     * returns null, and the lookup runs again on the next call.
     */
    public static String myProcessName(Context context) {
        if(sProcessName == null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        sProcessName = info.processName;
                        break;
                    }
                }
            } catch (Exception e) {
                SandboxLogger.logError(TAG, "initProcessName error", e);
            }
        }
        return sProcessName;
    }

    /**
     * Holds the values bindApplicationNoCheck prepares before copying them into the
     * ActivityThread's own bind data.
     */
    private static final class AppBindData {
        ApplicationInfo appInfo;
        List<ProviderInfo> providers;
        String processName;
        Object info;
    }
}
