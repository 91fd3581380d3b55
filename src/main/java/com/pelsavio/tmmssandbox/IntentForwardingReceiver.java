/*
 * Receives broadcasts on behalf of sandboxed apps and delivers them into the process that hosts
 * the target receiver. An instance built with an ActivityInfo stands for one guest static
 * receiver. Its onReceive strips the protection prefix from the action and points the intent at
 * that component. handleStaticBroadcast then looks up the target's application thread on a worker
 * thread and calls its scheduleReceiver through reflection on the main thread. Instances without
 * receiver info either queue boot-completed broadcasts in a shared static list for later
 * auto-starts, or unwrap an intent carried in an extra and rebroadcast it.
 */
package com.pelsavio.tmmssandbox;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IInterface;

import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.ContextUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IntentForwardingReceiver extends BroadcastReceiver {
    private static final String TAG = "IFReceiver";
    /**
     * Holds a deferred boot broadcast together with its async result. As a non-static inner class,
     * each instance also keeps a reference to the receiver that created it.
     */
    public class PendingBroadcast {
        private Intent intent;
        private boolean ordered;
        private PendingResult pendingResult;
        public PendingBroadcast(Intent intent, boolean ordered, PendingResult pendingResult) {
            super();
            this.intent = intent;
            this.ordered = ordered;
            this.pendingResult = pendingResult;
        }
        public Intent getIntent() {
            return intent;
        }
        public boolean isOrdered() {
            return ordered;
        }
        public PendingResult getPendingResult() {
            return pendingResult;
        }
    }

    /**
     * Protected actions get this prefix in front of them, and unprotectBroadcastAction strips it
     * off again before delivery.
     */
    public static final String ACTION_PROTECT_PREFIX = "com.pelsavio.tmmssandbox.protectedaction.";

    /**
     * This prefix is followed by the decimal hashCode of one receiver instance. For example, the
     * prefix plus "12345" is accepted only by an instance whose hashCode() returns 12345.
     */
    public static final String ACTION_TARGET_RECEIVER_HASH_PREFIX = "ACTION_TARGET_RECEIVER_HASH_";
    private static final Set<String> AUTO_START_ACTIONS = new HashSet<String>();
    /**
     * Shared across all instances and handed out by getAutoStartIntents; onReceive adds entries
     * while holding a lock on this list.
     */
    private static final List<PendingBroadcast> sAutoStartIntents = new ArrayList<PendingBroadcast>();

    static {
        AUTO_START_ACTIONS.add(Intent.ACTION_BOOT_COMPLETED);
    }

    public static final Set<String> PROTECTED_ACTIONS = new HashSet<String>();
    public static final Set<String> PM_ACTIONS = new HashSet<String>();
    static {
        PROTECTED_ACTIONS.add("android.app.action.DEVICE_ADMIN_ENABLED");

        PM_ACTIONS.add(Intent.ACTION_PACKAGE_ADDED);
        PM_ACTIONS.add(Intent.ACTION_PACKAGE_CHANGED);
        PM_ACTIONS.add(Intent.ACTION_PACKAGE_REMOVED);
        PM_ACTIONS.add(Intent.ACTION_PACKAGE_REPLACED);

        // Package-manager actions are protected too, so they can be prefixed, and unprefixed ones
        // are dropped in handleStaticBroadcast.
        PROTECTED_ACTIONS.addAll(PM_ACTIONS);
    }

    /**
     * Null for instances made with the no-arg constructor, which sends onReceive into its
     * auto-start and pending-intent branch.
     */
    private ActivityInfo mReceiverInfo;

    public IntentForwardingReceiver() {
    }

    public IntentForwardingReceiver(ActivityInfo receiverInfo) {
        mReceiverInfo = receiverInfo;
    }

    /**
     * Returns the live shared list rather than a copy.
     */
    public static List<PendingBroadcast> getAutoStartIntents() {
        return sAutoStartIntents;
    }

    /**
     * Delegates with forceCreate set to false.
     */
    public static boolean handleStaticBroadcast(final Context context, final ActivityInfo info, final Intent intent, final boolean ordered, final PendingResult result) {
        return handleStaticBroadcast(context, info, intent, ordered, result, false);
    }

    /**
     * Mutates the passed intent in place and returns true in every case, including when the action
     * is dropped. Delivery itself happens asynchronously after this method returns.
     */
    public static boolean handleStaticBroadcast(final Context context, final ActivityInfo info, final Intent intent, final boolean ordered, final PendingResult result, final boolean forceCreate) {

        // The check runs before the prefix is stripped. An unprefixed PACKAGE_ADDED is therefore
        // dropped, while the prefix plus PACKAGE_ADDED passes, is unprefixed and is delivered.
        if (PM_ACTIONS.contains(intent.getAction())) {
            SandboxLogger.logDebug(TAG, "handleStaticBroadcast ignore outside pm:" + intent + " " + info + " " + intent.getComponent());
            return true;
        }

        SandboxLogger.logDebug(TAG, "handleStaticBroadcast:" + intent + " " + info + " " + intent.getComponent());
        unprotectBroadcastAction(intent);
        intent.setComponent(new ComponentName(info.packageName, info.name));
        // The thread lookup may need to create the target process when forceCreate is set, so it
        // runs off the caller's thread. Only the scheduling call is posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IInterface threadInst = SandboxActivityManager.getInstance(context).getThreadForComponent(info, forceCreate);
                SandboxUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        scheduleReceiver(threadInst, info, intent, ordered, result);
                    }
                }, false);
            }
        }).start();

        return true;
    }

    // Prefixes actions listed in PROTECTED_ACTIONS so they are not matched directly
    public static String protectBroadcastAction(String action) {
        return shouldProtectBroadcastAction(action) ? ACTION_PROTECT_PREFIX + action : action;
    }

    /**
     * When threadInst is null nothing is delivered and the result is left untouched.
     */
    private static void scheduleReceiver(IInterface threadInst, ActivityInfo info, Intent intent, boolean ordered, PendingResult result) {
        if (threadInst != null) {

            // Each branch passes the pending result's code, data and extras so an ordered chain's
            // state reaches the guest receiver. The branches differ only in the trailing
            // arguments, which match the scheduleReceiver signature of each SDK range.
            try {
                Class<?> cls = Class.forName("android.content.res.CompatibilityInfo");
                Object compatibilityInfo = ContextUtils.getDefaultCompatibilityInfo();
                if (Build.VERSION.SDK_INT >= 34) { // adds assumeDelivered, sentFromUid, sentFromPackage
                    ReflectionUtils.invoke("android.app.IApplicationThread", "scheduleReceiver", threadInst,
                            new Object[]{intent, info, compatibilityInfo, result.getResultCode(), result.getResultData(), result.getResultExtras(false), ordered, false, TmmsSandbox.getUserId(), 0, -1, null},
                            new Class[]{Intent.class, ActivityInfo.class, cls, int.class, String.class, Bundle.class, boolean.class, boolean.class, int.class, int.class, int.class, String.class});
                } else if (Build.VERSION.SDK_INT >= 19) {
                    ReflectionUtils.invoke("android.app.IApplicationThread", "scheduleReceiver", threadInst,
                            new Object[]{intent, info, compatibilityInfo, result.getResultCode(), result.getResultData(), result.getResultExtras(false), ordered, TmmsSandbox.getUserId(), 0},
                            new Class[]{Intent.class, ActivityInfo.class, cls, int.class, String.class, Bundle.class, boolean.class, int.class, int.class});
                } else if (Build.VERSION.SDK_INT >= 17) {
                    ReflectionUtils.invoke("android.app.IApplicationThread", "scheduleReceiver", threadInst,
                            new Object[]{intent, info, compatibilityInfo, result.getResultCode(), result.getResultData(), result.getResultExtras(false), ordered, TmmsSandbox.getUserId()},
                            new Class[]{Intent.class, ActivityInfo.class, cls, int.class, String.class, Bundle.class, boolean.class, int.class});
                } else {
                    ReflectionUtils.invoke("android.app.IApplicationThread", "scheduleReceiver", threadInst,
                            new Object[]{intent, info, compatibilityInfo, result.getResultCode(), result.getResultData(), result.getResultExtras(false), ordered},
                            new Class[]{Intent.class, ActivityInfo.class, cls, int.class, String.class, Bundle.class, boolean.class});
                }
            } catch (Throwable e) {
                // Any reflection failure, such as a signature mismatch, is logged and swallowed,
                // so the broadcast is silently not delivered.
                SandboxLogger.logError(TAG, "scheduleReceiver error", e);
            }
        }
    }

    /**
     * Matches exact action names only, so an already prefixed action returns false.
     */
    public static boolean shouldProtectBroadcastAction(String action) {
        return PROTECTED_ACTIONS.contains(action);
    }

    /**
     * A null or unprefixed action is left unchanged. For example, the prefix plus
     * "android.app.action.DEVICE_ADMIN_ENABLED" becomes "android.app.action.DEVICE_ADMIN_ENABLED".
     */
    public static void unprotectBroadcastAction(Intent intent) {
        String action = intent.getAction();
        if (action != null && action.startsWith(ACTION_PROTECT_PREFIX)) {
            action = action.substring(ACTION_PROTECT_PREFIX.length());
            intent.setAction(action);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SandboxLogger.logDebug(TAG, "onReceive: " + intent);

            // Ignore outside broadcasts whose intent or extras mention the listed packages
            if(!intent.toString().contains(TmmsSandbox.getHostPkgName())) {
                // Only intents whose string form lacks the host package name are inspected. For
                // extras, only the keys are searched, not the values. If the check itself throws,
                // the error is logged and the broadcast continues to be handled.
                try {
                    Intent newIntent = new Intent(intent);
                    String s = newIntent.toString();
                    if (s.contains("doubleagent") || s.contains("com.lbe.parallel")) {
                        SandboxLogger.logError(TAG, "onReceive ignored because of target in intent");
                        return;
                    }
                    if (newIntent.getExtras() != null) {
                        s = Arrays.toString(newIntent.getExtras().keySet().toArray());
                        if (s.contains("doubleagent") || s.contains("com.lbe.parallel")) {
                            SandboxLogger.logError(TAG, "onReceive ignored because of target in bundle");
                            return;
                        }
                    }
                } catch (Exception e) {
                    SandboxLogger.logError(TAG, "onReceive check target error", e);
                }
            }

            String action = intent.getAction();
            // The suffix goes through Integer.valueOf, so a non-numeric suffix throws
            // NumberFormatException. The outer catch logs it and the broadcast is dropped.
            if (action != null && action.startsWith(ACTION_TARGET_RECEIVER_HASH_PREFIX)
                    && Integer.valueOf(action.replace(ACTION_TARGET_RECEIVER_HASH_PREFIX, "")).intValue() == this.hashCode()) {
                // This branch dereferences mReceiverInfo, so it relies on the instance having been
                // built with receiver info.
                SandboxLogger.logInfo(TAG, "bring up app by boot_complete broadcast: " + mReceiverInfo.name + " " + mReceiverInfo.packageName);
                // Unregistering makes this receiver react to its hash action only once.
                context.unregisterReceiver(this);
                final PendingResult result = goAsync();
                // A fresh boot-completed intent is delivered instead of the trigger intent, with
                // forceCreate true so the target process is brought up.
                Intent newIntent = new Intent (Intent.ACTION_BOOT_COMPLETED);
                handleStaticBroadcast(context, mReceiverInfo, newIntent, isOrderedBroadcast(), result, true);
                result.finish();
            } else if (mReceiverInfo != null) {
                try {
                    // A non-null return names the package the broadcast targets; null means no
                    // package restriction applies.
                    String targetPackage = SandboxUtils.fixBroadcastClassLoader(intent);

                    // A broadcast aimed at package "a.b" is ignored by a receiver whose package is
                    // "a.c". With a null target it is delivered without setting a package.
                    if (targetPackage == null || mReceiverInfo.packageName.equals(targetPackage)) {
                        if (targetPackage != null) {
                            intent.setPackage(targetPackage);
                        }

                        boolean ordered = isOrderedBroadcast();
                        SandboxLogger.logDebug(TAG, "isOrdered br:" + ordered);
                        // The async result carries the sender's result code, data and extras into
                        // scheduleReceiver.
                        final PendingResult result = goAsync();
                        handleStaticBroadcast(context, mReceiverInfo, intent, ordered, result);

                        result.finish();
                    } else {
                        SandboxLogger.logInfo(TAG, "ignore broadcast targeting different package: " + intent);
                    }
                } catch (Exception e) {
                    SandboxLogger.logError(TAG, "onReceive for " + mReceiverInfo.name + " error", e);
                }
            } else {
                // Reached only by instances without receiver info.
                if (AUTO_START_ACTIONS.contains(intent.getAction())) {
                    boolean ordered = isOrderedBroadcast();
                    PendingBroadcast pendingBroadcast = new PendingBroadcast(intent, ordered, goAsync());
                    // The entry is added while holding the lock. handleAutoStarts runs under that
                    // same lock, and only when the sandbox manager reports a connection; otherwise
                    // the entry waits in the queue.
                    synchronized (sAutoStartIntents) {
                        sAutoStartIntents.add(pendingBroadcast);
                        if (SandboxManager.getInstance().isConnected()) {
                            SandboxActivityManager.getInstance(context).handleAutoStarts();
                        }
                    }
                    pendingBroadcast.getPendingResult().finish();
                } else {
                    // A wrapper broadcast carries the real intent in this extra. Using the target
                    // package's class loader lets the inner intent's guest-defined extras be
                    // unmarshalled.
                    Intent pendingIntent = intent.getParcelableExtra("EXTRA_PENDING_INTENT");
                    if (pendingIntent != null) {
                        String targetPackage = intent.getStringExtra("EXTRA_PENDING_INTENT_PACKAGE");
                        if (targetPackage != null) {
                            ClassLoader cl = SandboxActivityThread.getClassLoader(targetPackage);
                            pendingIntent.setExtrasClassLoader(cl);
                        }
                        // The two wrapper extras are removed first so they are not copied onto the
                        // inner intent. The remaining extras then overwrite any inner extras with
                        // the same keys.
                        intent.removeExtra("EXTRA_PENDING_INTENT");
                        intent.removeExtra("EXTRA_PENDING_INTENT_PACKAGE");
                        pendingIntent.putExtras(intent);
                        context.sendBroadcast(pendingIntent);
                    }
                }
            }}
            catch (Exception e) {
                // Catches everything thrown by the branches above, so a failed broadcast is only
                // logged.
                SandboxLogger.logError(TAG, "onReceive error", e);
            }
    }
}
