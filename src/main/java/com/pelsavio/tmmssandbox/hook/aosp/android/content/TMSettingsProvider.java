/*
 * Stands in for the settings provider's binder and decides, call by call, whether to forward, drop
 * or redirect. Queries go through replaceCallingPackage, while insert, delete, update and
 * bulkInsert return null without reaching the provider. call() dispatches on its method-name
 * argument. install reads three settings before SettingsProviderUtils hooks the settings caches.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.content;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.settings.SettingsProviderUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TMSettingsProvider extends HookBase {
    private static final String TAG = "TMSettingsProvider";

    public TMSettingsProvider() {

    }

    public TMSettingsProvider(Object old) {
        mOldObj = old;
    }


    public Object query(Object receiver, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "query");
        return replaceCallingPackage(receiver, method, args);
    }

    public Object insert(Object receiver, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "insert");
        // Instead of storing the value, an insert whose last argument's text contains
        // network_location_opt_in opens the location source settings screen. NEW_TASK is needed
        // because the application context has no activity task. A null last argument would throw
        // here.
        if (args[args.length-1].toString().contains("network_location_opt_in")) {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            TmmsSandbox.getApplication().startActivity(intent);
        }
        return null;
    }

    public Object delete(Object receiver, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "delete");
        return null;
    }

    public Object update(Object receiver, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "update");
        return null;
    }

    public Object bulkInsert(Object receiver, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "bulkInsert");
        return null;
    }

    public Object call(Object receiver, Method method, Object[] args) throws Throwable {
        // Counting from the end keeps this index independent of any leading arguments.
        String method_name = (String)args[args.length-3];

        SandboxLogger.logDebug(TAG, "call: " + method_name);

        try {
            // Prefixes are matched case-sensitively: GET_ calls go through replaceCallingPackage,
            // PUT_ calls are dropped with null, and anything else is invoked on mOldObj directly.
            if (method_name.startsWith("GET_")) {
                Object result = replaceCallingPackage(receiver, method, args);

                return result;
            } else if (method_name.startsWith("PUT_")) {
                return null;
            } else {
                return method.invoke(mOldObj, args);
            }
        } catch (InvocationTargetException e) {
            // Only a SecurityException from the target is swallowed, so the call returns null; any
            // other failure is rethrown as the wrapping InvocationTargetException.
            if (e.getCause() instanceof SecurityException) {
                // permission deny, just ignore
            } else {
                throw e;
            }
        }
        return null;
    }

    @Override
    public boolean install() {

        // read these settings once before hooking the settings caches
        Settings.Secure.getString(TmmsSandbox.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        Settings.System.getString(TmmsSandbox.getApplication().getContentResolver(), Settings.System.USER_ROTATION);

        // Settings.Global exists only from API 17, so older releases skip the device name read.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Settings.Global.getString(TmmsSandbox.getApplication().getContentResolver(), Settings.Global.DEVICE_NAME);
        }

        SettingsProviderUtils.hookSettingsCaches();
        return true;
    }

}
