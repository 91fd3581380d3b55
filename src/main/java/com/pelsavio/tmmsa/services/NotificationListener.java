/*
 * Registers as a notification listener without acting on any notification; only connection changes
 * matter, setting AppUtils' notification-access prompt flag to false on connect and true on
 * disconnect.
 */
package com.pelsavio.tmmsa.services;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.pelsavio.tmmsa.utils.AppUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {

    }


    @Override
    public void onListenerConnected() {
        AppUtils.setNotificationAccessPrompted(false);

    }

    @Override
    public void onListenerDisconnected() {
        AppUtils.setNotificationAccessPrompted(true);

    }
}
