/*
 * Gathers the content, big and heads-up remote views of a notification for
 * NotificationHook.rebuildNotification. It reads the notification itself first, then the public
 * version for any view still missing, gated by API level. If neither a content nor a big view
 * turns up, it builds the notification once with NotificationBuilder and collects from the result.
 * It keeps whichever notification it read from. The getters may return null.
 */
package com.pelsavio.tmmssandbox.hook.impl.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.pelsavio.tmmssandbox.util.SandboxLogger;

class NotificationViews {
    private static final String TAG = NotificationViews.class.getSimpleName();

    private RemoteViews contentView;
    private RemoteViews bigContentView;
    private RemoteViews headsUpContentView;
    private Context context;
    private Notification notification;

    NotificationViews(Context context, Notification notification){
        // Must be set before ensureViews, which may pass it to NotificationBuilder.build.
        this.context = context;

        // ensure content views
        this.notification = ensureViews(notification, true);
    }

    /**
     * Collects the content views of the notification, falling back to its public version.
     * If neither a content view nor a big content view is found, the notification is rebuilt once.
     */
    private Notification ensureViews(Notification notification, boolean allowModify) {
        SandboxLogger.logDebug(TAG, "set contentView:" + notification.contentView);
        if ((notification.contentView != null)) {
            contentView = notification.contentView;
        }
        if (Build.VERSION.SDK_INT >= 16 && notification.bigContentView != null) {
            bigContentView = notification.bigContentView;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Copied even when null, unlike the other two views, so the public version can fill
            // the gap below.
            headsUpContentView = notification.headsUpContentView;

            if (notification.publicVersion != null) {
                if (contentView == null && notification.publicVersion.contentView != null) {
                    SandboxLogger.logDebug(TAG, "set public version:" + notification.publicVersion.contentView);
                    contentView = notification.publicVersion.contentView;
                }
                if (bigContentView == null && notification.publicVersion.bigContentView != null) {
                    bigContentView = notification.publicVersion.bigContentView;
                }
                if (headsUpContentView == null) {
                    headsUpContentView = notification.publicVersion.headsUpContentView;
                }
            }
        }

        // The recursive call passes false, which allows only one rebuild. If the built
        // notification also lacks both views, the fields stay null and the built notification is
        // still returned.
        if (allowModify && (contentView == null && bigContentView == null)) {
            Notification tmp = NotificationBuilder.build(context, notification);
            return ensureViews(tmp, false);
        }
        return notification;
    }

    public RemoteViews getContentView() {
        return contentView;
    }

    public RemoteViews getBigContentView() {
        return bigContentView;
    }

    public RemoteViews getHeadsUpContentView() {
        return headsUpContentView;
    }
}
