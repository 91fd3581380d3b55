package com.pelsavio.tmmssandbox.hook.impl.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.widget.RemoteViews;

import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

/**
 * Rebuilds a guest app's notification so that the host can post it: its views are made from the
 * notification's own template in the guest's context, and its small icon is the host's.
 */
public class NotificationBuilder {
    private static final String TAG = "NotificationBuilder";

    /** A copy of the notification whose content, big and heads-up views are filled in. */
    public static Notification build(Context context, Notification notification) {
        try {
            Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification);
            Notification ret = builder.build();
            if (ret.contentView == null) {
                ret.contentView = builder.createContentView();
            }
            if (ret.bigContentView == null) {
                ret.bigContentView = builder.createBigContentView();
            }
            if (ret.headsUpContentView == null) {
                ret.headsUpContentView = builder.createHeadsUpContentView();
            }
            return ret;
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "rebuild failed, keep the notification as it is", e);
            return notification.clone();
        }
    }

    /** Points the views at the guest's application, whose resources they name. */
    public static void fixRemoteViews(Context context, RemoteViews remoteViews, Notification notification) {
        if (remoteViews != null && Build.VERSION.SDK_INT >= 21) {
            ReflectionUtils.setField(RemoteViews.class, "mApplication", remoteViews, context.getApplicationInfo());
        }
    }

    /** The status bar shows the host's icon: the guest's icon resource is not in the host. */
    public static void finalizeNotification(Context context, Notification notification) {
        int icon = context.getApplicationInfo().icon;
        if (icon != 0) {
            notification.icon = icon;
            if (Build.VERSION.SDK_INT >= 23) {
                ReflectionUtils.setField(Notification.class, "mSmallIcon", notification,
                        Icon.createWithResource(context.getPackageName(), icon));
            }
        }
    }
}
