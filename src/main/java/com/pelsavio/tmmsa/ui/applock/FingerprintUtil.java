package com.pelsavio.tmmsa.ui.applock;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class FingerprintUtil {

    /**
     * The system fingerprint manager, or null below Android 6 or on a device without one.
     */
    static FingerprintManager getManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * True when the device has fingerprint hardware and at least one fingerprint is enrolled.
     */
    public static boolean isAvailable(Context context) {
        FingerprintManager manager = getManager(context);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
