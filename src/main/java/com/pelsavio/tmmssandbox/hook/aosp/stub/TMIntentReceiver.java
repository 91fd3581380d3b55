/*
 * Wraps a receiver binder so that a broadcast is delivered only when it belongs to the package
 * this wrapper was created for. performReceive first passes the intent through
 * IntentForwardingReceiver.unprotectBroadcastAction, then through
 * SandboxUtils.fixBroadcastClassLoader. If the package returned differs from mPackageName, the
 * broadcast is finished by reflection on the stored activity manager object and is not delivered.
 * A matching or null package sends the intent on to the wrapped receiver.
 */
package com.pelsavio.tmmssandbox.hook.aosp.stub;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.IntentForwardingReceiver;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

public class TMIntentReceiver extends IIntentReceiver.Stub {
    private static final String TAG = "TMIntentReceiver";

    private IIntentReceiver mOldIntentReceiver;
    /**
     * Used only as the reflective target of finishReceiver, so its class must declare
     * finishReceiver with the exact parameter list chosen below.
     */
    private Object mOldActivityManager;
    private String mPackageName;

    public TMIntentReceiver(Object oldActivityManager, IIntentReceiver oldIntentReceiver, String packageName) {
        mOldActivityManager = oldActivityManager;
        mOldIntentReceiver = oldIntentReceiver;
        mPackageName = packageName;
    }

    @Override
    public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky, int sendingUser) throws RemoteException {
        SandboxLogger.logDebug(TAG, "performReceive: " + intent);
        IntentForwardingReceiver.unprotectBroadcastAction(intent);

        String packageName = SandboxUtils.fixBroadcastClassLoader(intent);
        // A null package falls through to delivery. For example, a result of "a.b" with
        // mPackageName "c.d" skips delivery and only finishes the broadcast.
        if (packageName != null && !packageName.equals(mPackageName)) {
            SandboxLogger.logInfo(TAG, "ignore broadcast targeting different package: " + intent + " " + packageName + " " + this + " " + mOldIntentReceiver);

            // API level 23 and later take a sixth int, filled with the intent flags; older levels
            // take five arguments, and this binder is passed as the IBinder of the receiver being
            // finished.
            if (Build.VERSION.SDK_INT >= 23) {
                ReflectionUtils.invoke(mOldActivityManager.getClass(), "finishReceiver", mOldActivityManager, new Object[]{this, resultCode, data, extras, false, intent.getFlags()}, new Class<?>[]{IBinder.class, int.class, String.class, Bundle.class, boolean.class, int.class});
            } else {
                ReflectionUtils.invoke(mOldActivityManager.getClass(), "finishReceiver", mOldActivityManager, new Object[]{this, resultCode, data, extras, false}, new Class<?>[]{IBinder.class, int.class, String.class, Bundle.class, boolean.class});
            }
        } else {
            /* fix intent package */
            intent.setPackage(packageName);

            try {
                // Any delivery error is logged by its message only and is not rethrown to the
                // sender.
                mOldIntentReceiver.performReceive(intent, resultCode, data, extras, ordered, sticky, sendingUser);
            } catch (Exception e) {
                SandboxLogger.logError(TAG, e.getMessage());
            }
        }
    }
}
