package com.pelsavio.tmmsa.ui.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.tmmsa.model.PasswordStore;

/**
 * The app lock's one state. When monitoring is on and a lock type is set, a sandboxed app that
 * comes to the front is covered by the lock screen of the stored type until it is unlocked; it
 * stays unlocked until another app comes to the front. Monitoring is on in the app's main process,
 * which holds this state and shows the lock screens; a sandboxed app's own (proxy) process reports
 * its resumes there by broadcast.
 */
public class AppLockManager {

    static final String ACTION_RESUMED = "com.pelsavio.tmmsa.action.app_resumed";

    private static boolean monitoringEnabled;
    private static boolean lockScreenShowing;
    private static String lockedPkg;
    private static String unlockedPkg;

    public static synchronized void setMonitoringEnabled(boolean enabled) {
        monitoringEnabled = enabled;
    }

    /**
     * Called on every resume of a sandboxed activity. The host's own screens are never locked.
     */
    public static void notifyActivityResumed(Context context, String activityLocalClassName, String pkg) {
        synchronized (AppLockManager.class) {
            if (!monitoringEnabled && pkg != null && !pkg.equals(context.getPackageName())) {
                context.sendBroadcast(new Intent(ACTION_RESUMED).setPackage(context.getPackageName())
                        .putExtra("activity", activityLocalClassName).putExtra("pkg", pkg));
                return;
            }
        }
        lockIfNeeded(context, activityLocalClassName, pkg);
    }

    private static void lockIfNeeded(Context context, String activityLocalClassName, String pkg) {
        synchronized (AppLockManager.class) {
            if (!monitoringEnabled || pkg == null || pkg.equals(context.getPackageName())
                    || pkg.equals(unlockedPkg) || !PasswordStore.getInstance(context).isPasswordSet()) {
                return;
            }
        }
        showLockScreen(context, activityLocalClassName, pkg);
    }

    /**
     * Shows the lock screen of the stored type for pkg. activityClassName is the resumed activity,
     * or null when a lock screen switches to the other type.
     */
    public static void showLockScreen(Context context, String activityClassName, String pkg) {
        synchronized (AppLockManager.class) {
            lockScreenShowing = true;
            lockedPkg = pkg;
            unlockedPkg = null;
        }
        Class<?> screen = PasswordStore.getInstance(context).getPasswordType() == 2
                ? LockScreenFingerprintActivity.class : LockScreenPatternActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtra("pkg", pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * A lock screen calls this with false once the right pattern or fingerprint is given: the
     * locked app is then unlocked.
     */
    public static synchronized void setLockScreenShowing(boolean showing) {
        if (lockScreenShowing && !showing) {
            unlockedPkg = lockedPkg;
        }
        lockScreenShowing = showing;
    }

    static synchronized boolean isLockScreenShowing() {
        return lockScreenShowing;
    }

    /** In the main process: a resume that a proxy process reported. */
    public static class ResumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            lockIfNeeded(context, intent.getStringExtra("activity"), intent.getStringExtra("pkg"));
        }
    }
}
