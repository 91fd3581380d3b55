/*
 * Static helpers for a sandbox host: turning drawables into bitmaps, wrapping exceptions as
 * RemoteException, finding removable storage by reflection, formatting intents and class names,
 * closing proxy tasks, running work on the main thread, and preparing broadcast intents for
 * unparceling. The only shared state is a handler bound to the main looper, which runOnMainThread
 * posts work to.
 */
package com.pelsavio.tmmssandbox.util;

import android.app.ActivityManager;
import android.app.ActivityManager.AppTask;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.util.List;

public class SandboxUtils {
	/**
	 * Created at class load on the main looper, so a post from any thread runs on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		// A BitmapDrawable hands back its own bitmap object; any other drawable is drawn onto a
		// new bitmap at its intrinsic size.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// A drawable that is not fully opaque needs an alpha channel, so it gets ARGB_8888; an
			// opaque one fits in RGB_565 at two bytes per pixel.
			Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565;
			bitmap = Bitmap.createBitmap(width, height, config);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public static RemoteException toRemoteException(Exception e) {
		RemoteException remoteException = new RemoteException();
		remoteException.initCause(e);
		// The wrapper carries the original as its cause and takes its stack trace, so logs point
		// to where the original was thrown.
		remoteException.setStackTrace(e.getStackTrace());
		return remoteException;
	}

	public static String getRemovableStoragePath() {
		StorageManager storageManager = (StorageManager) TmmsSandbox
				.getApplication().getSystemService(Context.STORAGE_SERVICE);
		// getVolumeList and the volume getters are called by reflection; the path of the first
		// volume that reports removable is returned, or null if none does.
		StorageVolume[] storage = (StorageVolume[]) ReflectionUtils.invoke(
				storageManager.getClass(), "getVolumeList", storageManager);
		for (StorageVolume volume : storage) {
			boolean removable = (Boolean) ReflectionUtils.invoke(
					volume.getClass(), "isRemovable", volume);
			if (removable) {
				return (String) ReflectionUtils.invoke(volume.getClass(),
						"getPath", volume);
			}
		}
		return null;
	}

	public static String describeIntent(Intent intent) {
		if (intent == null) {
			return null;
		}
		ComponentName componentName = intent.getComponent();
		if (componentName == null) {
			return intent.toString();
		}
		return componentName.toString();
	}

	public static String resolveRelativeClassName(String name,
			String packageName) {
		// A leading dot marks a name relative to the package, so ".Main" with "com.app" gives
		// "com.app.Main".
		if (name.startsWith(".")) {
			return packageName + name;
		}
		return name;
	}

	public static String firstNonEmpty(String defaultValue, String value) {
		// A null or empty value falls back to defaultValue, which comes first in the argument
		// list.
		if (!TextUtils.isEmpty(value)) {
			return value;
		} else {
			return defaultValue;
		}
	}

	public static void removeProxyTasks(Context context) {
		// getAppTasks needs API 21, so earlier versions do nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<AppTask> appTasks = am.getAppTasks();
		for(int i = 0; i < appTasks.size(); i++) {
			AppTask appTask = appTasks.get(i);
			String className = appTask.getTaskInfo().baseIntent.getComponent().getClassName();
			// Only tasks whose base activity class name contains ".ProxyProcess" are finished and
			// removed.
			if (className.contains(".ProxyProcess")) {
				appTask.finishAndRemoveTask();
			}
		}
	}
	public static void runOnMainThread(final Runnable runnable, final boolean wait) {
		// On the main thread the runnable runs inline, so it has finished before return even when
		// wait is false.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			runnable.run();
		} else {
			// The condition exists only when waiting; the posted runnable opens it after running,
			// and block() holds the caller until then.
			final ConditionVariable condition = wait ? new ConditionVariable() : null;
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					runnable.run();
					if (wait)
						condition.open();
				}
			});
			if (wait)
				condition.block();
		}
	}

	// The first clip item names the app whose class loader unparcels the
	// extras; the original clip data is then restored from an extra.
	public static String fixBroadcastClassLoader(Intent intent) {
		String apkName = null;
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				return null;
			}
			ClipData clipData = intent.getClipData();
			if (clipData == null)
				return null;
			apkName = clipData.getItemAt(0).getText().toString();
			if (TextUtils.isEmpty(apkName)) {
				return null;
			}
			ClassLoader classLoader = com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread
					.getClassLoader(apkName);
			// If no class loader is found for the name, the default extras loader stays, but the
			// clip data is still restored.
			if (classLoader != null) {
				intent.setExtrasClassLoader(classLoader);
			}
			clipData = intent
					.getParcelableExtra("EXTRA_OLD_CLIPDATA");
			intent.setClipData(clipData);
			intent.removeExtra("EXTRA_OLD_CLIPDATA");
			return apkName;
		} catch (Exception ex) {
			SandboxLogger.logError("Utils",
					"fixBroadcastIntentClassLoader error", ex);
		}
		return apkName;
	}
}
