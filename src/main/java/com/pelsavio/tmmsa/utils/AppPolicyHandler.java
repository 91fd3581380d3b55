/*
 * Adjusts the sandbox policy that DefaultPolicyHandler supplies. Launcher shortcut requests are
 * rewritten: the icon is redrawn through AppIcon, and the shortcut opens TmmsaMainActivity with
 * the original target packed into extras. Notification icons are redrawn the same way on API 23
 * and up. Package access is refused for a few fixed targets and callers before the parent's
 * decision is used, and the ongoing notification and its ID are whatever KeepLiveService last
 * stored in its static fields.
 */
package com.pelsavio.tmmsa.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.customview.AppIcon;
import com.pelsavio.tmmsa.services.KeepLiveService;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;
import com.pelsavio.tmmssandbox.DefaultPolicyHandler;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;

public class AppPolicyHandler extends DefaultPolicyHandler {
  /**
   * Targets in this list are refused whenever a calling package name is given or the caller UID is
   * 0; see isOutsidePackageAccessible.
   */
  static String[] restrictedPackages = {
    "com.sina.weibo", "com.facebook.katana", "com.facebook.orca", "jp.naver.line.android"
  };

  /**
   * Redraws the drawable through an AppIcon built on the shortcut_icon mipmap and writes the
   * resulting Icon into the named Notification field by reflection. Below API 23 the value written
   * is null; the only caller runs it on API 23 and up.
   */
  private void applyIconField(Notification notification, Drawable drawable, String fieldName) {
    Bitmap largeIconBitmap = AppUtils.drawableToBitmap(drawable);
    AppIcon appIcon = new AppIcon(TmmsaApp.getInstance(), R.mipmap.shortcut_icon);
    appIcon.setImageBitmap(largeIconBitmap);
    largeIconBitmap = appIcon.getBitmap();
    Icon icon = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      icon = Icon.createWithBitmap(largeIconBitmap);
    }
    ReflectionUtils.setField(notification.getClass(), fieldName, notification, icon);
  }

  /**
   * Replaces the EXTRA_SHORTCUT_ICON bitmap on the intent with its AppIcon-rendered version.
   */
  private void putShortcutIcon(Intent intent, Bitmap drawable) {
    AppIcon appIcon = new AppIcon(TmmsSandbox.getApplication());
    appIcon.setImageBitmap(drawable);
    Bitmap shortcutBitmap = appIcon.getBitmap();
    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutBitmap);
  }

  @Override
  public boolean onCreateShortcut(Intent intent, String packageName) {
    boolean result = false;
    PackageManager packageManager = TmmsSandbox.getApplication().getPackageManager();
    // Overwrites the icon-resource extra with null, so the bitmap extra set below is the icon the
    // intent carries.
    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, (Parcelable[]) null);
    // With no bitmap supplied, the target package's application icon is used; if that package
    // cannot be found, the intent is left without a bitmap icon.
    if (intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) == null){
      Drawable drawable = null;
      try {
        drawable = packageManager.getApplicationIcon(packageName);
        Bitmap bitmap = AppUtils.drawableToBitmap(drawable);
        putShortcutIcon(intent, bitmap);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }else{
      putShortcutIcon(intent, (Bitmap) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }
    try {
      // For an install request the shortcut is made to launch TmmsaMainActivity, which receives
      // the original package, class and data as extras.
      if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
        Intent shortIntent = new Intent(TmmsaApp.getInstance(), TmmsaMainActivity.class);
        Intent shortIntentFromExtra = (Intent) intent.getExtras().get(Intent.EXTRA_SHORTCUT_INTENT);
        Log.d("AppPolicyHandler", "onCreateShortcut: " + shortIntentFromExtra);

        if (shortIntentFromExtra.getComponent() != null) {
          shortIntent.putExtra(
              "shortcut_intent_pkg", shortIntentFromExtra.getComponent().getPackageName());
          shortIntent.putExtra(
              "shortcut_intent_classname", shortIntentFromExtra.getComponent().getClassName());
        }

        // Runs after the component block, so when the target has both a component and data,
        // shortcut_intent_pkg ends up as the sandbox app package rather than the component's
        // package.
        if (shortIntentFromExtra.getData() != null) {
          shortIntent.putExtra("shortcut_intent_dat", shortIntentFromExtra.getData().toString());
          shortIntent.putExtra("shortcut_intent_pkg", TmmsSandbox.getAppPackageName());
        }

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortIntent);
        // The result stays false for any other action, and also when either handler throws
        // RemoteException.
        result = DefaultPolicyHandler.handleInstallShortcutIntent(intent);
      } else if ("com.android.launcher.action.UNINSTALL_SHORTCUT".equals(intent.getAction())) {
        result = DefaultPolicyHandler.handleUninstallShortcutIntent(intent);
      }
    } catch (RemoteException e) {
      Log.e("AppPolicyHandler", "onCreateShortcut error", e);
    }
    return result;
  }

  @Override
  public int getOngingNotificationID() {
    return KeepLiveService.notificationId;
  }

  @Override
  public Notification getOngingNotification() {
    return KeepLiveService.foregroundNotification;
  }

  @Override
  public boolean shouldBlockVending() {
    boolean result = false;
    return result;
  }

  @Override
  public boolean isOutsidePackageAccessible(
      String callingPackageName, String targetPackageName, int callingUid) {
    // Checked in order: one fixed target and one fixed caller are refused, then the restricted
    // list, then the parent policy. For example, a restricted target with a null calling package
    // and UID 10050 falls through to super, while the same target with UID 0 is refused.
    boolean result = false;
    if ("com.facebook.appmanager".equals(targetPackageName)) {
      return result;
    } else if (callingPackageName != null && callingPackageName.equals("com.android.vending")) {
      return result;
    }
    for (int i = 0; i < restrictedPackages.length; ++i) {
      if (TextUtils.equals(restrictedPackages[i], targetPackageName)){
        if (callingPackageName != null || callingUid == 0) {
          return result;
        }
      }
    }
    // check default policy
    result = super.isOutsidePackageAccessible(callingPackageName, targetPackageName, callingUid);
    return result;
  }

  @Override
  public TmmsSandbox.SandboxProfile onProfileRequest(
      TmmsSandbox.SandboxProfileRequest request) {
    return null;
  }

  @Override
  public Notification updateNotificationIcon(Notification notification, String packageName) {
    final Context context = TmmsaApp.getInstance();
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("NotificationManager", Context.MODE_MULTI_PROCESS);
    // The per-package flag lives in the multi-process preference file NotificationManager and
    // defaults to true, so a package with no stored entry gets its icons redrawn.
    boolean isIconChanged = sharedPreferences.getBoolean(packageName, true);

    // When the flag is false, null is returned; when it is true but the API level is below 23, the
    // notification comes back unchanged.
    if (isIconChanged) {
      PackageManager packageManager = context.getPackageManager();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Drawable drawable = null;
        Icon icon = notification.getLargeIcon();
        if (icon != null) {
          applyIconField(notification, icon.loadDrawable(context), "mLargeIcon");
        } else {
          try {
            drawable = packageManager.getApplicationIcon(packageName);
            applyIconField(notification, drawable, "mLargeIcon");
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }
        }
        // Same steps for the small icon; if the package cannot be found, that field is left as it
        // was and the notification is still returned.
        icon = notification.getSmallIcon();
        if (icon != null) {
          applyIconField(notification, icon.loadDrawable(context), "mSmallIcon");
        } else {
          try {
            // reuse the application icon if it was already loaded for the large icon
            if (drawable == null) {
              drawable = packageManager.getApplicationIcon(packageName);
            }
            applyIconField(notification, drawable, "mSmallIcon");
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }
        }
      }
      return notification;
    }
    return null;
  }

}
