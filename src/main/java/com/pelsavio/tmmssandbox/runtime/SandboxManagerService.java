/*
 * Hosts the sandbox manager binder. onCreate clears proxy tasks, builds a SandboxManagerImpl,
 * stores it in a static field returned by onBind and getBinder, and broadcasts a restart action.
 * Each start command is passed to handlePendingIntent, which unwraps an intent carried in an extra
 * and merges in the remaining extras. waitAndStart then waits on a background thread until
 * SandboxManager reports its service ready, and starts that intent on the main thread. Destroy and
 * trim-memory events are forwarded to SandboxActivityManager.
 */
package com.pelsavio.tmmssandbox.runtime;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

public class SandboxManagerService extends Service {
	/**
	 * Static and replaced on each onCreate, so getBinder returns the latest instance.
	 */
	private static SandboxManagerImpl binder;

	/** The manager binder of this process's service, null before the service is created. */
	public static IBinder getBinder() {
		return binder;
	}

	public static void waitAndStart(final Context context, final Intent intent) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// waitForService may block, so it runs on a new thread. startService is posted back to the
		// main looper, and failures in either step are only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					SandboxManager.getInstance().waitForService();
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								context.startService(intent);
							} catch (Throwable ex) {
								SandboxLogger.logError(
										"SandboxManagerService",
										"waitAndStart start ["
												+ intent
												+ "] error", ex);
							}
						}
					});
				} catch (Exception e) {
					SandboxLogger.logError("SandboxManagerService",
							"waitAndStart wait [" + intent
									+ "] error", e);
				}
			}
		}.start();
	}

	public static void handlePendingIntent(Context context, Intent intent) {
		try {
			if (intent != null) {
				Intent copy = intent.getParcelableExtra("EXTRA_PENDING_INTENT");
				SandboxLogger.logDebug("SandboxManagerService", "handlePendingIntent: " + intent);
				if (copy != null) {
					// Both wrapper extras are removed before merging, so the unwrapped intent does
					// not carry itself or the package key.
					intent.removeExtra("EXTRA_PENDING_INTENT_PACKAGE");
					intent.removeExtra("EXTRA_PENDING_INTENT");

					copy.putExtras(intent);
					waitAndStart(context, copy);
				}
			}
		} catch (Exception e) {
			SandboxLogger.logError("SandboxManagerService", "handlePendingIntent error", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Without the sandbox application, nothing below can work, so the process logs and exits.
		if (TmmsSandbox.getApplication() == null) {
			Log.wtf("SandboxManagerService", "onCreate run without sandbox startup", new Throwable());
			stopSelf();
			System.exit(0);
		}
		SandboxUtils.removeProxyTasks(this);
		binder = new SandboxManagerImpl(this);
		Intent intent = new Intent("com.pelsavio.tmmssandbox.RESTARTED");
		// Lets receivers in stopped packages also get the restart broadcast.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		TmmsSandbox.getApplication().sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		SandboxActivityManager.getInstance(this).onDestroy();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handlePendingIntent(this, intent);
		// The system will not recreate the service with a null intent after killing it.
		// handlePendingIntent also tolerates null.
		return START_NOT_STICKY;
	}

	@Override
	public void onTrimMemory(int level) {
		SandboxActivityManager.getInstance(this).onTrimMemory(level);
	}
}
