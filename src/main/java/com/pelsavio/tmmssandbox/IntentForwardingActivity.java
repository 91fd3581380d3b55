/*
 * A trampoline activity that unwraps an intent carried in its extras, adjusts it, and starts it
 * once the sandbox service is connected. onCreate extracts the forward intent, closes older tasks
 * forwarding to the same package, sets flags and extras by forwarding type, and hands off to
 * waitAndStart. doStart installs the target package into the sandbox if it is missing, then
 * launches. When the activity was started for a result, the caller is saved in a static map and
 * the result is passed back through onActivityResult before finishing.
 */
package com.pelsavio.tmmssandbox;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentForwardingActivity extends Activity {
    private static final String TAG = "IFActivity";
    /**
     * Keyed by activity class name, so each class keeps one entry and a later start replaces the
     * earlier caller; entries are never removed.
     */
    private static Map<String, ComponentName> sCallingActivityMap = new HashMap<>();

    private void doStart(Intent intent) {
        ComponentName component;
        try {
            component = intent.getComponent();
            // Installs into the sandbox only when the target is not available: from the sandbox
            // copy of base.apk if it exists, else from the system-installed apk's sourceDir.
            // Install errors are logged and the launch still goes ahead.
            if (component != null) {
                if (!SandboxManager.getInstance().pmsIsPackageAvailable(component.getPackageName())) {
                    File appApkFile = TmmsSandbox.getIOHandler().getAppApkFile(component.getPackageName());
                    if (appApkFile.exists()) {
                        SandboxManager.getInstance().pmsInstallPackage(appApkFile.getAbsolutePath(), true, false);
                    } else {
                        SandboxManager.getInstance().pmsInstallPackage(TmmsSandbox.getApplication().getPackageManager().getApplicationInfo(component.getPackageName(), 0).sourceDir, true, true);
                    }
                }
            }
        } catch (Exception e) {
            SandboxLogger.logError(TAG, "doStart pmsInstallPackage error", e);
        }
        ComponentName callingActivity = getCallingActivity();
        if (callingActivity != null) {
            sCallingActivityMap.put(getClass().getName(), callingActivity);
            SandboxLogger.logDebug(TAG, "doStart with callingActivity: " + callingActivity + " " + getClass());
            // The activity stays open so onActivityResult can pass the result back; without a
            // caller it finishes at once.
            startActivityForResult(intent, 0);
            return;
        }
        startActivity(intent);
        finish();
    }

    private Intent extractForwardIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // EXTRA_PENDING_INTENT takes priority over the shortcut extra, and its extras are read
            // with the target package's class loader so that package's own parcelable types can be
            // unparcelled.
            Intent forwardIntent = (Intent) extras.getParcelable("EXTRA_PENDING_INTENT");
            if (forwardIntent == null) {
                forwardIntent = (Intent) extras.getParcelable("com.pelsavio.tmmssandbox.extra.oldintent");
            } else {
                forwardIntent.setExtrasClassLoader(SandboxActivityThread.getClassLoader(forwardIntent.getComponent().getPackageName()));
            }
            String string = extras.getString("com.pelsavio.tmmssandbox.OldIntent.Uri");
            // A stored URI, written only for installed shortcuts, overrides both parcelled
            // intents.
            if (string == null) {
                return forwardIntent;
            }
            Intent parseUri = Intent.parseUri(string, 0);
            return parseUri;
        } catch (Exception e) {
            SandboxLogger.logError(TAG, "extractForwardIntent error", e);
            return null;
        }
    }

    public static ComponentName getCallingActivity(String cls) {
        return sCallingActivityMap.get(cls);
    }

    private boolean isNfcIntent(Intent intent) {
        return intent.getAction() != null && intent.getAction().startsWith("android.nfc.action.");
    }

    private void waitAndStart(final Intent finalIntent) {
    	// When the service is connected the start runs on the calling thread; otherwise a new
    	// thread blocks in waitForService and then starts.
    	if (SandboxManager.getInstance().isConnected()) {
    		SandboxLogger.logDebug(TAG, "wait and start");
    		doStart(finalIntent);
    	} else {

	        new Thread() {
	            @Override
	            public void run() {
	                SandboxLogger.logDebug(TAG, "wait for service");
	                SandboxManager.getInstance().waitForService();
	                doStart(finalIntent);
	            }
	        }.start();
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the forwarded activity's result code and data unchanged to the original caller.
        setResult(resultCode, data);
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            Intent forwardIntent = extractForwardIntent(intent);
            // With no forward intent, NFC intents are sent again with the component cleared so the
            // system resolves them. Any other intent just finishes, first copying
            // EXTRA_FORWARDING_RESULT as the result code if present.
            if (forwardIntent == null) {
				if (isNfcIntent(intent)) {
					intent.setComponent(null);
					SandboxLogger.logInfo(TAG, "onCreate forward nfc intent: " + intent);
					startActivity(intent);
					finish();
					return;
				}
				if (intent.hasExtra("EXTRA_FORWARDING_RESULT")) {
                    setResult(intent.getIntExtra("EXTRA_FORWARDING_RESULT", -1));
                }
                finish();
                return;
			}

			// A forward intent with no explicit component throws here; the catch below then only
			// finishes the activity.
			String packageName = forwardIntent.getComponent().getPackageName();
			// AppTask needs API 21. Each task whose base intent forwards to the same package is
			// finished and removed, so the new launch does not land on an old task.
			if (Build.VERSION.SDK_INT >= 21) {
				ActivityManager activityManager = (ActivityManager) TmmsSandbox.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
				for (int i = 0; i < appTasks.size(); i++) {
					ActivityManager.AppTask appTask = appTasks.get(i);
					String component = null;
					if (appTask.getTaskInfo().baseIntent.getParcelableExtra("EXTRA_PENDING_INTENT") != null) {
						component = ((Intent) appTask.getTaskInfo().baseIntent.getParcelableExtra("EXTRA_PENDING_INTENT")).getComponent().getPackageName();
					}
					SandboxLogger.logDebug(TAG, "onCreate: " + component + "=" + packageName);
					if (component != null && component.equals(packageName)) {
						appTask.finishAndRemoveTask();
					}
				}
			}
			SandboxLogger.logInfo(TAG, "onCreate: intent=" + intent + ", forwardIntent=" + forwardIntent + ", calling=" + getCallingActivity());
			int forwardingType = intent.getIntExtra("EXTRA_FORWARDING_INTENT_TYPE", 0);
			if (Build.VERSION.SDK_INT >= 15) {
				// Clearing the selector makes resolution use the intent's own component.
				forwardIntent.setSelector(null);
			}
			// Intent-sender forwards drop all flags and copy only the NFC tag and id. Every other
			// type starts in a new task and takes all extras of the incoming intent.
			if (forwardingType == Constants.FORWARDING_TYPE_FOR_INTENT_SENDER) {
				forwardIntent.setFlags(0);
				if (isNfcIntent(intent)) {
					forwardIntent.setAction(intent.getAction());
					forwardIntent.putExtra("android.nfc.extra.TAG", (Parcelable) intent.getParcelableExtra("android.nfc.extra.TAG"));
					forwardIntent.putExtra("android.nfc.extra.ID", intent.getByteArrayExtra("android.nfc.extra.ID"));
				}
			} else {
				forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				forwardIntent.putExtras(intent);
			}
			waitAndStart(forwardIntent);
		} catch (Exception e) {
			SandboxLogger.logWarning(TAG, "onCreate error", e);
			finish();
			return;
		}
    }
}
