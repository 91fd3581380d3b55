/*
 * Tracks alarms registered by binder callers, grouped by calling process id, so a process's alarms
 * can be found again when it dies. setAlarm and removeAlarm add and remove (PendingIntent,
 * IAlarmListener) pairs under Binder.getCallingPid. onProcessDied detaches a pid's whole set and,
 * only on devices whose manufacturer name contains "samsung", cancels each alarm through the
 * system IAlarmManager by reflection. All map access is synchronized on mAlarms itself.
 */
package com.pelsavio.tmmssandbox.runtime.service;

import android.app.IAlarmListener;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.util.SparseArray;

import com.pelsavio.tmmssandbox.hook.alarm.AlarmManagerUtils;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.util.HashSet;
import java.util.Set;

public class SandboxAlarmManager {
	private static final String TAG = "SandboxAlarmManager";

	/**
	 * Keyed by calling pid. Each value holds the pairs that pid registered. A set emptied by
	 * removeAlarm stays in the map until onProcessDied removes it.
	 */
	@NonNull private SparseArray<Set<Pair<PendingIntent, IAlarmListener>>> mAlarms;
	private Class mClazzIAlarmManager;
	private Object mSystemService;

	public SandboxAlarmManager(@NonNull final Context context) {
		try {
			mClazzIAlarmManager = context.getClass().getClassLoader().loadClass("android.app.IAlarmManager");
			mSystemService = AlarmManagerUtils.getManager();
			mAlarms = new SparseArray<>();
		} catch (ClassNotFoundException e) {
			SandboxLogger.logError(TAG, "loadClass IAlarmManager error", e);
		}
	}

	/**
	 * From API 24, IAlarmManager.remove takes both the PendingIntent and the listener. Below that
	 * only the PendingIntent is passed and the listener goes unused. If the system service could
	 * not be obtained, nothing is done.
	 */
	private void removeInSystem(@NonNull final PendingIntent operation, @NonNull final IAlarmListener listener) {
		if (mSystemService != null) {
			if (Build.VERSION.SDK_INT >= 24) {
				ReflectionUtils.invoke(mClazzIAlarmManager,
						"remove",
						mSystemService,
						new Object[]{operation, listener},
						new Class[]{PendingIntent.class, IAlarmListener.class});
			} else {
				ReflectionUtils.invoke(mClazzIAlarmManager,
						"remove",
						mSystemService,
						new Object[]{operation},
						new Class[]{PendingIntent.class});
			}
		}
	}

	public void onProcessDied(final int pid, @NonNull final String processName, final boolean specifyPkgFound) {
		Set<Pair<PendingIntent, IAlarmListener>> alarms;
		// The set is detached under the lock, and the system removals run after the lock is
		// released, so the reflective calls do not block setAlarm or removeAlarm.
		synchronized (mAlarms) {
			alarms = mAlarms.get(pid);
			mAlarms.remove(pid);

			SandboxLogger.logInfo(TAG, "onProcessDied: " + pid + " " + processName + " " + specifyPkgFound + " " + alarms);
		}
		if (null != alarms) {
			if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
				SandboxLogger.logInfo(TAG, "onProcessDied remove alarms: " + alarms.size());
				for (Pair<PendingIntent, IAlarmListener> alarm : alarms) {
					removeInSystem(alarm.first, alarm.second);
				}
			}
		}
	}

	public void removeAlarm(@NonNull final PendingIntent operation, @NonNull final IAlarmListener listener) {
		synchronized (mAlarms) {
			int callingPid = Binder.getCallingPid();
			Set<Pair<PendingIntent, IAlarmListener>> alarms = mAlarms.get(callingPid);
			if (null == alarms) {
				SandboxLogger.logWarning(TAG, "removeAlarm error by pid: " + callingPid);
			} else {
				// Pair equality compares both members, so a removal succeeds only when both the
				// PendingIntent and the listener equal those of a recorded pair.
				if (!alarms.remove(new Pair<PendingIntent, IAlarmListener>(operation, listener))) {
					SandboxLogger.logWarning(TAG, "removeAlarm error by alarm: " + alarms.size());
				}

				SandboxLogger.logDebug(TAG, "removeAlarm: " + operation + " " + listener + " " + alarms.size());
			}
		}
	}

	public void setAlarm(@NonNull final PendingIntent operation, @NonNull final IAlarmListener listener) {
		synchronized (mAlarms) {
			int callingPid = Binder.getCallingPid();
			Set<Pair<PendingIntent, IAlarmListener>> alarms = mAlarms.get(callingPid);
			if (null == alarms) {
				alarms = new HashSet<>();
				mAlarms.put(callingPid, alarms);
			}
			// Adding a pair that is already recorded changes nothing, because the HashSet compares
			// pairs by equality.
			alarms.add(new Pair<>(operation, listener));

			SandboxLogger.logDebug(TAG, "setAlarm: " + operation + " " + listener + " " + alarms.size());
		}
	}
}
