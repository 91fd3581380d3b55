/*
 * Intercepts notification, toast and foreground-service calls made inside the sandbox for the
 * target package. Toast views get their context replaced with the sandbox application. Enqueue and
 * cancel calls are reported to SandboxManager by target package and id. Notifications are rebuilt
 * with their remote views re-inflated from the target package's context. Foreground calls post the
 * policy handler's ongoing notification. One shared instance keeps a map from service component to
 * the id it posted, and initContext must run before fixToastContext reads the static context.
 */
package com.pelsavio.tmmssandbox.hook.impl.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.util.HashMap;

public class NotificationHook {

    private static final String TAG = NotificationHook.class.getSimpleName();
    /**
     * Maps a service component to the id of the ongoing notification posted for it. Entries are
     * added by setServiceForeground and removed only when it gets a null notification with removal
     * requested.
     */
    private HashMap<ComponentName, Integer> foregroundNotifications = new HashMap<>();

    private static final NotificationHook INSTANCE = new NotificationHook();
    /**
     * Assigned only by initContext; until then fixToastContext writes null into the views.
     */
    private static Context context;

    private NotificationHook() {
    }


    public static NotificationHook getInstance() {
        return INSTANCE;
    }

    /**
     * Patches both the shown view (mView) and the pending one (mNextView); each one that is null
     * is skipped.
     */
    public static void fixToastContext(Object toastthis)
    {
        // point the toast's views at the sandbox application context
        View mView = (View) ReflectionUtils.getField(toastthis.getClass(), "mView", toastthis);
        if (null != mView){
            ReflectionUtils.setField(mView.getClass(), "mContext", mView, context);
        }

        mView = (View) ReflectionUtils.getField(toastthis.getClass(), "mNextView", toastthis);
        if (null != mView){
            ReflectionUtils.setField(mView.getClass(), "mContext", mView, context);
        }
    }

    public static void onEnqueueNotification(Object[] args){
        try{
            // The id is the first Integer among the call's arguments. Any exception here, such as
            // a cast failure, is only logged, and the method returns normally.
            int id = (Integer) args[HookUtils.indexOfFirstArg(args, Integer.class)];
            SandboxLogger.logDebug(TAG, "enqueue notification:"+ TmmsSandbox.getTargetPackageName() +" notification id:"+id);
            SandboxManager.getInstance().enqueueNotification(TmmsSandbox.getTargetPackageName(), id);
        }catch (Exception e){
            SandboxLogger.logDebug(TAG, "Failed to enqueueNotification:"+e.toString());
        }
    }

    public static void onCancelNotification(Object[] args, Boolean cancelAllNotification){
        try{
            // For cancel-all the arguments are not searched, and id 0 is sent to SandboxManager.
            int id = 0;
            if (!cancelAllNotification){
                id = (Integer) args[HookUtils.indexOfFirstArg(args, Integer.class)];
            }

            SandboxLogger.logDebug(TAG, "cancel notification:"+ id + " pkg:" + TmmsSandbox.getTargetPackageName());
            SandboxManager.getInstance().cancelNotification(TmmsSandbox.getTargetPackageName(), id);
        }catch (Exception e){
            SandboxLogger.logDebug(TAG, "Failed to cancelNotification:"+e.toString());
        }
    }

    public static void initContext()
    {
        context = TmmsSandbox.getApplication();
    }

    private void removeForegroundNotification(ComponentName componentName) {
        if (foregroundNotifications.containsKey(componentName)) {
            foregroundNotifications.remove(componentName);
        }
    }

    /**
     * Returns null when the notification is null or no package context is made.
     * createPackageContext throws NameNotFoundException when the package is not installed.
     */
    public Notification rebuildNotification(Context realContext, String packageName, Notification notification)
            throws PackageManager.NameNotFoundException {
        // check if there is custom view and fix it
        Notification ret = null;

        if (notification != null) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            // A context of the target package with its code loaded, so the notification's
            // resources and classes resolve against that package.
            Context context = realContext.createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            if (context != null) {
                // The views come from the original notification, while ret is a rebuilt copy whose
                // view fields are replaced below.
                NotificationViews nvs = new NotificationViews(context, notification);
                ret = NotificationBuilder.build(context, notification);

                // check remote view of notification
                if (Build.VERSION.SDK_INT >= 21) {
                    RemoteViews rv = nvs.getHeadsUpContentView();
                    NotificationBuilder.fixRemoteViews(context, rv, notification);
                    ret.headsUpContentView = RemoteViewsInflater.getInstance().createRemoteViews(realContext, context, rv, false);
                }

                if(Build.VERSION.SDK_INT >= 16) {
                    RemoteViews rv = nvs.getBigContentView();
                    NotificationBuilder.fixRemoteViews(context, rv, notification);
                    ret.bigContentView = RemoteViewsInflater.getInstance().createRemoteViews(realContext, context, rv, true);
                }

                RemoteViews rv = nvs.getContentView();
                NotificationBuilder.fixRemoteViews(context, rv, notification);
                RemoteViewsCounter counter = new RemoteViewsCounter(rv);
                // If the fixed content view counts zero or fewer on API 23 or higher, the heads-up
                // view is inflated as the content view instead. Otherwise the content view is
                // used.
                if (counter.count() <= 0 && Build.VERSION.SDK_INT > 22) { // empty content view: use the heads-up view instead
                    rv = nvs.getHeadsUpContentView();
                    NotificationBuilder.fixRemoteViews(context, rv, notification);
                    ret.contentView = RemoteViewsInflater.getInstance().createRemoteViews(realContext, context, rv, false);
                } else {
                    ret.contentView = RemoteViewsInflater.getInstance().createRemoteViews(realContext, context, rv, false);
                }

                NotificationBuilder.finalizeNotification(realContext, ret);
            }
        }
        return ret;
    }

    /** call stopForeground result **/
    public void stopForeground(ComponentName componentName) {
        SandboxLogger.logDebug(TAG, "call stop service foreground:"+componentName);
        // Passes a null notification with removal on, so the component's map entry is dropped
        // first. If the policy has an ongoing notification, it is posted again and the entry
        // re-added.
        setServiceForeground(componentName, null, 0, null, true);
    }

    /** call startForeground result **/
    public void setServiceForeground(ComponentName componentName, IBinder token, int id, Notification notification, boolean removeNotification) {

        // A start call that carries a notification never removes the existing entry.
        if (notification == null && removeNotification) {
            removeForegroundNotification(componentName);
        }

        NotificationManager nm = (NotificationManager) TmmsSandbox.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification passed in is not posted. The policy handler's ongoing notification is
        // posted under its own id. For example, a policy id of 7 maps the component to 7.
        Notification ongingNotification = TmmsSandbox.getPolicyHandler().getOngingNotification();
        int ongingNotificationID = TmmsSandbox.getPolicyHandler().getOngingNotificationID();
        if (ongingNotification != null) {
            nm.notify(ongingNotificationID, ongingNotification);
            foregroundNotifications.put(componentName, ongingNotificationID);
        }
    }

}
