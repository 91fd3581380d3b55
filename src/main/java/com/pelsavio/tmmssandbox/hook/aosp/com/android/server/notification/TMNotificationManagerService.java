/*
 * Proxies the "notification" system service. Most handlers delegate entirely to FakeService's
 * three-argument replaceCallingPackage and return its result. The cancel handlers tell
 * NotificationHook first, and the toast handlers first fix the toast's context.
 * enqueueNotification is the complex path: it drops notifications from the Play Store and Play
 * services targets, rewrites the icon and notification for the target package, records each id and
 * tag pair in shared preferences, and then forwards the call.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.notification;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.hook.impl.notification.NotificationHook;
import com.pelsavio.tmmssandbox.hook.impl.blockguard.BlockGuardOsImpl;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Method;

public class TMNotificationManagerService extends FakeService {
    private static final String TAG = TMNotificationManagerService.class.getSimpleName();

    public TMNotificationManagerService() {
        // NotificationHook.initContext runs on construction, so it is ready before install and
        // before any handler runs.
        NotificationHook.initContext();
    }

    public boolean installForApi14() {
        return super.installHook();
    }

    @Override
    protected String getServiceName() {
        return "notification";
    }

    @Override
    protected String getServiceStub() {
        return "android.app.INotificationManager$Stub";
    }

    public Object areNotificationsEnabled(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }

    public Object areNotificationsEnabledForPackage(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }

    public Object cancelAllNotifications(Object proxy, Method method, Object[] args) throws Throwable {
        NotificationHook.onCancelNotification(args, true);
        return replaceCallingPackage(proxy, method, args);
    }

    public Object cancelNotification(Object proxy, Method method, Object[] args) throws Throwable {
        NotificationHook.onCancelNotification(args, false);
        return replaceCallingPackage(proxy, method, args);
    }

    public Object cancelNotificationWithTag(Object proxy, Method method, Object[] args) throws Throwable {
        NotificationHook.onCancelNotification(args, false);
        return replaceCallingPackage(proxy, method, args);
    }

    public Object cancelToast(Object proxy, Method method, Object[] args) throws Throwable {
        NotificationHook.fixToastContext(args[1]);
        return replaceCallingPackage(proxy, method, args);
    }

    public Object createNotificationChannelGroupsForApi26(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }

    public Object createNotificationChannelsForApi26(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }

    public Object deleteNotificationChannelForApi26(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }

    public Object enqueueNotification(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        // For these two target packages nothing is forwarded and null is returned, so the
        // notification is silently dropped.
        if ("com.android.vending".equals(TmmsSandbox.getTargetPackageName())
                || "com.google.android.gms".equals(TmmsSandbox.getTargetPackageName())) {
            SandboxLogger.logWarning(TAG, "enqueueNotification ignore notification from play store");
        } else {
            NotificationHook.onEnqueueNotification(args);

            String pkgName = (String) args[0];
            // pkgName is the package used for the icon, the rebuild and the preference key. When
            // args[0] names the host and this is not a sandbox process, the target package is used
            // instead.
            if (pkgName.equals(TmmsSandbox.getHostPkgName())) {
                boolean isSandBoxProcess = SandboxActivityThread.isSandboxProcess(TmmsSandbox.getApplication(), true);
                if (!isSandBoxProcess) {
                    pkgName = TmmsSandbox.getTargetPackageName();
                }
            }

            // The last argument is always overwritten with 0 before forwarding.
            args[args.length - 1] = 0;
            // Uses the index HookUtils.indexOfFirstArg reports for Notification; the icon update
            // replaces the notification in place.
            int index = HookUtils.indexOfFirstArg(args, Notification.class);
            Notification notification = (Notification) args[index];
            notification = TmmsSandbox.getPolicyHandler().updateNotificationIcon(notification, pkgName);
            args[index] = notification;

            // The notification is rebuilt below API 23, or when the target's APK file exists. If
            // rebuildNotification returns null, 0 is returned and the real service is never
            // called.
            if (Build.VERSION.SDK_INT < 23 || TmmsSandbox.getIOHandler().getAppApkFile(TmmsSandbox.getTargetPackageName()).exists()) {
                args[index] = NotificationHook.getInstance().rebuildNotification(
                        TmmsSandbox.getApplication(),
                        pkgName, notification);

                if (args[index] == null) {
                    return 0;
                }
            }
            replaceCallingPackage(args);
            if (args[index] == null) return result;
            for (int i = 0; i < args.length; i++) {
                SandboxLogger.logDebug(TAG, "enqueueNotification: " + args[i]);
            }
            String tagString = "";
            // Synchronizing on this serializes the read-modify-write of the preference within this
            // instance. The value under pkgName is a comma-separated list of "id-tag" entries.
            // Take id 7 with a null tag: the stored "" becomes ",7-null", and a repeat finds
            // "7-null" and adds nothing.
            synchronized (this) {
                SharedPreferences sp = TmmsSandbox.getApplication().getSharedPreferences("NotificaitonManger", Context.MODE_MULTI_PROCESS);
                index = HookUtils.indexOfFirstArg(args, Integer.class);
                String idNotification  = "" + args[index];
                // The tag is taken from the argument just before the first Integer, so that
                // Integer must not be at index 0.
                if (args[index - 1] != null) {
                    tagString = (String)args[index - 1];
                } else {
                    tagString = "null";
                }
                String array = sp.getString(pkgName, "");
                String[] idCheck = array.split(",");
                boolean isChecked = true;
                for (int i = 0; i < idCheck.length; ++i) {
                    if ((idNotification + "-" + tagString).equals(idCheck[i])) {
                        isChecked = false;
                    }
                }

                if (isChecked) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(pkgName, array + "," + idNotification + "-" +tagString);
                    editor.commit();
                }
            }
            // The call is forwarded only after the id and tag record has been committed.
            result = method.invoke(mOldObj, args);
        }
        return result;
    }

    public Object enqueueNotificationWithTag(Object proxy, Method method, Object[] args) throws Throwable {
        // From API 18, a String at index 1 is replaced with the sandbox app's package name before
        // the shared enqueue path runs.
        if (Build.VERSION.SDK_INT >= 18 && (args[1] instanceof String)) {
            SandboxLogger.logDebug(TAG, "reset args 1 value to sandbox pkg name");
            args[1] = TmmsSandbox.getApplication().getPackageName();
        }
        return enqueueNotification(proxy, method, args);
    }

    public Object enqueueNotificationWithTagPriority(Object proxy, Method method, Object[] args) throws Throwable {
        return enqueueNotification(proxy, method, args);
    }

    public Object enqueueToastForApi16(Object proxy, Method method, Object[] args) throws Throwable {
        // The toast's context is fixed first, and then the call follows the same package
        // replacement as the API 4 form.
        NotificationHook.fixToastContext(args[1]);
        return enqueueToastForApi4(proxy, method, args);
    }

    public Object enqueueToastForApi4(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }

    public Object getAppActiveNotifications(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        // The last argument must be an int uid. It is remapped through BlockGuardOsImpl.remapUid
        // after the package is replaced.
        args[args.length - 1] = BlockGuardOsImpl.remapUid((int)args[args.length-1]);
        return method.invoke(mOldObj, args);
    }

    public Object getNotificationChannelForApi26(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }

    public Object getNotificationChannelGroupsForApi26(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }

    public Object getNotificationChannelsForApi26(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }

    public Object removeEdgeNotification(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }

    public Object setNotificationsEnabledForPackage(Object proxy, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(proxy, method, args);
    }
}
