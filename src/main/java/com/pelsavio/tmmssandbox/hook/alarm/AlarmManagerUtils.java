/*
 * Registers alarms with the SandboxManager and converts their trigger times. Elapsed-realtime
 * triggers are shifted by the elapsedRealtime captured when this class initialized. sManager is
 * only stored and returned.
 */
package com.pelsavio.tmmssandbox.hook.alarm;

import android.app.AlarmManager;
import android.app.IAlarmListener;
import android.app.PendingIntent;
import android.os.RemoteException;
import android.os.SystemClock;

import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

public class AlarmManagerUtils {

	private final static long startTime = SystemClock.elapsedRealtime();
	private static Object sManager = null;
	
	public static Long computeTriggerTime(int type, long triggerTime, PendingIntent operation, IAlarmListener listener, Object clientSession) {
		// A non-null clientSession skips both registration and conversion, and the null result
		// tells the caller to ignore the set.
		if(clientSession != null) {
			SandboxLogger.logDebug("AlarmManagerUtils", "set ignored");
			return null;
		} else {
			try {
				SandboxManager.getInstance().setAlarm(operation, listener);
			} catch (RemoteException e) {
				SandboxLogger.logWarning("AlarmManagerUtils", "setAlarm error", e);
			}
		}
		// For example, with the class initialized at elapsed 10,000 ms, an elapsed trigger of
		// 5,000 becomes 15,000. RTC types are returned unchanged.
		if (type == AlarmManager.ELAPSED_REALTIME || type == AlarmManager.ELAPSED_REALTIME_WAKEUP) {
			return startTime + triggerTime;
		} else {
			return triggerTime;
		}
	}

	public static Object getManager() {
		return sManager;
	}

	public static void setManager(Object mgr) {
		sManager = mgr;
	}
}
