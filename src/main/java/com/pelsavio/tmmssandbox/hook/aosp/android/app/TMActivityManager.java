/*
 * Intercepts this process's calls to the system activity manager so that sandboxed apps running
 * inside the host get answers that fit the sandbox. An install method reads the framework's stored
 * manager object into mOldObj. It then writes back a dynamic proxy whose ReflectProxyHandler is
 * built on this object. Each handler receives the proxy, the invoked Method and its argument
 * array. It either rewrites arguments in place and forwards to mOldObj by reflection, answers
 * locally without reaching the system, or adjusts the system's result. An install method must
 * succeed before any forwarding handler runs, because every forward uses mOldObj. Static state is
 * shared across handlers: the set of described pending-intent keys, and the package last read from
 * an intent sender's extras.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ApplicationErrorReport;
import android.app.IServiceConnection;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Pair;

import com.pelsavio.tmmssandbox.IntentForwardingReceiver;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.hook.ReflectProxyHandler;
import com.pelsavio.tmmssandbox.hook.alarm.ActivityHookHelper;
import com.pelsavio.tmmssandbox.hook.impl.blockguard.BlockGuardOsImpl;
import com.pelsavio.tmmssandbox.hook.impl.notification.NotificationHook;
import com.pelsavio.tmmssandbox.hook.impl.android.app.TMInstrumentationImpl;
import com.pelsavio.tmmssandbox.hook.settings.SettingsProviderUtils;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.SandboxServiceManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxProviderInfo;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides service on activity manager related AIDL
 */
public class TMActivityManager extends HookBase {
    private static final String TAG = "TMActivityManager";

    // Package last returned from the extras of an intent sender's intent.
    private static String sLastPackageForIntentSender = "";

    /**
     * Hands out the package that getPackageForIntentSender last took from an intent's extras, then
     * resets it to empty, so each value is returned once. A caller gets empty when no lookup has
     * stored a package since the previous read.
     */
    public static String getAndClearLastPackageForIntentSender() {
        String lp = sLastPackageForIntentSender;

        sLastPackageForIntentSender = "";

        return lp;
    }

    /**
     * Holds descriptions of every intent that passes through getIntentSenderForApi14, and is used
     * to answer FLAG_NO_CREATE lookups locally. Entries are only added in this class. The
     * synchronized wrapper lets binder threads add concurrently. The field is assigned after the
     * class lookup in the static block, so it stays null if that lookup throws.
     */
    private static Set<String> sPendingIntentKeys;

    /**
     * The framework class that holds the manager singleton. The install methods read their static
     * field from it.
     */
    private static Class sOldClass;
    private static String sOldClassName;

    static {
        // From API 26 the singleton lives on ActivityManager, and before that on
        // ActivityManagerNative. If Class.forName fails, the warning is logged and both sOldClass
        // and sPendingIntentKeys remain null.
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                sOldClassName= "android.app.ActivityManager";
            } else {
                sOldClassName = "android.app.ActivityManagerNative";
            }
            sOldClass = Class.forName(sOldClassName);

            sPendingIntentKeys = Collections.synchronizedSet(new HashSet<String>());
        } catch (ClassNotFoundException e) {
            SandboxLogger.logWarning(TAG, "clinit error", e);
        }
    }

    public TMActivityManager() {
        // Before API 26, calling getDefault makes the framework create its gDefault singleton, so
        // an instance exists when an install method reads it.
        if (Build.VERSION.SDK_INT < 26) {
            ReflectionUtils.invoke(sOldClassName, "getDefault", null);
        }
    }

    public static Class getOldClass() {
        return sOldClass;
    }

    /**
     * Forwards unchanged. Any exception thrown by the reflective call, including one wrapping the
     * system's own error, is logged and -1 is returned instead of being propagated.
     */
    public Object addAppTask(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = new Integer(-1);

        try {
            result = method.invoke(mOldObj, args);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "addAppTask error", e);
        }

        return result;
    }

    @SuppressWarnings("unused")
    public Object backupAgentCreated(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        Object result = method.invoke(mOldObj, args);

        return result;
    }

    @SuppressWarnings("unused")
    public Object bindBackupAgentForApi24(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        Object result = method.invoke(mOldObj, args);

        return result;
    }

    @SuppressWarnings("unused")
    public Object bindBackupAgentForApi4(Object proxy, Method method, Object[] args) throws Throwable {
        // When the ApplicationInfo at index 0 belongs to a package the sandbox reports as
        // available, the host's own ApplicationInfo is sent in its place. Packages the sandbox
        // doesn't know pass through untouched.
        ApplicationInfo appInfo = (ApplicationInfo) args[0];

        if (SandboxManager.getInstance().pmsIsPackageAvailable(appInfo.packageName)) {
            args[0] = TmmsSandbox.getApplication().getApplicationInfo();
        }

        Object result = method.invoke(mOldObj, args);

        return result;
    }

    /**
     * Indices 2, 4 and 5 hold the service intent, the connection and the flags. bindServiceProxy
     * decides among three cases: a null pair answers 0 without reaching the system; a pair whose
     * first is null forwards the caller's original arguments; otherwise the resolved intent and
     * connection replace the originals before forwarding.
     */
    public Object bindService(Object proxy, Method method, Object[] args) throws Throwable {
        Intent serviceIntent = (Intent) args[2];
        IServiceConnection conn = (IServiceConnection) args[4];
        int flags = (Integer) args[5];

        Pair<Intent, IServiceConnection> resolved = ActivityHookHelper.bindServiceProxy(serviceIntent, conn, flags);
        if (resolved == null) {
            return 0;
        }

        if (resolved.first == null) {
            return method.invoke(mOldObj, args);
        } else {
            args[2] = resolved.first;
            args[4] = resolved.second;
            // Masking with 0x7fffffff clears only bit 31 and keeps every other flag. For example,
            // 0x80000001 becomes 0x00000001, and 0x00000041 stays 0x00000041.
            args[5] = 0x7fffffff & flags;
            return method.invoke(mOldObj, args);
        }
    }

    public Object bindServiceForApi23(Object proxy, Method method, Object[] args) throws Throwable {
        // Index 6 is overwritten with the host's package name, and then the shared bindService
        // path reads the same indices 2, 4 and 5.
        args[6] = TmmsSandbox.getApplication().getPackageName();

        return bindService(proxy, method, args);
    }

    /**
     * The first block only logs. It writes every extra, plus the extras of a nested Intent stored
     * under android.intent.extra.INTENT, and nothing in it changes the broadcast.
     */
    public Object broadcastIntent(Object proxy, Method method, Object[] args) throws Throwable {
        Intent intent = (Intent) args[1];

        SandboxLogger.logDebug(TAG, "call broadcast intent: " + intent + " " + intent.getPackage());

        if (intent.getExtras() != null) {
            if (intent.getExtras().keySet() != null) {
                for (String key : intent.getExtras().keySet()) {
                    SandboxLogger.logDebug(TAG, "broadcastIntent: " + key + "-->" + intent.getExtras().get(key));
                        if (key.equals("android.intent.extra.INTENT")) {
                            Intent extraIntent = (Intent) intent.getExtras().get(key);
                            SandboxLogger.logWarning(TAG,"broadcastIntent: " + extraIntent);
                            if (extraIntent != null && extraIntent.getExtras() != null) {
                                for (String extrakey : extraIntent.getExtras().keySet()) {
                                    SandboxLogger.logWarning(TAG,"broadcastIntent: " + extrakey + "-->" + extraIntent.getExtras().get(extrakey));
                                }
                            }
                        }
                }
            }

        }

        // Badge-count broadcasts are answered 0 without reaching the system, as are launcher
        // package-installing broadcasts in the next check.
        if (intent.getAction() != null) {
            if (intent.getAction().equals("android.intent.action.BADGE_COUNT_UPDATE")) {
                return 0;
            }
        }

        if(intent.getAction() != null) {
            if(intent.getAction().equals("com.android.launcher.action.ACTION_PACKAGE_INSTALLING")) {
                return 0;
            }
        }
      
        // A broadcast is forwarded only when handleShortcutArgs returns true, with index 7 cleared
        // first. Every other broadcast falls through to return 0, so it never reaches the system.
        if (ActivityHookHelper.handleShortcutArgs(args)) {
            args[7] = null;
            try {
                return method.invoke(mOldObj, args);
            } catch (InvocationTargetException e) {
                // A SecurityException arriving wrapped by reflection is logged and the handler
                // returns 0. Any other cause is rethrown still wrapped in the
                // InvocationTargetException.
                if (e.getCause() instanceof SecurityException) {
                    SandboxLogger.logWarning(TAG, "broadcastIntent permission denied, ignore it");
                } else {
                    throw e;
                }
            }
        }

        return 0;
    }

    public Object cancelIntentSender(Object proxy, Method method, Object[] args) throws Throwable {
        // Answered locally with null. The system never cancels the sender, and its intent's
        // description stays in sPendingIntentKeys.
        SandboxLogger.logDebug(TAG, "cancelIntentSender ignored");
        return null;
    }

    public Object checkGrantUriPermission(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object checkPermission(Object proxy, Method method, Object[] args) throws Throwable {
        // Index 2's uid is remapped before forwarding, but the sandbox test uses the original
        // value. A sandbox uid asking for ACCOUNT_MANAGER, or for any permission whose name starts
        // with com.google, gets PERMISSION_GRANTED locally. Every other case is forwarded with the
        // remapped uid.
        String permssion = (String) args[0];
        int uid = (Integer) args[2];
        args[2] = BlockGuardOsImpl.remapUid(uid);
        // as for Uris below: only the sandbox's own uids are answered here
        boolean sandboxUid = isSandboxUid(uid);
        if (sandboxUid && "android.permission.ACCOUNT_MANAGER".equals(permssion)) {
            return PackageManager.PERMISSION_GRANTED;
        } else if (sandboxUid && permssion.startsWith("com.google")) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return method.invoke(mOldObj, args);
    }

    /** A sandboxed app's uid (one that the sandbox remaps) or the host's own. */
    private static boolean isSandboxUid(int uid) {
        // True when remapUid changes the value, or when the uid equals the host package's
        // application uid. A uid that remapUid returns unchanged and that differs from the host's
        // gives false.
        return BlockGuardOsImpl.remapUid(uid) != uid || uid == TmmsSandbox.getSandboxPackageInfo().applicationInfo.uid;
    }

    public Object checkUriPermission(Object proxy, Method method, Object[] args) throws Throwable {
        // Index 0 is the Uri and index 2 the uid being checked. A URI with any other scheme, such
        // as file, always gets the system's answer.
        Uri uri = (Uri) args[0];

        // the sandboxed apps all run as the host, so the system keeps no grants between them;
        // any other uid gets the system's answer
        if ("content".equals(uri.getScheme()) && isSandboxUid((Integer) args[2])) {
            SandboxLogger.logDebug(TAG, "checkUriPermission grant permission to provider: " + uri);

            return PackageManager.PERMISSION_GRANTED;
        }

        return method.invoke(mOldObj, args);
    }

    public Object clearApplicationUserData(Object proxy, Method method, Object[] args) throws Throwable {
        // A sandboxed package is cleared by SandboxManager, which receives the observer at index
        // 1, and true is returned without calling the system. Other packages are forwarded
        // unchanged.
        String packageName = (String) args[0];
        if (SandboxManager.getInstance().pmsIsPackageAvailable(packageName)) {
            Object obServer = args[1];
            SandboxManager.getInstance().pmsClearApplicationUserData(packageName, obServer);

            return true;
        }

        Object result = method.invoke(mOldObj, args);

        return result;
    }

    @SuppressWarnings("unused")
    public Object crashApplication(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        Object result = method.invoke(mOldObj, args);

        return result;
    }

    public Object finishActivity(Object proxy, Method method, Object[] args) throws Throwable {
        // The sandbox learns of the token's destruction before the system call, so its record is
        // updated even if the forwarded call then throws.
        SandboxManager.getInstance().amsOnActivityDestroy((IBinder) args[0]);
        return method.invoke(mOldObj, args);
    }

    public Object finishReceiver(Object proxy, Method method, Object[] args) throws Throwable {
        // Uses the same replaceWithHookTarget mapping as unregisterReceiver. Here the token is
        // passed directly, whereas that handler passes the receiver's binder.
        args[0] = ActivityHookHelper.replaceWithHookTarget((IBinder) args[0]);

        return method.invoke(mOldObj, args);
    }

    public Object forceStopPackage(Object proxy, Method method, Object[] args) throws Throwable {
        // Reuses killBackgroundProcesses. For a package the sandbox reports as available, the
        // system's force-stop is never called and the sandbox stops it instead. Index 0 must hold
        // the package name.
        return killBackgroundProcesses(proxy, method, args);
    }

    public Object getAppTasks(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object startActivity(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        // The Intent is located by type rather than by a fixed index, because the start variants
        // that delegate here place it at different positions. The first Intent argument found is
        // taken.
        int intentIndex = HookUtils.indexOfFirstArgInstance(args, Intent.class);
        Intent intent = (Intent) args[intentIndex];
        // Install requests are answered 0 and nothing starts. These are intents with the
        // INSTALL_PACKAGE action, or a VIEW of the APK MIME type.
        if ("android.intent.action.INSTALL_PACKAGE".equals(intent.getAction()) || ("android.intent.action.VIEW".equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType()))) {
            SandboxLogger.logWarning(TAG, "start package installer activity blocked");
            return 0;
        }

        // Clean up the activity stack.
        TMInstrumentationImpl.trimActivityStack();

        // When replaceStartActivityArgs declines the start, only two kinds of intent reach the
        // system, and only if the policy does not block vending: one targeting a component in
        // com.android.vending, or a VIEW of a market: URI. Anything else is answered 0.
        if (!ActivityHookHelper.replaceStartActivityArgs(args)) {
            if (!TmmsSandbox.getPolicyHandler().shouldBlockVending()) {
                if (intent.getComponent() != null && "com.android.vending".equals(intent.getComponent().getPackageName())) {
                    return method.invoke(mOldObj, args);
                }

                String action = intent.getAction();

                if (action != null && action.equals("android.intent.action.VIEW") && "market".equals(intent.getScheme())) {
                    return method.invoke(mOldObj, args);
                }
            }

            return 0;
        }

        // This runs only after replaceStartActivityArgs has accepted and adjusted the arguments.
        replaceCallingPackage(args);

        // Map file URIs of VIEW intents into the target's sandboxed path
        Intent rIntent = (Intent) args[intentIndex];
        if (("android.intent.action.VIEW").equals(rIntent.getAction())) {
            if (null != rIntent.getData()) {
                if (("file").equals(rIntent.getData().getScheme())) {
                    String mType = rIntent.getType();
                    String mPath = rIntent.getData().getSchemeSpecificPart();
                    mPath = mPath.replace("///", "/");
                    mPath = TmmsSandbox.getIOHandler().replacePath(TmmsSandbox.getTargetPackageName(), mPath);
                    // setDataAndType is used because setData alone would clear the intent's type.
                    // The original MIME type is kept alongside the remapped file URI.
                    rIntent.setDataAndType(Uri.fromFile(new File(mPath)), mType);
                    args[intentIndex] = rIntent;
                }
            }
        }

        result = method.invoke(mOldObj, args);

        return result;
    }

    public Object getCallingActivity(Object proxy, Method method, Object[] args) throws Throwable {
        // A non-null component is replaced when SandboxManager resolves it. A null result, or a
        // null resolution, leaves the system's answer unchanged.
        Object result = method.invoke(mOldObj, args);

        if (result != null) {
            ComponentName cn = (ComponentName) result;

            ComponentName resolved = SandboxManager.getInstance().resolveTopOrBaseActivity(cn, true);
            if (resolved != null) {
                result = resolved;
            }
        }

        return result;
    }

    public Object getCallingPackage(Object proxy, Method method, Object[] args) throws Throwable {
        IBinder token = (IBinder) args[0];
        // Asks mOldObj directly for the calling activity by reflection, bypassing the proxy. If
        // the sandbox resolves that component, its package is returned. In every other case,
        // including a null component, the system's own getCallingPackage result is returned.
        Object result = ReflectionUtils.invoke(mOldObj.getClass(), "getCallingActivity", mOldObj, new Object[] {token},
                new Class[] {IBinder.class});

        if (result != null) {
            ComponentName cn = (ComponentName) result;

            ComponentName resolved = SandboxManager.getInstance().resolveTopOrBaseActivity(cn, true);
            if (resolved != null) {
                return resolved.getPackageName();
            }
        }

        if (result == null) {
            return method.invoke(mOldObj, args);
        }

        return method.invoke(mOldObj, args);
    }

    public Object getContentProvider(Object proxy, Method method, Object[] args) throws Throwable {
        // Authorities listed in settingsAuthorities are forwarded first, and the system's result
        // is then handed to replaceProvider and returned.
        String authority = (String) args[1];
        if (SettingsProviderUtils.settingsAuthorities.contains(authority)) {
            Object resultt = method.invoke(mOldObj, args);
            SettingsProviderUtils.replaceProvider(resultt, null);
            SandboxLogger.logDebug(TAG, "get settings after result:" + resultt);
            return resultt;
        }

        // For other authorities, the name in args is rewritten before forwarding. The returned
        // result may then be swapped using the same pair. A null from
        // replaceReturnedContentProvider keeps the system's result.
        Pair<ProviderInfo, SandboxProviderInfo> resolvePair = ActivityHookHelper.replaceContentProviderName(args);
        Object result = method.invoke(mOldObj, args);

        Object resolvedResult = ActivityHookHelper.replaceReturnedContentProvider(resolvePair, result);
        return resolvedResult != null ? resolvedResult : result;
    }

    public Object getContentProviderExternal(Object proxy, Method method, Object[] args) throws Throwable {
        // Takes the same path, so index 1 must hold the authority here as well.
        return getContentProvider(proxy, method, args);
    }

    public Object getCurrentUser(Object proxy, Method method, Object[] args) throws Throwable {
        // Never reaches the system. It builds a UserInfo by reflection from the sandbox user id.
        // User 0 gives UserInfo(0, "user", 1), and user 10 gives flags 0. Any failure is logged
        // and null is returned.
        SandboxLogger.logDebug(TAG, "getCurrentUser hook");
        // Try to fake user info object for sandbox instance
        Object result = null;
        try {
            int userId = TmmsSandbox.getUserId();
            // Flags 1 (primary) for user 0, otherwise 0
            result = ReflectionUtils
                    .newInstance(Class.forName("android.content.pm.UserInfo"), new Object[] {userId, "user", userId == 0 ? 1 : 0}, new Class[] {int.class, String.class, int.class});
        } catch (Throwable e) {
            SandboxLogger.logWarning(TAG, "getCurrentUser error", e);
        }

        return result;
    }

    public Object getIntentSenderForApi14(Object proxy, Method method, Object[] args) throws Throwable {
        //type - int
        int type = (Integer) args[0];
        //packageName - java.lang.String
        String packageName = (String) args[1];
        //token - android.os.IBinder
        IBinder token = (IBinder) args[2];
        //intents - [Landroid.content.Intent;
        final Intent[] intents = (Intent[]) args[5];
        //flags - int
        int flags = (Integer) args[7];

        replaceCallingPackage(args);

        // NO_CREATE is stripped and UPDATE_CURRENT added, so the system always creates or updates
        // a sender. For example, NO_CREATE|ONE_SHOT becomes ONE_SHOT|UPDATE_CURRENT. The caller's
        // NO_CREATE request is honored locally from the saved flags.
        args[7] = (flags & ~PendingIntent.FLAG_NO_CREATE) | PendingIntent.FLAG_UPDATE_CURRENT;

        // A NO_CREATE lookup returns null unless at least one intent's description was recorded by
        // an earlier call. An empty intents array therefore also yields null.
        if ((flags & PendingIntent.FLAG_NO_CREATE) != 0) {
            // determine if the pending intent is cancelled
            boolean cancelled = true;

            for (Intent intent : intents) {
                if (sPendingIntentKeys.contains(SandboxUtils.describeIntent(intent))) {
                    cancelled = false;
                    break;
                }
            }

            if (cancelled) {
                return null;
            }
        }

        Object pi = null;

        // Activity senders get an extra pass. Each intent is tagged with the caller package and
        // resolved by the sandbox, then the system is called once and its sender's binder is
        // linked to the first intent.
        if (type == ActivityManager.INTENT_SENDER_ACTIVITY) {
            final Intent[] origIntents = new Intent[intents.length];
            for (int i = 0; i < intents.length; i++) {
                // Save the package so it's preserved through the round trip.
                intents[i].putExtra("EXTRA_PENDING_INTENT_PACKAGE", packageName);
                // origIntents holds the same Intent objects, not copies, so the package extra
                // added above stays on them after they are restored.
                origIntents[i] = intents[i];
            }

            // Let the sandbox resolve each intent while the high flag bit is set.
            boolean modified = false;
            for (int i = 0; i < intents.length; ++i) {
                Intent intent = intents[i];
                // The high bit is set only around the amsStartActivity call. For example, flags
                // 0x10000000 become 0x90000000 during the call and 0x10000000 afterward.
                intent.addFlags(Integer.MIN_VALUE);
                Intent resolved = SandboxManager.getInstance().amsStartActivity(intent, token);
                intent.setFlags(intent.getFlags() & 0x7fffffff);
                if (resolved != null) {
                    modified = true;
                    resolved.putExtra("EXTRA_PENDING_INTENT_PACKAGE", packageName);
                    // intents is the same array object as args[5], so this assignment changes what
                    // the following system call sends.
                    intents[i] = resolved;
                }
            }

            // Prep for sending
            pi = method.invoke(mOldObj, args);

            // Only intents[0] is linked to the sender's binder. Any later intents in the array are
            // not passed to amsSetIntentForIntentSender.
            if (intents.length > 0) {
                SandboxManager.getInstance().amsSetIntentForIntentSender(((IInterface) pi).asBinder(), intents[0]);
            }

            // Since we changed the arguments to finish the pending intent preparation, restore the arguments here
            if (modified) {
                // Puts the caller's intents back into the array that args shares, so the second
                // pass starts from them rather than from the resolved ones.
                for (int i = 0; i < intents.length; ++i) {
                    intents[i] = origIntents[i];
                }
            }
        }

        // This pass runs for every sender type. Each intent's description is recorded for later
        // NO_CREATE checks, and replaceGetSenderIntent may swap the intent, in which case the
        // replacement gets the caller package extra.
        for (int i = 0; i < intents.length; i++) {
            Intent i1 = intents[i];
            sPendingIntentKeys.add(SandboxUtils.describeIntent(i1));

            Intent replaced = ActivityHookHelper.replaceGetSenderIntent(type, i1, pi);
            if (replaced != null) {
                replaced.putExtra("EXTRA_PENDING_INTENT_PACKAGE", packageName);
                intents[i] = replaced;
            }
        }

        // The system is called again with the possibly replaced intents. This second sender is the
        // one returned and linked to intents[0].
        pi = method.invoke(mOldObj, args);

        if (intents.length > 0) {
            SandboxManager.getInstance().amsSetIntentForIntentSender(((IInterface) pi).asBinder(), intents[0]);
        }
        
        return pi;
    }

    @SuppressWarnings("unused")
    public Object getPackageAskScreenCompatForApi14(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        Object result = method.invoke(mOldObj, args);

        return result;
    }

    public Object getPackageForIntentSender(Object proxy, Method method, Object[] args) throws Throwable {
        // Looks up the Intent the sandbox holds for this sender. If that intent carries
        // EXTRA_PENDING_INTENT_PACKAGE, the package is saved for
        // getAndClearLastPackageForIntentSender and returned. Otherwise the system's answer is
        // returned and the saved value is untouched.
        Intent intent = ActivityHookHelper.getIntentForIntentSender(args[0], mOldObj);

        if (intent != null) {
            String originalPackage = intent.getStringExtra("EXTRA_PENDING_INTENT_PACKAGE");

            if (originalPackage != null) {
                SandboxLogger.logDebug(TAG, "getPackageForIntentSender return package in extras: " + originalPackage);
                sLastPackageForIntentSender = originalPackage;
                return originalPackage;
            }
        } else {
            SandboxLogger.logWarning(TAG, "getPackageForIntentSender can't find old intent: " + args[0]);
        }

        String resultt = (String) method.invoke(mOldObj, args);
        SandboxLogger.logDebug(TAG, "getPackageForIntentSender: " + resultt + " " + TmmsSandbox.getTargetPackageName());

        return resultt;
    }

    public Object getPackageProcessState(Object proxy, Method method, Object[] args) throws Throwable {
        // Always -1, and the system is never asked.
        return -1;
    }

    @SuppressWarnings("unused")
    public Object getPackageScreenCompatMode(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        Object result = method.invoke(mOldObj, args);

        return result;
    }
    
    public Object getPersistedUriPermissions(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getRunningAppProcesses(Object proxy, Method method, Object[] args) throws Throwable {
        // The list from the system is passed to fixRunningProcesses, and that same list object is
        // returned.
        List<RunningAppProcessInfo> list = (List<RunningAppProcessInfo>) method.invoke(mOldObj, args);
        ActivityHookHelper.fixRunningProcesses(list);

        return list;
    }

    public Object getRunningExternalApplications(Object proxy, Method method, Object[] args) throws Throwable {
        return method.invoke(mOldObj, args);
    }

    public Object getTasks(Object proxy, Method method, Object[] args) throws Throwable {
        // Only tasks whose top activity's package starts with the host package name are rewritten.
        // This is a prefix match, so a package named as the host plus a further suffix also
        // qualifies. Tasks with no top activity are skipped.
        List<RunningTaskInfo> list = (List<RunningTaskInfo>) method.invoke(mOldObj, args);

        for (ActivityManager.RunningTaskInfo info : list) {
            // Switch the top and base activities of our sandbox's tasks to the resolved ones
            if (info.topActivity == null) {
                continue;
            }
            String pkgName = info.topActivity.getPackageName();
            ComponentName cn;
            if (pkgName.startsWith(TmmsSandbox.getApplication().getPackageName())) {
                SandboxLogger.logDebug(TAG, "start resolve top activity");
                // true is passed for the top activity and false for the base. A null resolution
                // leaves the field as the system reported it.
                cn = SandboxManager.getInstance().resolveTopOrBaseActivity(info.topActivity, true);
                if (cn != null) {
                    info.topActivity = cn;
                }

                SandboxLogger.logDebug(TAG, "start resolve base activity");
                cn = SandboxManager.getInstance().resolveTopOrBaseActivity(info.baseActivity, false);
                if (cn != null) {
                    info.baseActivity = cn;
                }
            }
        }

        return list;
    }

    public Object grantUriPermission(Object proxy, Method method, Object[] args) throws Throwable {
        // Only file: URIs at index 2 are rewritten, with the path mapped into the target package's
        // sandboxed location. Content and other URIs go through unchanged.
        replaceCallingPackage(args);

        if ("file".equals(((Uri) args[2]).getScheme())) {
            String path = ((Uri) args[2]).getPath();
            String newPath = TmmsSandbox.getIOHandler().replacePath(TmmsSandbox.getTargetPackageName(), path);
            args[2] = Uri.fromFile(new File(newPath));
        }

        SandboxLogger.logError(TAG, "grantUriPermission: " + args[2]);

        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object grantUriPermissionFromOwner(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        Object result = method.invoke(mOldObj, args);

        return result;
    }

    public Object handleApplicationCrash(Object proxy, Method method, Object[] args) throws Throwable {
        // The crash info at index 1 reaches ActivityHookHelper before the system records the
        // crash.
        ActivityHookHelper.handleApplicationCrash((ApplicationErrorReport.CrashInfo) args[1]);

        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object handleIncomingUserForApi17(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        Object result = method.invoke(mOldObj, args);

        return result;
    }

    public boolean installForApi11() {
        boolean result = false;

        try {
            // Reads the gDefault singleton and keeps its mInstance as mOldObj. It then writes back
            // a proxy implementing the interfaces of that object's class, so getDefault hands the
            // proxy to later callers. Returns true only if every step completed; otherwise it logs
            // and returns false.
            Object gDefault = ReflectionUtils.getField(sOldClass, "gDefault", null);

            Class singletonCls = gDefault.getClass();
            mOldObj = ReflectionUtils.getField(singletonCls, "mInstance", gDefault);

            // The real object goes to hookManagerObject before it is wrapped by the proxy.
            ActivityHookHelper.hookManagerObject(mOldObj);

            Class activityManagerCls = mOldObj.getClass();
            // The proxy uses the real class's loader and interfaces, so callers that cast to the
            // interface that class declares still work.
            Object proxyGDefault = Proxy.newProxyInstance(activityManagerCls.getClassLoader(),
                    activityManagerCls.getInterfaces(), new ReflectProxyHandler(this));

            ReflectionUtils.setField(singletonCls, "mInstance", gDefault, proxyGDefault);

            result = true;
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "installForApi11 error", e);
        }

        return result;
    }

    public boolean installForApi26() {
        boolean result = false;

        try {
            // Performs the same swap as installForApi11, on the IActivityManagerSingleton field
            // held by ActivityManager from API 26.
            Object gDefault = ReflectionUtils.getField(sOldClass, "IActivityManagerSingleton", null);

            Class singletonCls = gDefault.getClass();
            mOldObj = ReflectionUtils.getField(singletonCls, "mInstance", gDefault);
            ActivityHookHelper.hookManagerObject(mOldObj);
            Class activityManagerCls = mOldObj.getClass();
            Object proxyGDefault = Proxy.newProxyInstance(activityManagerCls.getClassLoader(),
                    activityManagerCls.getInterfaces(), new ReflectProxyHandler(this));
            ReflectionUtils.setField(singletonCls, "mInstance", gDefault, proxyGDefault);

            result = true;
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "installForApi26 error", e);
        }

        return result;
    }

    public boolean installForApi4() {
        boolean result = false;

        try {
            // In the oldest layout, gDefault holds the manager itself rather than a singleton, so
            // the static field is replaced directly.
            mOldObj = ReflectionUtils.getField(sOldClass, "gDefault", null);

            ActivityHookHelper.hookManagerObject(mOldObj);

            Class activityManagerCls = mOldObj.getClass();
            Object proxyGDefault = Proxy.newProxyInstance(activityManagerCls.getClassLoader(),
                    activityManagerCls.getInterfaces(), new ReflectProxyHandler(this));

            ReflectionUtils.setField(sOldClass, "gDefault", null, proxyGDefault);
            result = true;
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "installForApi4 error", e);
        }

        return result;
    }

    public Object isUserRunning(Object proxy, Method method, Object[] args) throws Throwable {
        int userId = (Integer) args[0];
        // True only for the sandbox's own user id. Every other id is reported as not running,
        // without asking the system.
        return Boolean.valueOf(userId == TmmsSandbox.getUserId());
    }

    public Object killApplicationProcess(Object proxy, Method method, Object[] args) throws Throwable {
        String proc = (String) args[0];
        // The sandbox is told first, and then the system call proceeds with the same process name.
        SandboxManager.getInstance().amsKillApplicationProcess(proc);

        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object killBackgroundProcesses(Object proxy, Method method, Object[] args) throws Throwable {
        String targetPkg = (String) args[0];
        // A sandboxed package is killed through SandboxManager and null is returned. Other
        // packages reach the system.
        if (SandboxManager.getInstance().pmsIsPackageAvailable(targetPkg)) {
            SandboxManager.getInstance().amsKillBackgroundProcesses(targetPkg);
            return null;
        }

        Object result = method.invoke(mOldObj, args);

        return result;
    }

    @SuppressWarnings("unused")
    public Object peekService(Object proxy, Method method, Object[] args) throws Throwable {
        // Never reaches the system and always returns null, so callers see no running service.
        Intent subItent = (Intent) args[0];
        SandboxLogger.logWarning(TAG, "peekService not implemented: " + subItent);
        return null;
    }

    public Object peekServiceForApi23(Object proxy, Method method, Object[] args) throws Throwable {
        // Index 2 becomes the host package name, but peekService returns null regardless of it.
        args[2] = TmmsSandbox.getHostPkgName();

        return peekService(proxy, method, args);
    }

    public Object publishService(Object proxy, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "publishService: " + Arrays.toString(args));
        // A token at index 0 whose class is exactly FakeIBinder gives null and is never forwarded.
        // The exact class comparison means a subclass is forwarded. Any other token goes to the
        // system.
        if (args[0].getClass() == SandboxServiceManager.FakeIBinder.class) {
            // Sandbox fake binder: nothing to forward
        } else {
            return method.invoke(mOldObj, args);
        }
        return null;
    }

    public Object registerReceiverForApi14(Object proxy, Method method, Object[] args) throws Throwable {
        // Index 1 is the caller package, 2 the receiver, 3 the filter and 4 the required
        // permission.
        args[1] = TmmsSandbox.getHostPkgName();

        // Wrap the receiver
        IIntentReceiver receiver = (IIntentReceiver) args[2];
        IntentFilter filter = (IntentFilter) args[3];
        String origPermission = (String) args[4];

        // For LoadedApk.ReceiverDispatcher.InnerReceiver, check the classloader of
        // the receiver held by its dispatcher.
        boolean hasReceiverBeenHooked = false;
        // In a sandbox process, every receiver counts as already wrapped. Elsewhere, a LoadedApk
        // inner receiver counts only when the receiver its dispatcher holds was loaded by this
        // class's loader.
        if (SandboxActivityThread.isSandboxProcess(TmmsSandbox.getApplication(), true)) {
            hasReceiverBeenHooked = true;
        } else {
            if (receiver != null) {
                String receiverClsName = receiver.getClass().toString();
                // Class.toString prefixes the name with "class ", which is why contains is used
                // for the match rather than equals.
                if (receiverClsName.contains("android.app.LoadedApk$ReceiverDispatcher$InnerReceiver")) {
                    WeakReference<?> ref = (WeakReference<?>) ReflectionUtils
                            .getField(receiver.getClass(), "mDispatcher", receiver);
                    Object rd = ref.get();

                    Object innerReceiver = ReflectionUtils.getField(rd.getClass(), "mReceiver", rd);
                    if (innerReceiver.getClass().getClassLoader() == TMActivityManager.class.getClassLoader()) {
                        hasReceiverBeenHooked = true;
                    }
                }
            }
        }

        // In some case we are called from the sandboxed process and don't need to wrap the receiver again.
        boolean needWarp = !hasReceiverBeenHooked;
        if (needWarp) {
            args[2] = ActivityHookHelper.replaceIntentReceiver(receiver, TmmsSandbox.getTargetPackageName());
        }

        // Raise the priority and also register the protected form of protected actions
        filter.setPriority(filter.getPriority() + 1);
        for (int i = 0; i < filter.countActions(); i++) {
            String action = filter.getAction(i);
            if (IntentForwardingReceiver.shouldProtectBroadcastAction(action)) {
                filter.addAction(IntentForwardingReceiver.protectBroadcastAction(action));
            }
        }

        // The sandboxed apps send as this app, which can't hold their own permissions: one that it
        // doesn't hold becomes the sandbox's, which only this app and its companion hold
        if (origPermission != null && TmmsSandbox.getApplication().getPackageManager().checkPermission(origPermission,
                TmmsSandbox.getHostPkgName()) != PackageManager.PERMISSION_GRANTED) {
            origPermission = "com.pelsavio.tmmssandbox.PERMISSION";
        }

        // A null permission stays null, so the receiver accepts broadcasts from senders holding no
        // permission.
        args[4] = origPermission;

        return method.invoke(mOldObj, args);
    }

    public Object registerUidObserver(Object proxy, Method method, Object[] args) throws Throwable {
        // Returns null and never registers the observer with the system.
        return null;
    }

    public Object serviceDoneExecuting(Object proxy, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "serviceDoneExecuting: " + Arrays.toString(args));
        // Same exact-class FakeIBinder test as publishService. Only tokens of other classes are
        // forwarded.
        if (args[0].getClass() == SandboxServiceManager.FakeIBinder.class) {
            // Sandbox fake binder: nothing to forward
        } else {
            return method.invoke(mOldObj, args);
        }
        return null;
    }

    @SuppressWarnings("unused")
    public Object setPackageAskScreenCompatForApi14(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        Object result = method.invoke(mOldObj, args);

        return result;
    }

    @SuppressWarnings("unused")
    public Object setPackageScreenCompatMode(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        Object result = method.invoke(mOldObj, args);

        return result;
    }

    public Object setServiceForeground(Object proxy, Method method, Object[] args) throws Throwable {
        // NotificationHook records the caller's notification first. The system then receives the
        // policy's ongoing notification id and object in its place. If the policy has none (id -1
        // or a null notification), 0 is returned and the system is never told. An exception in
        // this block is logged, and the original arguments are forwarded.
        ComponentName className = (ComponentName) args[0];
        try {
            IBinder token = (IBinder) args[1];
            int id = (Integer) args[2];
            Notification notification = (Notification) args[3];
            //keep - boolean
            boolean keep = (Boolean) args[4];

            SandboxLogger.logDebug(TAG, "keep:" + keep);
            NotificationHook.getInstance().setServiceForeground(className, token, id, notification, keep);

            // Substitute the policy's ongoing notification
            int notificationId = TmmsSandbox.getPolicyHandler().getOngingNotificationID();
            Notification notificationPolicy = TmmsSandbox.getPolicyHandler().getOngingNotification();

            if (notificationId == -1 || notificationPolicy == null) {
                return 0;
            } else {
                args[2] = notificationId;
                args[3] = notificationPolicy;
            }
        } catch (Throwable e) {
            SandboxLogger.logWarning(TAG, "setServiceForeground error", e);
        }

        return method.invoke(mOldObj, args);
    }

    public Object setServiceForegroundForApi24(Object proxy, Method method, Object[] args) throws Throwable {
        ComponentName className = (ComponentName) args[0];
        try {
            IBinder token = (IBinder) args[1];
            int id = (Integer) args[2];
            Notification notification = (Notification) args[3];
            
            int flags = (Integer) args[4];
            // Bit 0 of the flags is read as keep. For example, flags 3 give true and flags 2 give
            // false.
            boolean keep = (flags & 1) > 0;

            SandboxLogger.logDebug(TAG, "keep:" + keep);
            NotificationHook.getInstance().setServiceForeground(className, token, id, notification, keep);

            // Substitute the policy's ongoing notification
            int notificationId = TmmsSandbox.getPolicyHandler().getOngingNotificationID();
            Notification notificationPolicy = TmmsSandbox.getPolicyHandler().getOngingNotification();

            if (notificationId == -1 || notificationPolicy == null) {
                return 0;
            } else {
                args[2] = notificationId;
                args[3] = notificationPolicy;
            }
        } catch (Throwable e) {
            SandboxLogger.logWarning(TAG, "setServiceForegroundForApi24 error", e);
        }

        return method.invoke(mOldObj, args);
    }

    @SuppressWarnings("unused")
    public Object startActivities(Object proxy, Method method, Object[] args) throws Throwable {

        // Index 1 holds the intents and index 3 the sender token. They are recorded before
        // forwarding, and nothing else changes.
        final Intent[] intents = (Intent[]) args[1];
        IBinder sender = (IBinder) args[3];

        ActivityHookHelper.recordIntentSenderIntents(intents, sender);

        Object result = method.invoke(mOldObj, args);

        return result;
    }

    @SuppressWarnings("unused")
    public Object startActivitiesForApi18(Object proxy, Method method, Object[] args) throws Throwable {
        // Same recording as startActivities, at indices 2 and 4, followed by replaceCallingPackage
        // before forwarding.
        final Intent[] intents = (Intent[]) args[2];
        IBinder sender = (IBinder) args[4];

        ActivityHookHelper.recordIntentSenderIntents(intents, sender);

        replaceCallingPackage(args);
        Object result = method.invoke(mOldObj, args);

        return result;
    }

    public Object startActivityAndWait(Object proxy, Method method, Object[] args) throws Throwable {
        // Works through startActivity because that method finds the Intent by type, whatever this
        // call's argument layout is.
        return startActivity(proxy, method, args);
    }

    public Object startActivityAsCaller(Object proxy, Method method, Object[] args) throws Throwable {
        return startActivity(proxy, method, args);
    }

    public Object startActivityAsUser(Object proxy, Method method, Object[] args) throws Throwable {
        return startActivity(proxy, method, args);
    }

    public Object startActivityIntentSender(Object proxy, Method method, Object[] args) throws Throwable {
        IntentSender intentSender = (IntentSender) args[1];
        // The IntentSender at index 1 is replaced by whatever replaceIntentSender returns, given
        // the real object.
        args[1] = ActivityHookHelper.replaceIntentSender(intentSender, mOldObj);

        return method.invoke(mOldObj, args);
    }

    public Object startActivityIntentSenderForApi26(Object proxy, Method method, Object[] args) throws Throwable {
        // The API 26 form passes the raw object at index 1 to replaceSenderTarget rather than a
        // cast IntentSender.
        args[1] = ActivityHookHelper.replaceSenderTarget(args[1], mOldObj);

        return method.invoke(mOldObj, args);
    }    

    public Object startActivityWithConfig(Object proxy, Method method, Object[] args) throws Throwable {
        return startActivity(proxy, method, args);
    }



    @SuppressWarnings("unused")
    public Object startNextMatchingActivity(Object proxy, Method method, Object[] args) throws Throwable {
        // Same delegation, so installer blocking and the vending rules apply here too.
        return startActivity(proxy, method, args);
    }

    public Object startService(Object proxy, Method method, Object[] args) throws Throwable {
        Intent keep = (Intent) args[1];
        // checkBindIntent has three outcomes. true blocks the start and returns null. false starts
        // the service through SandboxManager and returns its result. null forwards to the system,
        // after logging a warning when not in a sandbox process.
        Boolean blocked = ActivityHookHelper.checkBindIntent(keep);
        if (blocked != null) {
            if (blocked) {
                SandboxLogger.logInfo(TAG, "startService blocked: " + keep);
                return null;
            } else {
                return SandboxManager.getInstance().amsStartService(keep);
            }
        } else {
            if (!SandboxActivityThread.isSandboxProcess(TmmsSandbox.getApplication(), true)) {
                SandboxLogger.logWarning(TAG, "startService keep: " + keep);
            }
        }

        return method.invoke(mOldObj, args);
    }

    public Object startVoiceActivity(Object proxy, Method method, Object[] args) throws Throwable {
        return startActivity(proxy, method, args);
    }

    public Object stopService(Object proxy, Method method, Object[] args) throws Throwable {

        // Any non-null value from stopServiceIntent is returned as the answer. null falls back to
        // the system call with unchanged arguments.
        Object result = ActivityHookHelper.stopServiceIntent((Intent) args[1]);

        if (result == null) {
            return method.invoke(mOldObj, args);
        }

        return result;
    }

    public Object stopServiceToken(Object proxy, Method method, Object[] args) throws Throwable {
        //className - android.content.ComponentName
        ComponentName className = (ComponentName) args[0];
        int startId = (Integer) args[2];
        // Same fallback as stopService, keyed on the component at index 0 and the start id at
        // index 2.
        Object result = ActivityHookHelper.stopServiceToken(className, startId);

        if (result == null) {
            return method.invoke(mOldObj, args);
        }

        return result;
    }

    @SuppressWarnings("unused")
    public Object unbindBackupAgent(Object proxy, Method method, Object[] args) throws Throwable {
        ApplicationInfo appInfo = (ApplicationInfo) args[0];
        // Mirrors bindBackupAgentForApi4: a sandboxed package's ApplicationInfo is replaced by the
        // host's before forwarding.
        if (SandboxManager.getInstance().pmsIsPackageAvailable(appInfo.packageName)) {
            args[0] = TmmsSandbox.getApplication().getApplicationInfo();
        }

        Object result = method.invoke(mOldObj, args);

        return result;
    }

    public Object unbindFinished(Object proxy, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "unbindFinished: " + Arrays.toString(args));
        // Same exact-class FakeIBinder test as publishService. Only other tokens reach the system.
        if (args[0].getClass() == SandboxServiceManager.FakeIBinder.class) {
            // Sandbox fake binder: nothing to forward
        } else {
            return method.invoke(mOldObj, args);
        }
        return null;
    }

    public Object unbindService(Object proxy, Method method, Object[] args) throws Throwable {
        IServiceConnection conn = (IServiceConnection) args[0];

        // When unbindServiceConnection returns a connection, it is sent in place of the caller's.
        // A null result leaves the caller's connection at index 0.
        IServiceConnection unwrappedConn = ActivityHookHelper.unbindServiceConnection(conn);
        if (unwrappedConn != null) {
            args[0] = unwrappedConn;
        }

        return method.invoke(mOldObj, args);
    }

    public Object unregisterReceiver(Object proxy, Method method, Object[] args) throws Throwable {
        IIntentReceiver receiver = (IIntentReceiver) args[0];
        // The receiver's binder, not the receiver object, goes through replaceWithHookTarget, and
        // args[0] takes whatever that method returns.
        args[0] = ActivityHookHelper.replaceWithHookTarget(receiver.asBinder());

        return method.invoke(mOldObj, args);
    }

}
