/*
 * Declares the single injection method through which a LockScreenFingerprintActivity receives its
 * presenter.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.applock.LockScreenFingerprintActivity;

public interface LockScreenFingerprintComponent {
    void inject(LockScreenFingerprintActivity lockScreenFingerprintActivity);
}
