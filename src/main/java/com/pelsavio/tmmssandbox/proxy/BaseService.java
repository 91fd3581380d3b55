package com.pelsavio.tmmssandbox.proxy;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.pelsavio.tmmssandbox.runtime.service.SandboxServiceManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.util.Random;

public class BaseService extends Service {
	private static final String TAG = "BaseService";

	/**
	 * Shared by all instances; set by the first onCreate whose lookup succeeds.
	 */
	private static ServiceInfo sProxyServiceInfo;
	// debug only, used to trace service behavior
	private static final Random sDebugRandom = null;
	/**
	 * Singleton taken when the class loads; every instance forwards to it.
	 */
	private static SandboxServiceManager sServiceManager = SandboxServiceManager.getInstance();

	public static ServiceInfo getProxyServiceInfo() {
		return sProxyServiceInfo;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The random number pairs the entry and exit log lines of one call.
		int nextInt = 0;
		if (sDebugRandom != null) {
			nextInt = sDebugRandom.nextInt();
			SandboxLogger.logDebug(TAG, "onBind in: " + this + " " + nextInt);
		}
		IBinder r = sServiceManager.onBind(intent);
		if (sDebugRandom != null) {
			SandboxLogger.logDebug(TAG, "onBind out: " + this + " " + nextInt);
		}
		return r;
	}

	@Override
	public void onCreate() {
		int nextInt = 0;
		if (sDebugRandom != null) {
			nextInt = sDebugRandom.nextInt();
			SandboxLogger.logDebug(TAG, "onCreate in: " + this + " " + nextInt);
		}
		super.onCreate();
		try {
			// The lookup is retried on a later creation if it failed, because the field stays
			// null.
			if (sProxyServiceInfo == null) {
				sProxyServiceInfo = getPackageManager().getServiceInfo(new ComponentName(this, getClass()), 0);
			}
		} catch (Exception err) {
			SandboxLogger.logError(TAG, "onCreate get proxy service info error", err);
		}
		SandboxLogger.logDebug(TAG, "onCreate: " + sProxyServiceInfo);
		if (sDebugRandom != null) {
			SandboxLogger.logDebug(TAG, "onCreate out: " + this + " " + nextInt);
		}
	}

	@Override
	public void onDestroy() {
		int nextInt = 0;
		if (sDebugRandom != null) {
			nextInt = sDebugRandom.nextInt();
			SandboxLogger.logDebug(TAG, "onDestroy in: " + this + " " + nextInt);
		}
		super.onDestroy();
		// The manager is told after the framework's own teardown has run.
		sServiceManager.onDestroy();
		if (sDebugRandom != null) {
			SandboxLogger.logDebug(TAG, "onDestroy out: " + this + " " + nextInt);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int nextInt = 0;
		if (sDebugRandom != null) {
			nextInt = sDebugRandom.nextInt();
			SandboxLogger.logDebug(TAG, "onStartCommand in: " + this + " " + nextInt);
		}
		// Any Throwable from the manager is logged and swallowed, so a start mode is still
		// returned.
		try {
			sServiceManager.onStartCommand(intent, flags);
		} catch (Throwable err) {
			SandboxLogger.logError(TAG, "onStartCommand error", err);
		}
		if (sDebugRandom != null) {
			SandboxLogger.logDebug(TAG, "onStartCommand out: " + this + " " + nextInt);
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service for
		// this start.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		int nextInt = 0;
		if (sDebugRandom != null) {
			nextInt = sDebugRandom.nextInt();
			SandboxLogger.logDebug(TAG, "onTaskRemoved in: " + this + " " + nextInt);
		}
		sServiceManager.onTaskRemoved(rootIntent);
		if (sDebugRandom != null) {
			SandboxLogger.logDebug(TAG, "onTaskRemoved out: " + this + " " + nextInt);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		int nextInt = 0;
		if (sDebugRandom != null) {
			nextInt = sDebugRandom.nextInt();
			SandboxLogger.logDebug(TAG, "onUnbind in: " + this + " " + nextInt);
		}
		sServiceManager.onUnbind(intent);
		if (sDebugRandom != null) {
			SandboxLogger.logDebug(TAG, "onUnbind out: " + this + " " + nextInt);
		}
		// Returning false means onRebind is not requested for later binds.
		return false;
	}
}
