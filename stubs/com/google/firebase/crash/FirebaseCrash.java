// Stand-in for Firebase Crash Reporting (not served by any registry): only what the app calls.
// Nothing is sent anywhere: each report and log line goes to the log under the tag "FirebaseCrash"
// and the last ones are kept in REPORTS and LOGS, where a check can read them.
package com.google.firebase.crash;

import android.util.Log;

import java.util.LinkedList;

public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";
    private static final int KEPT = 100;

    public static final LinkedList<Throwable> REPORTS = new LinkedList<>();
    public static final LinkedList<String> LOGS = new LinkedList<>();

    public static void report(Throwable throwable) {
        keep(REPORTS, throwable);
        Log.e(TAG, "report", throwable);
    }

    public static void log(String message) {
        keep(LOGS, message);
        Log.w(TAG, message);
    }

    private static <T> void keep(LinkedList<T> list, T item) {
        synchronized (list) {
            list.add(item);
            if (list.size() > KEPT) {
                list.removeFirst();
            }
        }
    }
}
