package com.pelsavio.tmmssandbox.hook.impl.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.widget.RemoteViews;

import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

/**
 * Rebuilds a sandboxed app's notification so that the system can show it under the host package.
 */
class NotificationBuilder {
    private static final String TAG = NotificationBuilder.class.getSimpleName();

    /**
     * Builds the notification again with the app's context, filling in the standard content, big
     * and heads-up views it lacks. Before API 24 the notification is returned as it is.
     */
    static Notification build(Context pkgContext, Notification notification) {
        if (Build.VERSION.SDK_INT < 24) {
            return notification;
        }
        try {
            Notification.Builder builder = Notification.Builder.recoverBuilder(pkgContext, notification);
            Notification result = builder.build();
            if (result.contentView == null) {
                result.contentView = builder.createContentView();
            }
            if (result.bigContentView == null) {
                result.bigContentView = builder.createBigContentView();
            }
            if (result.headsUpContentView == null) {
                result.headsUpContentView = builder.createHeadsUpContentView();
            }
            return result;
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "build error", e);
            return notification;
        }
    }

    /**
     * Points the views at the app whose context can inflate them, so that they apply with its own
     * resources.
     */
    static void fixRemoteViews(Context pkgContext, RemoteViews views, Notification notification) {
        if (views != null) {
            ReflectionUtils.setField(RemoteViews.class, "mApplication", views, pkgContext.getApplicationInfo());
        }
    }

    /**
     * Leaves nothing in the notification that names the app's resources: it carries the host's
     * application info, and an icon still given as a resource of another package becomes the host's
     * icon.
     */
    static void finalizeNotification(Context hostContext, Notification notification) {
        notification.extras.putParcelable("android.appInfo", hostContext.getApplicationInfo());
        notification.icon = hostContext.getApplicationInfo().icon;
        if (Build.VERSION.SDK_INT >= 23) {
            Icon small = notification.getSmallIcon();
            if (small == null || isForeignResource(hostContext, small)) {
                ReflectionUtils.setField(Notification.class, "mSmallIcon", notification,
                        Icon.createWithResource(hostContext, notification.icon));
            }
            Icon large = notification.getLargeIcon();
            if (large != null && isForeignResource(hostContext, large)) {
                ReflectionUtils.setField(Notification.class, "mLargeIcon", notification, null);
            }
        }
    }

    private static boolean isForeignResource(Context hostContext, Icon icon) {
        return icon.getType() == Icon.TYPE_RESOURCE && !hostContext.getPackageName().equals(icon.getResPackage());
    }
}
