/*
 * Declares the single injection method through which a VerifyFingerPrintActivity gets its
 * presenter.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.applock.VerifyFingerPrintActivity;

public interface VerifyFingerPrintComponent {
    void inject(VerifyFingerPrintActivity verifyFingerPrintActivity);
}
