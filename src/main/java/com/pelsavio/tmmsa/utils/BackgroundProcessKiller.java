/*
 * Kills the background processes of other apps on a worker thread. On API levels above 24 the
 * candidates are packages with a started service; on older levels they come from ps output, kept
 * only when a process name exactly equals an installed non-system package. Each candidate passes
 * through isKillable before ActivityManager.killBackgroundProcesses, and the handler is notified
 * only after the loop. The whitelist is copied at construction, so later changes to the caller's
 * list do not reach a running killer.
 */
package com.pelsavio.tmmsa.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Kills background processes of running packages, except the whitelist, systemPackages, this app
 * and com.pelsavio packages. It then sends message 100 to the handler.
 */
public final class BackgroundProcessKiller extends Thread {

  private static final String[] systemPackages = {
    "android", // android system
    "com.android.phone", // phone calls
    "com.android.mms", // android mms
    "com.android.wallpaper", // android wallpaper process
    "com.sec.android.app.twlauncher", // samsung touch wiz launcher
    "com.htc.launcher", // htc launcher
    "com.android.launcher",
    "com.htc.android.wallpaper", // htc wallpaper process
    "com.android.providers.telephony", // mms db
    "com.spritemobile.backup.semc2",
    "com.android.systemui", // android system ui
    "com.android.omshome",
    "oms.mms", // android mms
    "com.google.android.gms.drive", // google drive service
    "com.google.android.gms",
    "com.sec.android.app.controlpanel",
    "com.sec.android.app.GlanceView",
    "com.sec.android.widgetapp.activeapplicationwidget", // samsung touch wiz widget
    "com.google.android.gsf" // google service framework
  };
  /**
   * Fixed-size list view over systemPackages, used for contains checks in isKillable.
   */
  private static List<String> systemPackageList = Arrays.asList(systemPackages);

  private Context context;
  private Handler handler;
  private final java.util.List<String> whitelistPackages;

  /**
   * Pairs a package name with its process ids.
   */
  public static class ProcessInfo {
    public String packageName;
    public int[] pids;
  }

  public BackgroundProcessKiller(
      Context context, java.util.List<String> whitePackages, Handler handler) {
    this.context = context;
    this.handler = handler;
    this.whitelistPackages = new java.util.ArrayList<>();
    whitelistPackages.addAll(whitePackages);
  }

  private List<String> getRunningServicePackages() {
    try {
      List<String> runningProcesses = new ArrayList<>();
      ActivityManager activityMgr =
          (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // Asks for at most 100 running services. Services not marked started, and those with a
      // nonzero restarting value, are skipped, and each package is listed once. Any exception
      // yields null, which killBackgroundApps treats as nothing to kill.
      List<ActivityManager.RunningServiceInfo> appProcList =
          activityMgr.getRunningServices(100);

      for (ActivityManager.RunningServiceInfo service : appProcList) {
        if (service.started) {
          if (service.restarting > 0) continue;
          String appPackage = service.service.getPackageName();
          if (!runningProcesses.contains(appPackage)) {
            runningProcesses.add(appPackage);
          }
        }
      }

      return runningProcesses;
    } catch (Exception e) {
    }
    return null;
  }

  private static List<String> parsePsOutput(List<String> installedPackages, BufferedReader br) {
    List<String> runningProcesses = new ArrayList<>();
    String line;
    try {
      while ((line = br.readLine()) != null) {
        // Columns are split on runs of whitespace: the last is the process name and the second is
        // the PID. A name with a colon is a secondary process of an app and is skipped, so
        // com.example.app is kept while com.example.app:remote is not.
        String[] parts = line.split("\\s+");
        String procName = parts[parts.length - 1];
        if (procName.contains(":")) continue;
        if (installedPackages.contains(procName)) {
          if (!runningProcesses.contains(procName)) {
            ProcessInfo prc = new ProcessInfo();
            prc.packageName = parts[parts.length - 1];
            prc.pids = new int[1];
            prc.pids[0] = Integer.parseInt(parts[1]);
            runningProcesses.add(procName);
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return runningProcesses;
  }

  /**
   * Sorts installed apps into system and user lists by FLAG_SYSTEM, and either list may be null to
   * skip that kind. Apps with no sourceDir are left out. On any exception both lists are cleared,
   * so a caller never sees a partial result.
   */
  private static void collectInstalledPackages(Context ctx, List<String> user, List<String> system) {
    if (ctx == null) return;
    if (user != null || system != null) {
      try {
        final List<android.content.pm.ApplicationInfo> apps =
            ctx.getPackageManager()
                .getInstalledApplications(
                    android.content.pm.PackageManager.GET_UNINSTALLED_PACKAGES
                        | android.content.pm.PackageManager.GET_DISABLED_COMPONENTS);
        if (apps != null) {
          for (final android.content.pm.ApplicationInfo app : apps) {
            if (app.sourceDir == null) continue;
            if ((app.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM)
                == android.content.pm.ApplicationInfo.FLAG_SYSTEM) {
              if (system != null) {
                system.add(app.packageName);
              }
            } else {
              if (user != null) {
                user.add(app.packageName);
              }
            }
          }
          apps.clear();
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (system != null) system.clear();
        if (user != null) user.clear();
      }
    }
  }

  private boolean isKillable(String pkg) {
    if (whitelistPackages.contains(pkg)) {
      return false;
    }

    if (systemPackageList.contains(pkg)) return false;

    // This is a substring match, so any name containing "com.pelsavio" is kept.
    if (pkg.contains("com.pelsavio")) {
      return false;
    }

    return true;
  }

  private List<String> readPsPackages() {
    BufferedReader br = null;
    List<String> runningProcesses = null;
    try {
      // If ps cannot be started, null is returned; the finally block closes the reader whenever it
      // was opened.
      Process process = Runtime.getRuntime().exec("ps");
      br = new BufferedReader(new InputStreamReader(process.getInputStream()));
      List<String> user = new java.util.ArrayList<String>();
      collectInstalledPackages(context, user, null);
      runningProcesses = parsePsOutput(user, br);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (br != null) try {
        br.close();
      } catch (Exception e) {
      }
    }

    return runningProcesses;
  }

  private void killBackgroundApps() {
    List<String> runningProcesses = null;
    // API 25 and later use the service list; API 24 and below use ps.
    if(Build.VERSION.SDK_INT>24){
      runningProcesses = getRunningServicePackages();
    }else {
      runningProcesses = readPsPackages();
    }
     if (runningProcesses != null && runningProcesses.size() > 0) {
       ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
       for (String process : runningProcesses) {
         // forcing each process to close
         if (process == null || TextUtils.isEmpty(process)) continue;
         // This app's own package is never killed, whatever the whitelist holds.
         if (context.getPackageName().equals(process)) continue;
         if (isKillable(process)) {
           am.killBackgroundProcesses(process);
         }
       }
     }
  }

  @Override
  public void run() {
    killBackgroundApps();
    if (handler != null) {
      // The message has what 100 and carries the first whitelist entry as obj, so the whitelist
      // given to the constructor must hold at least one entry.
      Message msg = handler.obtainMessage(100, whitelistPackages.get(0));
      msg.sendToTarget();
    }
  }
}
