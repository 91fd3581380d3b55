/*
 * Runs a long-lived service that, once created, registers broadcast receivers for screen state,
 * host package removal or replacement, and a sandbox restart action. Each start command reads
 * keep_live_flag from the NotificationManager preferences. When the flag is true, it posts an
 * ongoing foreground notification built from sandbox resources; otherwise it leaves the foreground
 * state and removes the notification. running covers the span from onCreate to onDestroy, and
 * foregroundNotification holds the last notification posted.
 */
package com.pelsavio.tmmsa.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.receiver.AppInstallStateReceriver;
import com.pelsavio.tmmsa.receiver.DaemonRestartedReceiver;
import com.pelsavio.tmmsa.receiver.ScreenReceiver;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;
import com.pelsavio.tmmssandbox.TmmsSandbox;

public class KeepLiveService extends Service {
    BroadcastReceiver screenReceiver=null;
    BroadcastReceiver appInstallReceiver=null;
    BroadcastReceiver daemonReceiver=null;
    /**
     * The last notification passed to startForeground; it is not cleared when the foreground state
     * is stopped.
     */
    public static Notification foregroundNotification;
    /**
     * 12345 while the foreground notification is shown and -1 after onStartCommand stops it.
     */
    public static int notificationId=12345;
    private static boolean running;

    /** True between the service's onCreate and onDestroy. */
    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startKeepLive() {
        TmmsaApp.getInstance().startService(new Intent(TmmsaApp.getInstance(), KeepLiveService.class));
    }

    /**
     * Reads the secure setting that lists enabled listener components and checks whether it
     * contains this package name as a substring; a null setting counts as disabled.
     */
    public static boolean isNotificationListenerEnabled() {
        String pkgName = TmmsaApp.getInstance().getPackageName();
        final String flat = Settings.Secure.getString(TmmsaApp.getInstance().getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }
    /**
     * The null checks register each receiver at most once per service instance, even if this runs
     * again.
     */
    private void registerReceivers(){
        if(screenReceiver ==null) {
            screenReceiver = new ScreenReceiver();
            IntentFilter screenIf=new IntentFilter();
            screenIf.addAction(Intent.ACTION_SCREEN_OFF);
            screenIf.addAction(Intent.ACTION_SCREEN_ON);
            screenIf.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenReceiver,screenIf);
        }
        if(appInstallReceiver ==null) {
            appInstallReceiver = new AppInstallStateReceriver();
            IntentFilter apkIf=new IntentFilter();
            apkIf.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
            apkIf.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, so the filter matches them only with this
            // data scheme.
            apkIf.addDataScheme("package");
            registerReceiver(appInstallReceiver,apkIf);
        }
        if(daemonReceiver ==null) {
            daemonReceiver=new DaemonRestartedReceiver();
            IntentFilter daemonIf = new IntentFilter();
            daemonIf.addAction("com.pelsavio.tmmssandbox.RESTARTED");
            registerReceiver(daemonReceiver, daemonIf);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        registerReceivers();

    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    /**
     * Text and the large-icon bitmap come from the sandbox's Resources, looked up with this app's
     * R ids. Tapping opens the main activity with start_by_cancel_notificaiton_access set, and the
     * title switches to the second variant when notification access is enabled.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showForegroundNotification() {
        Resources res = TmmsSandbox.getSandboxResources();
        final Intent launcherIntent = new Intent(this, TmmsaMainActivity.class);
        launcherIntent.putExtra("start_by_cancel_notificaiton_access", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launcherIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);


		String contentText = res.getString(R.string.notification_text);
		String title = res.getString(R.string.notification_title);
		if (isNotificationListenerEnabled()) {
			title = res.getString(R.string.notification_title_2);
		}

        Bitmap large_icon=BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
        
        Notification notification = new Notification.Builder(this)
        		.setSmallIcon(R.mipmap.ic_status_bar)
                .setLargeIcon(large_icon)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .build();
                // Set the Notification as an ongoing Notification
        		notification.flags |= (Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT);

        startForeground(notificationId, notification);
        foregroundNotification=notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences confPrefs = getSharedPreferences("NotificationManager", MODE_PRIVATE);
        boolean tof=confPrefs.getBoolean("keep_live_flag",false);
        if(tof){
            notificationId =12345;
            showForegroundNotification();
        }else{
            NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // -1 marks that no foreground notification is shown; stopForeground(true) also removes
            // the notification.
            notificationId =-1;
            stopForeground(true);
        }
        // Not sticky: after a kill, the system does not restart the service with a null intent.
        return START_NOT_STICKY;

    }
}
