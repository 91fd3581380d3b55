/*
 * Sends the user to the device maker's autostart or battery-protection settings screen, chosen
 * from the lower-cased Build.MANUFACTURER. hasVendorPackageInstalled looks that key up in
 * vendorPackages and reports whether any listed settings package is present, while
 * openAutoStartSettings switches on the same keys and calls a per-maker launcher. Each launcher
 * first checks that its package is installed, then starts an explicit component; makers with
 * several known screens try them in a fixed order until one starts. Failures are only printed, so
 * a caller gets no signal whether a screen opened. The class is a lazily created singleton.
 */
package com.pelsavio.tmmsa.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AutoStartPermissionHelper {
  /**
   * Created on the first getInstance call, under a lock on the class.
   */
  private static AutoStartPermissionHelper instance;
  /**
   * Manufacturer key to the settings packages that count as present for hasVendorPackageInstalled;
   * a key may list more than one package.
   */
  private Map<String, String[]> vendorPackages;

  /**
   * Each name field is a final String set from a literal, which makes it a compile-time constant;
   * that is why these fields can serve as case labels in openAutoStartSettings.
   */
  private final String xiaomiName = "xiaomi";

  private final String xiaomiSecurityPackage = "com.miui.securitycenter";
  private final String xiaomiAutostartActivity =
      "com.miui.permcenter.autostart.AutoStartManagementActivity";

  private final String letvName = "letv";

  private final String letvSafePackage = "com.letv.android.letvsafe";
  private final String letvAutostartActivity =
      "com.letv.android.letvsafe.AutobootManageActivity";

  private final String honorName = "honor";

  private final String huaweiSystemManagerPackage = "com.huawei.systemmanager";
  private final String huaweiProtectActivity =
      "com.huawei.systemmanager.optimize.process.ProtectActivity";

  private final String huaweiName = "huawei";

  private final String oppoName = "oppo";

  private final String oppoSafeCenterPackage = "com.coloros.safecenter";
  private final String oppoSafePackage = "com.oppo.safe";
  private final String oppoPermissionStartupActivity =
      "com.coloros.safecenter.permission.startup.StartupAppListActivity";
  private final String oppoSafeStartupActivity =
      "com.oppo.safe.permission.startup.StartupAppListActivity";
  private final String oppoSafeCenterStartupActivity =
      "com.coloros.safecenter.startupapp.StartupAppListActivity";

  private final String vivoName = "vivo";

  private final String vivoSecurePackage = "com.iqoo.secure";
  private final String vivoPermissionPackage = "com.vivo.permissionmanager";
  private final String vivoWhiteListActivity =
      "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
  private final String vivoBgStartUpActivity =
      "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
  private final String vivoBgStartUpManager =
      "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager";

  private final String samsungName = "samsung";

  private final String samsungLoolPackage = "com.samsung.android.lool";
  private final String samsungBatteryActivity = "com.samsung.android.sm.ui.battery.BatteryActivity";

  /**
   * Map keys must match the switch cases in openAutoStartSettings. honor and huawei both map
   * to the Huawei system manager.
   */
  private AutoStartPermissionHelper() {
    vendorPackages = new HashMap<>();
    vendorPackages.put(xiaomiName, new String[] {xiaomiSecurityPackage});
    vendorPackages.put(honorName, new String[] {huaweiSystemManagerPackage});
    vendorPackages.put(huaweiName, new String[] {huaweiSystemManagerPackage});
    vendorPackages.put(samsungName, new String[] {samsungLoolPackage});
    vendorPackages.put(vivoName, new String[] {vivoSecurePackage, vivoPermissionPackage});
    vendorPackages.put(oppoName, new String[] {oppoSafeCenterPackage, oppoSafePackage});
    vendorPackages.put(letvName, new String[] {letvSafePackage});
  }

  /**
   * Checks for null both before and after taking the class lock, so simultaneous first calls
   * create only one instance and later calls skip the lock.
   */
  public static AutoStartPermissionHelper getInstance() {
    if (instance == null) {
      synchronized (AutoStartPermissionHelper.class) {
        if (instance == null) {
          instance = new AutoStartPermissionHelper();
        }
      }
    }

    return instance;
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. A component that
   * cannot be started surfaces here as an exception, which is printed and rethrown so callers can
   * fall back to another screen.
   */
  private void startComponent(Context context, String packageName, String activityName)
      throws Exception {
    try {
      Intent intent = new Intent();
      intent.setComponent(new ComponentName(packageName, activityName));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Scans every installed application for an exact package-name match; a null or empty list yields
   * false.
   */
  private static boolean isPackageInstalled(Context context, String packageName) {
    List<ApplicationInfo> packageList =
        context.getPackageManager().getInstalledApplications(0);

    if (!isListEmpty(packageList)) {
      for (ApplicationInfo packageInfo : packageList) {
        if (packageInfo.packageName.equals(packageName)) {
          return true;
        }
      }
    }

    return false;
  }

  public static boolean isListEmpty(List list) {
    return null == list || list.size() == 0;
  }

  public static boolean isArrayEmpty(Object[] objects) {
    return null == objects || objects.length == 0;
  }

  /**
   * Does nothing when the settings package is absent; a failed start is printed and swallowed, as
   * in the other single-screen launchers below.
   */
  private void startXiaomiAutostart(Context context) {
    if (isPackageInstalled(context, xiaomiSecurityPackage)) {
      // go to Security APP
      try {
        startComponent(context, xiaomiSecurityPackage, xiaomiAutostartActivity);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void startLetvAutostart(Context context) {
    if (isPackageInstalled(context, letvSafePackage)) {
      // go to Security APP
      try {
        startComponent(context, letvSafePackage, letvAutostartActivity);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void startSamsungBattery(Context context) {
    if (isPackageInstalled(context, samsungLoolPackage)) {
      // go to Security APP
      try {
        startComponent(context, samsungLoolPackage, samsungBatteryActivity);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void startHuaweiProtect(Context context) {
    if (isPackageInstalled(context, huaweiSystemManagerPackage)) {
      try {
        startComponent(context, huaweiSystemManagerPackage, huaweiProtectActivity);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs if either package is installed, then tries three screens in order, each only after the
   * previous start threw; the first and third screens are in the same package. If all three fail,
   * nothing is shown.
   */
  private void startOppoStartup(Context context) {
    if (isPackageInstalled(context, oppoSafeCenterPackage)
        || isPackageInstalled(context, oppoSafePackage)) {
      try {
        startComponent(context, oppoSafeCenterPackage, oppoPermissionStartupActivity);
      } catch (Exception e1) {
        e1.printStackTrace();
        try {
          startComponent(context, oppoSafePackage, oppoSafeStartupActivity);
        } catch (Exception e2) {
          e2.printStackTrace();
          try {
            startComponent(context, oppoSafeCenterPackage, oppoSafeCenterStartupActivity);
          } catch (Exception e3) {
            e3.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Same fallback chain as the method above: one package's whitelist screen, then the other
   * package's background-startup screen, then a second screen in the first package.
   */
  private void startVivoStartup(Context context) {
    if (isPackageInstalled(context, vivoSecurePackage)
        || isPackageInstalled(context, vivoPermissionPackage)) {
      try {
        startComponent(context, vivoSecurePackage, vivoWhiteListActivity);
      } catch (Exception e) {
        e.printStackTrace();
        try {
          startComponent(context, vivoPermissionPackage, vivoBgStartUpActivity);
        } catch (Exception e2) {
          e2.printStackTrace();
          try {
            startComponent(context, vivoSecurePackage, vivoBgStartUpManager);
          } catch (Exception e3) {
            e3.printStackTrace();
          }
        }
      }
    }
  }

  public boolean hasVendorPackageInstalled(Context context) {
    // A manufacturer with no key gives a null lookup, and the method returns false. A key listing
    // two packages returns true when only the second is installed.
    final String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
    String[] packageNames = vendorPackages.get(manufacturer);
    if (!isArrayEmpty(packageNames)) {
      for (final String packageName : packageNames) {
        boolean isInstalled = isPackageInstalled(context, packageName);
        if (isInstalled) {
          return true;
        }
      }
    }
    return false;
  }

  public void openAutoStartSettings(Context context) {
    final String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
    // Keys with no case fall to default and nothing opens; two keys share the same protect-screen
    // launcher.
    switch (manufacturer) {
      case xiaomiName:
        startXiaomiAutostart(context);
        break;
      case letvName:
        startLetvAutostart(context);
        break;
      case honorName:
        startHuaweiProtect(context);
        break;
      case huaweiName:
        startHuaweiProtect(context);
        break;
      case oppoName:
        startOppoStartup(context);
        break;
      case vivoName:
        startVivoStartup(context);
        break;
      case samsungName:
        startSamsungBattery(context);
        break;
      default:
        break;
    }
  }
}
