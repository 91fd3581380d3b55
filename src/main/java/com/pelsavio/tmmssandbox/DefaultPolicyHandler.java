/*
 * Supplies default sandbox policies: permission and account checks that allow everything, a rule
 * that keeps callers away from certain Google services packages, and shortcut rewriting.
 * onCreateShortcut sends launcher install and uninstall broadcasts to static helpers. These
 * replace the embedded shortcut intent with one aimed at IntentForwardingActivity, which later
 * unwraps the original. The notification and profile hooks return null, -1 or their input
 * unchanged.
 */
package com.pelsavio.tmmssandbox;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

public class DefaultPolicyHandler implements TmmsSandbox.SandboxPolicyHandler {
    private static final String TAG = "DefaultPolicyHandler";

    private static Intent getShortcutIntent(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    protected static boolean handleInstallShortcutIntent(Intent intent) throws RemoteException {
        Intent shortcutIntent = getShortcutIntent(intent);
        if (shortcutIntent != null) {
            ComponentName resolveActivity = shortcutIntent.resolveActivity(TmmsSandbox.getApplication().getPackageManager());
            // Only shortcuts whose target resolves and is available in the sandbox are rewritten,
            // and the rest pass through untouched; the result is true either way.
            if (resolveActivity != null && SandboxManager.getInstance().pmsIsPackageAvailable(resolveActivity.getPackageName())) {
                updateShortcutIcon(intent);
                installNewShortcutIntent(intent, shortcutIntent, true);
            }
        }
        return true;
    }

    protected static boolean handleUninstallShortcutIntent(Intent intent) throws RemoteException {
        Intent shortcutIntent = getShortcutIntent(intent);
        if (shortcutIntent != null) {
            ComponentName resolveActivity = shortcutIntent.resolveActivity(TmmsSandbox.getApplication().getPackageManager());
            if (resolveActivity != null && SandboxManager.getInstance().pmsIsPackageAvailable(resolveActivity.getPackageName())) {
                // Uninstall wraps the intent the same way but adds no default category and no URI
                // copy.
                installNewShortcutIntent(intent, shortcutIntent, false);
            }
        }
        return true;
    }

    /**
     * Stores a forwarding intent in place of the shortcut intent, with the original kept as a
     * parcelled extra. When z is true it also gets the default category and a URI string copy,
     * which IntentForwardingActivity prefers over the parcelled intent.
     */
    private static Intent installNewShortcutIntent(Intent intent, Intent intent2, boolean z) {
        Intent intent3 = new Intent(TmmsSandbox.getApplication(), IntentForwardingActivity.class);
        intent3.putExtra("com.pelsavio.tmmssandbox.extra.oldintent", intent2);
        if (z) {
            intent3.addCategory(Intent.CATEGORY_DEFAULT);
            intent3.putExtra("com.pelsavio.tmmssandbox.OldIntent.Uri", intent2.toUri(0));
        }
        intent.removeExtra(Intent.EXTRA_SHORTCUT_INTENT);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent3);
        return intent3;
    }

    private static void updateShortcutIcon(Intent intent) {
        Intent.ShortcutIconResource shortcutIconResource = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        if (shortcutIconResource != null) {
            String packageName = TmmsSandbox.getApplication().getPackageName();
            // Icons from the host's own package stay a resource reference. Others are loaded
            // through the sandboxed app's Resources and embedded as a Bitmap, replacing the
            // resource extra; any failure only logs and leaves the icon extras as they were.
            if (!TextUtils.equals(shortcutIconResource.packageName, packageName)) {
                try {
                    Resources resources = SandboxActivityThread.getApplication(shortcutIconResource.packageName).getResources();
                    int identifier = resources.getIdentifier(shortcutIconResource.resourceName, "drawable", packageName);
                    // getIdentifier returns 0 when nothing is found, and then the intent is not
                    // changed.
                    if (identifier > 0) {
                        Bitmap drawableToBitmap = SandboxUtils.drawableToBitmap(resources.getDrawable(identifier));
                        intent.removeExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, drawableToBitmap);
                    }
                } catch (Throwable th) {
                    SandboxLogger.logWarning(TAG, "updateShortcutIcon error", th);
                }
            }
        }
    }

    @Override
    public int checkPermission(String permName, String pkgName, Bundle extras) {
        if ("android.permission.SEND_SMS".equals(permName)) {}
        // Returns 0 for every permission, SEND_SMS included.
        return 0;
    }

    @Override
    public Notification getOngingNotification() {
        return null;
    }

    @Override
    public int getOngingNotificationID() {
        return -1;
    }

    @Override
    public boolean isOutsideAccountAccessible(String accountType) {
        return true;
    }

    @Override
    public boolean isOutsidePackageAccessible(String callerName, String packageName, int uid) {
        boolean result = true;
        // A null caller is always allowed. Otherwise only a package in the full GMS list and not
        // in the white list is denied, so a package in both lists is allowed.
        if (callerName != null) {
            if (!Constants.GMS_WHITE_LIST_PACKAGE_NAMES.contains(packageName)) {
                if (Constants.ALL_GMS_PACKAGE_NAMES.contains(packageName)) {
                    result = false;
                    SandboxLogger.logInfo(TAG, "isOutsidePackageAccessible denies gms package access: " + callerName + " " + packageName + " " + uid);
                }
            }
        }
        return result;
    }

    @Override
    public boolean onCreateShortcut(Intent intent, String packageName) {
        // Any other action leaves false, and so does a RemoteException.
        boolean result = false;
        try {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                result = DefaultPolicyHandler.handleInstallShortcutIntent(intent);
            } else if ("com.android.launcher.action.UNINSTALL_SHORTCUT".equals(intent.getAction())) {
                result = DefaultPolicyHandler.handleUninstallShortcutIntent(intent);
            }
        } catch (RemoteException e) {
            SandboxLogger.logError(TAG, "onCreateShortcut error", e);
        }
        return result;
    }

    @Override
    public TmmsSandbox.SandboxProfile onProfileRequest(TmmsSandbox.SandboxProfileRequest sandboxProfileRequest) {
        return null;
    }

    @Override
    public boolean shouldBlockVending() {
        return true;
    }

    @Override
    public Notification updateNotificationIcon(Notification notification, String str) {
    	return notification;
    }
}
