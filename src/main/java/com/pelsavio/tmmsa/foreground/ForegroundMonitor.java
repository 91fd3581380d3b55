package com.pelsavio.tmmsa.foreground;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Polls the foreground package through a Scheduler and calls the listener once this app's own
 * package comes to the front after another one.
 */
public class ForegroundMonitor {
    private PackageChecker   checker;
    private Scheduler        scheduler;
    private ChangeListener   listener;

    public ForegroundMonitor(Context ctx) {
        checker = new PackageChecker(ctx);
        scheduler = new Scheduler();
        scheduler.setTask(checker);
    }

    public void start() {
        scheduler.start();
    }

    class PackageChecker implements Runnable {
        private Context context;
        private String  currentPackage;
        private String  lastPackage;
        private String  ignoredPackage;
        private String  forcedPackage;
        private boolean notified;
        private boolean changeOnEmpty;      // result of a check while no previous package is known

        PackageChecker(Context context) {
            currentPackage = null;
            lastPackage = null;
            ignoredPackage = null;
            forcedPackage = null;
            notified = false;
            changeOnEmpty = false;

            this.context = context;
        }

        /**
         * Null or empty names never count as own.
         */
        private boolean isOwnPackage(String pkg) {
            boolean bOwn = false;
            if (TextUtils.isEmpty(pkg) == false && TextUtils.equals(pkg, context.getPackageName()))
                bOwn = true;

            return bOwn;
        }

        // Only a switch to this app's own package counts as a change
        private boolean hasChanged() {
            boolean changed = false;
            if (isOwnPackage(currentPackage)) {
                // changeOnEmpty stays false in this file, so the first reading after startup never
                // reports a change.
                if (TextUtils.isEmpty(lastPackage) == true) {
                    changed = changeOnEmpty;
                } else {
                    if (TextUtils.equals(currentPackage, lastPackage) == false) {
                        changed = true;
                    }
                }
            }

            return changed;
        }

        synchronized void setNotified(boolean b) { notified = b; }

        synchronized boolean isNotified() { return notified; }

        @Override
        public void run() {
            // Once a change has been reported, checks stop until setNotified(false) is called.
            if (!isNotified()) {
                currentPackage = ForegroundApp.getForegroundPackage(context);
                Log.d("Sam", "mCurOutPkg=" + currentPackage + ", mLastOutPkg=" + lastPackage);

                if (hasChanged()) {
                    // Without a listener the switch is not reported, and the update below means it
                    // is not reported later either.
                    if (listener != null) {
                        lastPackage = currentPackage;
                        setNotified(true);
                        listener.onForegroundChanged();
                    }
                }
                // Runs on every check so the next comparison uses this reading.
                lastPackage = currentPackage;
            }
        }
    }

    public class ChangeListener {
        ForegroundMonitor monitor;
        public void onForegroundChanged() { monitor.start(); }
    }

}
