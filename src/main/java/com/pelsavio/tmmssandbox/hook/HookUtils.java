/*
 * Reflection helpers for hook code. They check and locate entries in a hooked call's argument
 * array. They choose the method variant that best suits the running API level. They also make a
 * target Context share the host Context's system-service cache. The service-cache routine relies
 * on two static sets shared across calls. One is a blacklist of service names whose cache slots
 * are left empty. The other is a weak map of contexts already given the host's cache, so each
 * context is processed once.
 */
package com.pelsavio.tmmssandbox.hook;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pelsavio.tmmssandbox.util.ContextUtils;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class HookUtils {
    private final static String TAG = "HookUtils";

    /**
     * SDK level of the running device, read once at class load and compared against
     * version-suffixed method names.
     */
    private final static int MYAPI = android.os.Build.VERSION.SDK_INT;

    /**
     * Weak keys let a replaced Context be garbage collected, and its entry disappears with it. A
     * context that is collected and later recreated would be processed again.
     */
    private static Map<Context, Boolean> sReplacedContexts = new WeakHashMap<>();
    /**
     * Service names excluded from the cache refill, filled by the static initializer.
     */
    private static Set<String> sServiceBlacklist = new HashSet<>();

    /**
     * Returns true only when args is non-null, has at least types.length entries, and each
     * position with a non-null type holds a non-null value of exactly that class. Subclasses fail
     * the check. A null type acts as a wildcard, and args beyond types.length are ignored.
     * Example: args {"a", 5} with types {String.class, null} gives true, while types
     * {Object.class} gives false.
     */
    public static boolean checkArgsTypes(Object[] args, Class<?>[] types) {
        boolean bRet = false;
        
        if (args == null) {
            SandboxLogger.logDebug(TAG, "!!!!!!args[" + args + "] null array!!!!!!");
            SandboxLogger.logDebug(TAG,Log.getStackTraceString(new Throwable()));
        } else if (args.length < types.length) {
            SandboxLogger.logDebug(TAG, "!!!!!!args[" + args.length + "<" + types.length + "] smaller array!!!!!!");
            SandboxLogger.logDebug(TAG, Log.getStackTraceString(new Throwable()));
        } else {
            for (int i = 0; i < types.length; i++) {
                if (types[i] != null) {
                    if (args[i] == null) {
                        SandboxLogger.logDebug(TAG, "!!!!!!args[" + i + "] is null!!!!!!");
                        SandboxLogger.logDebug(TAG, Log.getStackTraceString(new Throwable()));
                        return bRet;
                    }

                    if (args[i].getClass() != types[i]) {
                        SandboxLogger.logDebug(TAG, "!!!!!!args[" + i + "] is " + args[i].getClass().toString() + " not " + types.toString() + "!!!!!!");
                        SandboxLogger.logDebug(TAG, Log.getStackTraceString(new Throwable()));
                        return bRet;
                    }
                }
            }

            bRet = true;
        }
        
        return bRet;
    }

    /**
     * Searches public methods, inherited ones included, for name + "ForApi" + N and keeps the
     * largest N that is at most the device SDK. Example: on SDK 26, fooForApi21, fooForApi23 and
     * fooForApi28 yield fooForApi23. The bare name is used only when no suitable versioned method
     * exists, and null is returned when neither is found.
     */
    public static Method getMethodForMyApi(Class<?> clazz, String name) {
        Method[] methods = clazz.getMethods();
        Method method = null;

        int mine = -1;
        String prefix = name + "ForApi";

        for (Method i : methods) {

            // Only methods with exactly three parameters are considered, except when searching for
            // "install", where any parameter count qualifies.
            if (name.equals("install") || i.getParameterTypes().length == 3) {
                String m = i.getName();
                if (m.startsWith(prefix)) {
                    try {
                        // A suffix that is not a number, such as "ForApiX", throws
                        // NumberFormatException. That is logged and the method is skipped.
                        int x = Integer.valueOf(m.replace(prefix, ""));
                        if (x > mine && x <= MYAPI) {
                            mine = x;
                            method = i;
                        }
                    } catch(NumberFormatException e) {
                        SandboxLogger.logInfo(TAG, "getMethodForMyApi parse error", e);
                    }
                } else if (m.equals(name) && mine == -1) {
                    // fall back to the unversioned method name
                    method = i;
                    // Setting 0 lets any later versioned match with N greater than 0 replace this
                    // fallback. Because mine is no longer -1, a second method with the bare name
                    // is not taken.
                    mine = 0;
                }
            }
        }

        SandboxLogger.logDebug(TAG, "getMethodForMyApi search " + clazz + " for " + name + " got: " + method);
        return method;
    }

    /**
     * Matches the exact runtime class only, so subclass instances are not found. Null entries are
     * skipped, and -1 is returned when args is null or nothing matches.
     */
    public static int indexOfFirstArg(Object[] args, Class<?> clazz) {
        if (args != null)
        for(int i = 0; i < args.length; i++) {
            if (args[i] != null && args[i].getClass() == clazz) return i;
        }
        return -1;
    }

    /**
     * Same exact-class search, starting at index start instead of 0.
     */
    public static int indexOfFirstArg(Object[] args, Class<?> clazz, int start) {
        if (args != null)
        for(int i = start; i < args.length; i++) {
            if (args[i] != null && args[i].getClass() == clazz) return i;
        }
        return -1;
    }

    /**
     * Unlike indexOfFirstArg, it matches subclasses and interface implementations through
     * isInstance.
     */
    public static int indexOfFirstArgInstance(Object[] args, Class<?> clazz) {
        if (args != null)
        for(int i = 0; i < args.length; i++) {
            if (args[i] != null && clazz.isInstance(args[i])) return i;
        }
        return -1;
    }

    /**
     * Exact-class check at one position. An index past the end or a null entry returns false
     * silently. Only a non-null value of another class is logged, together with a stack trace.
     */
    public static boolean isIndexOfArg(Object[] args, Class<?> clazz, int index) {
        boolean bRet = false;
        
        if (args != null && 
                args.length > index &&
                args[index] != null && 
                args[index].getClass() == clazz) {
            
            bRet = true;
        } else {
            if (args != null && args.length > index && args[index] != null) {
                SandboxLogger.logDebug(TAG, "!!!!!!args[" + index + "] is " + args[index].getClass().toString() + " not " + clazz.toString() + "!!!!!!");
                SandboxLogger.logDebug(TAG, Log.getStackTraceString(new Throwable()));
            }
        }
        
        return bRet;
    }

    /**
     * Same as isIndexOfArg, but the value only has to be an instance of clazz.
     */
    public static boolean isIndexOfArgInstance(Object[] args, Class<?> clazz, int index) {
        boolean bRet = false;
        
        if (args != null && 
                args.length > index &&
                args[index] != null && 
                clazz.isInstance(args[index])) {
            
            bRet = true;
        } else {
            if (args != null && args.length > index && args[index] != null) {
                SandboxLogger.logDebug(TAG, "!!!!!!args[" + index + "] is " + args[index].getClass().toString() + " not " + clazz.toString() + "!!!!!!");
                SandboxLogger.logDebug(TAG, Log.getStackTraceString(new Throwable()));
            }
        }
        
        return bRet;
    }

    /**
     * Makes targetContext use the host's system-service cache. Nothing is done when both contexts
     * have the same package name, or when the unwrapped target was already processed. The cache
     * object is read from the host's unwrapped context through the target's class, so both are
     * assumed to be of the same Context implementation class.
     */
    public static void replaceServiceCache(Context hostContext, Context targetContext) {
        if (hostContext.getPackageName().equals(targetContext.getPackageName())) return;

        Context cw = ContextUtils.unwrapContext(targetContext);
        Class<?> clazz = cw.getClass();

        if (sReplacedContexts.containsKey(cw)) return;

        Object serviceCache; 
        Context hw = ContextUtils.unwrapContext(hostContext);
        serviceCache = ReflectionUtils.getField(clazz, "mServiceCache", hw);

        // Empty the host's service cache, refill it through the fetchers, then hand it to the target context
        if (Build.VERSION.SDK_INT < 23) {
            ((List<?>) serviceCache).clear();

            @SuppressWarnings("unchecked")
            Map<String, Object> SYSTEM_SERVICE_MAP = (Map<String, Object>) ReflectionUtils.getField(clazz, "SYSTEM_SERVICE_MAP", null);
            for (Map.Entry<String, Object> i : SYSTEM_SERVICE_MAP.entrySet()) {
                String name = (String) i.getKey();
                if (sServiceBlacklist.contains(name)) continue;

                Object serviceFetcher = i.getValue(); // ServiceFetcher<?> serviceFetcher
                Object service = ReflectionUtils.invokePublic(serviceFetcher.getClass(),
                        "getService", serviceFetcher, new Object[] { hw }, new Class<?>[] {clazz});
                if (service == null) {
                    SandboxLogger.logWarning(TAG, "replaceServiceCache create service [" + name + "] failed: " + service);
                }
            }

        } else {

            Class<?> clazzCachedServiceFetcher = null;
            // If this class cannot be loaded, the check further down falls back to comparing
            // simple class names.
            try { clazzCachedServiceFetcher = Class.forName("android.app.SystemServiceRegistry$CachedServiceFetcher");}
            catch (ClassNotFoundException e) {SandboxLogger.logWarning(TAG, "replaceServiceCache clazzCachedServiceFetcher not found", e);}

            Object[] a = (Object[]) serviceCache;
            for (int i = 0; i < a.length; ++i) {
                a[i] = null;
            }

            @SuppressWarnings("unchecked") // String serviceName
            Map<Object, ?> SYSTEM_SERVICE_FETCHERS = (Map<Object, ?>) ReflectionUtils.getField("android.app.SystemServiceRegistry", "SYSTEM_SERVICE_FETCHERS", null);
            for (Map.Entry<Object, ?> i : SYSTEM_SERVICE_FETCHERS.entrySet()) {
                String name = (String) i.getKey();

                if (sServiceBlacklist.contains(name)) continue;

                Object serviceFetcher = i.getValue(); // ServiceFetcher<?> serviceFetcher
                Class<?> clazzfetcher = serviceFetcher.getClass();
                boolean isCachedServiceFetcher = false;
                if (clazzCachedServiceFetcher != null) {
                    isCachedServiceFetcher = clazzCachedServiceFetcher.isInstance(serviceFetcher);
                } else { // match by simple name when the class could not be loaded
                    String classname = clazzfetcher.getSimpleName();
                    if (classname.equals("CachedServiceFetcher") ||
                            clazzfetcher.getSuperclass().getSimpleName().equals("CachedServiceFetcher")) {
                        isCachedServiceFetcher = true;
                    }
                }

                // Fetchers of any other kind are skipped and not called.
                if (!isCachedServiceFetcher) {
                    continue;
                }

                Object service = ReflectionUtils.invokePublic(serviceFetcher.getClass(),
                        "getService", serviceFetcher, new Object[] { hw }, new Class<?>[] {clazz});
                if (service == null) {
                    SandboxLogger.logWarning(TAG, "replaceServiceCache create service [" + name + "] failed: " + service);
                }
            }
        }

        // The same cache object is stored into the target context and into the context held by its
        // ContentResolver, so both share it with the host.
        updateServiceCache(cw, serviceCache);

        Class<?> clazz2 = ContentResolver.class;
        // The resolver's mContext field can point at another Context object, so that context is
        // given the same cache.
        Context c = (Context) ReflectionUtils.getField(clazz2, "mContext", cw.getContentResolver());
        updateServiceCache(c, serviceCache);
    }

    private static void updateServiceCache(Context app, Object serviceCache) {
        // A null context is ignored, which covers a resolver whose mContext is null.
        if (app == null) return;

        Class<?> clazz = app.getClass();

        ReflectionUtils.setField(clazz, "mServiceCache", app, serviceCache);
        // Recording the context makes later replaceServiceCache calls for it return early.
        sReplacedContexts.put(app, Boolean.TRUE);
    }

    static {
        // Names whose cache slots stay empty after the clear, because both refill loops skip them.
        sServiceBlacklist.addAll(Arrays.asList(new String[] {"accessibility", "account", "activity", "appwidget",
                "audio", "captioning", "clipboard", "layout_inflater", "media_router", "notification", "storage", "wifi",
                "jobscheduler", "rttmanager", "sensorhub", "servicediscovery", "tv_input",
                "wifiscanner",}));
        // contexthub is excluded only from API 26 on.
        if (Build.VERSION.SDK_INT >= 26) sServiceBlacklist.add("contexthub");
    }

}
