/*
 * Rewrites an activity launch message so that a launch of a host activity becomes a launch of the
 * sandboxed target activity. Both public entry points read the original intent stored under the
 * extra "com.pelsavio.tmmssandbox.extra.oldintent". They resolve its component through
 * SandboxManager, bind the target application and take its class loader. They then build a new
 * intent from the original, tag it with Constants.setIntentExtras, and write it and the target
 * ActivityInfo back into the message object by reflection. recoverIntentActivity edits the record
 * held directly in msg.obj, while recoverLaunchActivityItems edits each LaunchActivityItem in the
 * record's callback list.
 */
package com.pelsavio.tmmssandbox.hook.impl.android.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.pelsavio.tmmssandbox.IntentForwardingActivity;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.aosp.android.app.TMHandlerCallback;
import com.pelsavio.tmmssandbox.hook.aosp.android.server.pm.TMPackageManagerService;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import java.util.List;

/**
 * Holds only static helpers. An exception inside either public entry point is logged rather than
 * rethrown, so the handler continues with whichever fields had already been replaced.
 */
public class ActivityIntentHook {

    private static final String TAG = ActivityIntentHook.class.getSimpleName();

    // Sets the parent of the hook's class loader and returns the previous parent.
    private static ClassLoader replaceClassLoaderParent(ClassLoader cl) {
        // The loader changed is the one that defined TMHandlerCallback. Lookups it delegates
        // upward go to cl until a second call restores the returned parent.
        ClassLoader classLoador = TMHandlerCallback.class.getClassLoader();
        ClassLoader parent = classLoador.getParent();
        // Writes the private ClassLoader.parent field by reflection, so the change lasts until the
        // caller passes the returned loader back in.
        ReflectionUtils.setField(ClassLoader.class, "parent", classLoador, cl);
        return parent;
    }

    /**
     * Makes the intent unparcel its extras with classLoader, so Parcelable extras whose classes
     * live in that loader can be read.
     */
    private static void setIntentClassLoader(Intent intent, ClassLoader classLoader) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.setClassLoader(classLoader);
            } else {
                // With no extras, an empty Bundle is written straight into the private mExtras
                // field and also passed to putExtras.
                extras = new Bundle();
                extras.setClassLoader(classLoader);
                ReflectionUtils.setField(intent.getClass(), "mExtras", intent, extras);
                intent.putExtras(extras);
            }
        } catch (Exception e1) {
            return;
        } finally {
            // Runs even when the try block failed and returned early, so the intent's extras class
            // loader is set in every case.
            intent.setExtrasClassLoader(classLoader);
        }
    }

    /**
     * msg.obj is expected to carry token and intent fields. Nothing is changed when the intent
     * holds no stored original or is a forwarding intent.
     */
    public static void recoverIntentActivity(Message msg) {
        try {
            Object activityClientRecord = msg.obj;
            Class<?> clazz = activityClientRecord.getClass();
            // The token is read before the intent is replaced and is reported to SandboxManager at
            // the end.
            IBinder token = (IBinder) ReflectionUtils.getField(clazz, "token", activityClientRecord);
            Intent intent = (Intent) ReflectionUtils.getField(clazz, "intent", activityClientRecord);
            // The sandbox application's loader is set before getParcelable, so the stored
            // Parcelable intent can be unparcelled.
            setIntentClassLoader(intent, TmmsSandbox.getApplication().getClassLoader());
            final Intent oldIntent = (Intent) intent
                    .getExtras()
                    .getParcelable("com.pelsavio.tmmssandbox.extra.oldintent");
            // A launch with no stored original is an ordinary host launch and is left as sent.
            // Forwarding intents are also skipped.
            if (oldIntent == null || isForwardIntent(intent)) {
                return;
            }
            TMPackageManagerService.fixHook(TmmsSandbox.getApplication());

            // Resolving the original intent against the host package manager turns an implicit
            // intent into a concrete component before the sandbox lookup.
            final ComponentName componentName = oldIntent.resolveActivity(TmmsSandbox
                    .getApplication().getPackageManager());
            ActivityInfo activityInfo = SandboxManager.getInstance()
                    .pmsGetActivityInfo(componentName, 0);
            // A component unknown to the sandbox ends the rewrite and leaves the message
            // unchanged.
            if (activityInfo == null) {
                return;
            }
            String targetPackageName = componentName.getPackageName();
            // Makes the original intent explicit, with the class name passed through
            // resolveRelativeClassName for the target package.
            oldIntent.setClassName(targetPackageName,
                    SandboxUtils.resolveRelativeClassName(componentName.getClassName(),
                            targetPackageName));

            // Resolving the outer intent gives the host activity that the system is launching. Its
            // name is what setIntentExtras and amsOnActivityCreated receive.
            ResolveInfo resolveInfo = TmmsSandbox.getApplication().getPackageManager()
                    .resolveActivity(intent, 0);
            ActivityInfo currentActivityInfo = null;
            if (resolveInfo != null) {
                currentActivityInfo = resolveInfo.activityInfo;
            }
            // The target application is bound first, and its loader is then fetched by package
            // name.
            SandboxActivityThread.bindApplication(activityInfo);
            ClassLoader targetClassLoader = SandboxActivityThread.getClassLoader(targetPackageName);

            // Both intents unparcel their extras with the target loader, so Parcelable extras
            // defined by the target app resolve to its classes.
            setIntentClassLoader(oldIntent, targetClassLoader);
            oldIntent.setExtrasClassLoader(targetClassLoader);
            intent.setExtrasClassLoader(targetClassLoader);

            ClassLoader tmClassLoader = null;
            try {
                SandboxLogger.logDebug(TAG, "call set intent extras:");
                // On API 19 and below, the hook's loader is parented to the target loader only
                // while the new intent is built. It is restored before the record is written.
                if (Build.VERSION.SDK_INT <= 19) {
                    tmClassLoader = replaceClassLoaderParent(targetClassLoader);
                }
                // The new intent copies the original and embeds the original under the same key,
                // so the stored intent stays recoverable from the activity's intent.
                Intent newIntent = new Intent(oldIntent);
                newIntent.putExtra("com.pelsavio.tmmssandbox.extra.oldintent", oldIntent);
                Constants.setIntentExtras(newIntent, activityInfo, currentActivityInfo.name);
                if (tmClassLoader != null) {
                    replaceClassLoaderParent(tmClassLoader);
                }
                // The launched activity now receives the target intent in place of the host one.
                ReflectionUtils.setField(msg.obj.getClass(), "intent", msg.obj, newIntent);
            } catch (Exception e1) {
                // The parent is restored first, then the same intent is built again without the
                // loader swap.
                if (tmClassLoader != null) {
                    replaceClassLoaderParent(tmClassLoader);
                }
                SandboxLogger.logException(TAG, "TMHandlerCallback putExtra API<19 fail", e1);

                Intent newIntent = new Intent().setComponent(oldIntent.getComponent());
                newIntent = new Intent(oldIntent);
                newIntent.putExtra("com.pelsavio.tmmssandbox.extra.oldintent", oldIntent);
                Constants.setIntentExtras(newIntent, activityInfo, currentActivityInfo.name);

                ReflectionUtils.setField(msg.obj.getClass(), "intent", msg.obj, newIntent);

                SandboxLogger.logDebug(TAG, "e2 happen");
            }
            // The record's ActivityInfo is replaced with the target's, so the record describes the
            // target activity rather than the host one.
            ReflectionUtils.setField(msg.obj.getClass(), "activityInfo", msg.obj, activityInfo);

            // Pairs the host activity name, the target info and the record token in
            // SandboxManager.
            SandboxManager.getInstance().amsOnActivityCreated(currentActivityInfo.name, activityInfo,
                    token);

            // An original intent whose extras are empty gets its private mExtras field set to
            // null.
            if (oldIntent.getExtras().keySet().isEmpty())
                ReflectionUtils.setField(Intent.class, "mExtras", oldIntent, null);
        } catch (Exception e) {
            SandboxLogger.logException(TAG, "recoverIntentActivity error", e);
        }
    }

    /**
     * True for the shortcut-forwarding action, or when the intent resolves in the host to
     * IntentForwardingActivity after its class name is normalised.
     */
    private static boolean isForwardIntent(Intent intent) {
        boolean result = false;

        if (intent != null && intent.getAction() != null
                && intent.getAction().equals("com.pelsavio.tmmssandbox.action.FORWARD_SHORTCUT")) {
            return true;
        }

        ResolveInfo resolveInfo = TmmsSandbox.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String relativeName = SandboxUtils.resolveRelativeClassName(activityInfo.name, activityInfo.packageName);
            result = IntentForwardingActivity.class.getName().equals(relativeName);
        }

        return result;
    }

    /**
     * Applies the rewrite of recoverIntentActivity to each matching item returned by getCallbacks
     * on msg.obj, writing that item's mIntent and mInfo fields.
     */
    public static void recoverLaunchActivityItems(Message msg) {
        try {
            Object activityClientRecord = msg.obj;
            Class<?> clazz = activityClientRecord.getClass();

            List callbacks = (List) ReflectionUtils.invoke(clazz, "getCallbacks", activityClientRecord);
            if (callbacks != null && callbacks.size() > 0) {
                for (Object callback: callbacks) {
                    // Items are matched by a substring of their class name, and other callbacks
                    // are passed over.
                    if (callback.getClass().getName().contains("LaunchActivityItem")) {
                        Intent intent = (Intent) ReflectionUtils.getField(callback.getClass(), "mIntent", callback);
                        setIntentClassLoader(intent, TmmsSandbox.getApplication().getClassLoader());
                        final Intent oldIntent = (Intent) intent
                                .getExtras()
                                .getParcelable("com.pelsavio.tmmssandbox.extra.oldintent");
                        // The token comes from the enclosing record, so every item in one message
                        // reports the same token.
                        IBinder token = (IBinder) ReflectionUtils.invoke(clazz, "getActivityToken", activityClientRecord);
                        // A skipped item only moves the loop on to the next callback.
                        if (oldIntent == null || isForwardIntent(intent)) {
                            continue;
                        }
                        TMPackageManagerService.fixHook(TmmsSandbox.getApplication());

                        final ComponentName componentName = oldIntent.resolveActivity(TmmsSandbox
                                .getApplication().getPackageManager());
                        ActivityInfo activityInfo = SandboxManager.getInstance()
                                .pmsGetActivityInfo(componentName, 0);
                        if (activityInfo == null) {
                            continue;
                        }
                        String targetPackageName = componentName.getPackageName();
                        oldIntent.setClassName(targetPackageName,
                                SandboxUtils.resolveRelativeClassName(componentName.getClassName(),
                                        targetPackageName));

                        ResolveInfo resolveInfo = TmmsSandbox.getApplication().getPackageManager()
                                .resolveActivity(intent, 0);
                        ActivityInfo currentActivityInfo = null;
                        if (resolveInfo != null) {
                            currentActivityInfo = resolveInfo.activityInfo;
                        }
                        SandboxActivityThread.bindApplication(activityInfo);
                        ClassLoader targetClassLoader = null;
                        try {
                            // Here the target loader comes from a package context created with
                            // code included and security checks ignored. If the package is not
                            // found, the loader stays null.
                            Context context = TmmsSandbox.getApplication().createPackageContext(
                                    targetPackageName,
                                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                            targetClassLoader = context.getClassLoader();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        setIntentClassLoader(oldIntent, targetClassLoader);
                        oldIntent.setExtrasClassLoader(targetClassLoader);
                        intent.setExtrasClassLoader(targetClassLoader);

                        try {
                            SandboxLogger.logDebug(TAG, "call set intent extras:");
                            ClassLoader tmClassLoader = null;
                            if (Build.VERSION.SDK_INT <= 19) {
                                tmClassLoader = replaceClassLoaderParent(targetClassLoader);
                            }
                            Intent newIntent = new Intent(oldIntent);
                            newIntent.putExtra("com.pelsavio.tmmssandbox.extra.oldintent", oldIntent);
                            Constants.setIntentExtras(newIntent, activityInfo, currentActivityInfo.name);
                            if (tmClassLoader != null) {
                                replaceClassLoaderParent(tmClassLoader);
                            }
                            ReflectionUtils.setField(callback.getClass(), "mIntent", callback, newIntent);
                        } catch (Exception e1) {
                            // Builds the same intent again without the loader swap and writes it
                            // to the item.
                            SandboxLogger.logException(TAG, "TMHandlerCallback putExtra API<19 fail", e1);

                            Intent newIntent = new Intent().setComponent(oldIntent.getComponent());
                            newIntent = new Intent(oldIntent);
                            newIntent.putExtra("com.pelsavio.tmmssandbox.extra.oldintent", oldIntent);
                            Constants.setIntentExtras(newIntent, activityInfo, currentActivityInfo.name);

                            ReflectionUtils.setField(callback.getClass(), "mIntent", callback, newIntent);

                            SandboxLogger.logDebug(TAG, "e2 happen");
                        }
                        // The item's ActivityInfo is replaced with the target's, in the same way
                        // as the record field in recoverIntentActivity.
                        ReflectionUtils.setField(callback.getClass(), "mInfo", callback, activityInfo);

                        SandboxManager.getInstance().amsOnActivityCreated(currentActivityInfo.name, activityInfo,
                                token);

                        if (oldIntent.getExtras().keySet().isEmpty())
                            ReflectionUtils.setField(Intent.class, "mExtras", oldIntent, null);
                    }
                }
            }
        } catch (Exception e) {
            SandboxLogger.logException(TAG, "recoverIntentActivity error", e);
        }
    }
}
